/*
 * Builds one mobile line from a JSON object. After the base fields, it requires msisdn, statutCSU
 * and segment, and throws JSONException if any of them is missing. ProfileParser keeps the line
 * only when hasMsisdn is true.
 */
package app.account.profile;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.LoggerFactory;

public class MobileLine extends LineBase implements Serializable {

    public final String msisdn;
    public final String statutCsu;
    public final String segment;

    static {
        LoggerFactory.getLogger(MobileLine.class);
    }

    public MobileLine(JSONObject json) throws JSONException {
        super(json);
        msisdn = json.getString("msisdn");
        statutCsu = json.getString("statutCSU");
        segment = json.getString("segment");
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getSegment() {
        return segment;
    }

    public String getStatutCsu() {
        return statutCsu;
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * For example, an msisdn of "", or of the text "null", gives false, so that line is skipped.
     */
    public boolean hasMsisdn() {
        return isFilled(msisdn);
    }
}
