/*
 * Turns the JSON user record into a UserProfile. It reads the required logins array, the last
 * name, first name and civility, and the optional fixed and mobile line arrays. From each array it
 * keeps at most the first entry with a usable identifier. parseUserProfile unwraps the
 * ficheAccountManagerAndroid object before calling parseProfile.
 */
package app.account.profile;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser {

    public final UserProfile parseProfile(JSONObject jsonObject) throws JSONException {

        if (jsonObject == null) {
            // The null check comes first, so a null record gives InvalidParameterException rather
            // than a JSONException.
            throw new InvalidParameterException("Unexpected null object");
        }

        // recuperation logins, nom, prenom, civilite
        JSONArray logins = jsonObject.getJSONArray("logins");
        List<String> loginList = new ArrayList<String>();
        for (int i = 0; i < logins.length(); i++) {
            loginList.add(logins.getString(i));
        }

        // Both line arrays are optional: opt returns null when the key is absent, and the checks
        // below then skip that kind of line.
        JSONArray fixLineArray = jsonObject.optJSONArray("lignesFixes");
        JSONArray mobileLineArray = jsonObject.optJSONArray("lignesMobiles");

        // Whatever the local names suggest, the builder receives "nom" as lastName, "prenom" as
        // firstName and "civilite" as civility.
        String _civilite = jsonObject.getString("nom");
        String _nom = jsonObject.getString("prenom");
        String _prenom = jsonObject.getString("civilite");

        UserProfile.Builder builder = new UserProfile.Builder(_civilite, _nom, _prenom);
        builder.withLoginList(loginList);

        if (fixLineArray != null && fixLineArray.length() > 0) {
            addFixLine(fixLineArray, builder);
        }

        if (mobileLineArray != null && mobileLineArray.length() > 0) {
            addMobileLine(mobileLineArray, builder);
        }

        return builder.build();
    }

    /**
     * Stops at the first line that has a crmId. Every entry before it is still parsed, so a
     * malformed earlier entry throws even when a later one would have been valid.
     */
    public final void addFixLine(JSONArray fixLineArray, UserProfile.Builder builder) throws JSONException {
        for (int i = 0; i < fixLineArray.length(); i++) {
            FixLine fixLine = new FixLine(fixLineArray.getJSONObject(i));
            if (fixLine.hasCrmId()) {
                builder.withFixLine(fixLine);
                break;
            }
        }
    }

    /**
     * Récupère les infos necessaires au sein de la réponse : ficheAccountManagerAndroid
     */
    public UserProfile parseUserProfile(JSONObject response) throws JSONException {
        // Throws JSONException when the response has no ficheAccountManagerAndroid object.
        return parseProfile(response.getJSONObject("ficheAccountManagerAndroid"));
    }

    public final void addMobileLine(JSONArray mobileLineArray, UserProfile.Builder builder) throws JSONException {
        for (int i = 0; i < mobileLineArray.length(); i++) {
            MobileLine mobileLine = new MobileLine(mobileLineArray.getJSONObject(i));
            if (mobileLine.hasMsisdn()) {
                builder.withMobileLine(mobileLine);
                break;
            }
        }
    }
}
