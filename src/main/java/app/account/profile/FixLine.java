/*
 * Builds one fixed line from a JSON object. The base class reads statutJoya and profilPSW, then
 * this class requires isNumericable, idNC, ndi, crmid, typeCSU and gamme. A missing key or a
 * wrongly typed value throws JSONException. ProfileParser uses hasCrmId to decide whether the line
 * is kept.
 */
package app.account.profile;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FixLine extends LineBase implements Serializable {
    public final boolean isNumericable;
    public final String idNC;
    public final String ndi;
    public final String crmId;
    public final String typeCSU;
    public final String gamme;


    public FixLine(JSONObject json) throws JSONException {
        super(json);
        isNumericable = json.getBoolean("isNumericable");
        idNC = json.getString("idNC");
        ndi = json.getString("ndi");
        // The JSON key here is the lowercase "crmid", not "crmId".
        crmId = json.getString("crmid");
        typeCSU = json.getString("typeCSU");
        gamme = json.getString("gamme");
    }

    public String getCrmId() {
        return crmId;
    }

    public String getGamme() {
        return gamme;
    }

    public String getIdNC() {
        return idNC;
    }

    public String getNdi() {
        return ndi;
    }

    public String getTypeCSU() {
        return typeCSU;
    }

    public boolean isNumericable() {
        return isNumericable;
    }

    @Override
    public String toString() {
        return "FixLine{" +
                "isNumericable=" + isNumericable +
                ", ndi='" + ndi + '\'' +
                ", crmId='" + crmId + '\'' +
                ", typeCSU='" + typeCSU + '\'' +
                ", gamme='" + gamme + '\'' +
                ", idNC='" + idNC + '\'' +
                '}';
    }

    /**
     * An empty crmId, or the literal text "null", gives false, just as a null one does.
     */
    public boolean hasCrmId() {
        return isFilled(crmId);
    }
}
