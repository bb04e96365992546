/*
 * Shared base of fixed and mobile lines. It keeps the source JSON and reads the statutJoya and
 * profilPSW strings, throwing JSONException if either is missing.
 */
package app.account.profile;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LineBase implements Serializable {

    /**
     * Because the field is transient, it is not serialized and is null after deserialization.
     */
    public final transient JSONObject json;
    public String statut;
    public final String profilPsw;

    public LineBase(JSONObject json) throws JSONException {
        this.json = json;
        this.statut = this.json.getString("statutJoya");
        this.profilPsw = this.json.getString("profilPSW");
    }

    public String getProfilPsw() {
        return profilPsw;
    }

    public boolean isFilled(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    public String getStatut() {
        return statut;
    }
}
