/*
 * Turns JSON replies from the login, token and password services into result objects, and throws
 * LoginException when the expected wrapper is missing or the server reports an error. Null input
 * and missing wrappers yield -40. Verify and create failures carry the server's codeRetour, reset
 * failures use -10, and checkPasswordError always uses -40.
 */
package app.auth.token.parse;

import app.login.errors.LoginException;
import app.login.response.EmptyResponse;
import app.login.response.KeyValue;
import app.login.response.StatusResponse;
import app.login.state.ActivationState;

import org.json.JSONObject;

public class ResponseParser {
    public static StatusResponse parseVerifyLoginResponse(JSONObject jSONObject) throws LoginException {
        if (jSONObject == null) {
            throw new LoginException(-40, "NoResponse", "No 'verifier login response' found!");
        }
        JSONObject optJSONObject = jSONObject.optJSONObject("ReponseGestionSecuriteVerifierLogin");
        if (optJSONObject == null) {
            throw new LoginException(-40, "NoReponseGestionSecuriteVerifierLogin", "No 'ReponseGestionSecuriteVerifierLogin' found!");
        }
        // optInt returns 0 when codeRetour is absent or not numeric, so such a reply counts as
        // success.
        int optInt = optJSONObject.optInt("codeRetour");
        if (optInt == 0) {
            StatusResponse statusResponse = new StatusResponse();
            statusResponse.state = ActivationState.parse(optJSONObject.optString("etat"));
            statusResponse.label = optJSONObject.optString("emailNotification");
            statusResponse.reason = optJSONObject.optString("msisdnNotification");
            return statusResponse;
        }
        throw new LoginException(optInt, optJSONObject.optString("exception"), optJSONObject.optString("libelleRetour"));
    }

    public static EmptyResponse parseCreateTokenResponse(JSONObject jSONObject) throws LoginException {
        if (jSONObject == null) {
            throw new LoginException(-40, "NoResponse", "No 'creer token response' found!");
        }
        JSONObject optJSONObject = jSONObject.optJSONObject("ReponseGestionTokenCreerToken");
        if (optJSONObject == null) {
            throw new LoginException(-40, "NoReponseGestionTokenCreerToken", "No 'ReponseGestionTokenCreerToken' found!");
        }
        // As in parseVerifyLoginResponse, a missing codeRetour reads as 0 and returns an empty
        // success.
        int optInt = optJSONObject.optInt("codeRetour");
        if (optInt == 0) {
            return new EmptyResponse();
        }
        throw new LoginException(optInt, optJSONObject.optString("exception"), optJSONObject.optString("libelleRetour"));
    }

    public static KeyValue parseResetResponse(JSONObject jSONObject) throws LoginException {
        if (jSONObject == null) {
            throw new LoginException(-40, "NoResponse", "No 'reset password response' found!");
        }
        // A notification object means the reset was sent: key holds the address and value the
        // media used.
        JSONObject optJSONObject = jSONObject.optJSONObject("notification");
        if (optJSONObject != null) {
            KeyValue keyValue = new KeyValue();
            keyValue.key = optJSONObject.optString("notificationAdresse");
            keyValue.value = optJSONObject.optString("notificationMedia");
            return keyValue;
        }
        JSONObject optJSONObject2 = jSONObject.optJSONObject("wsPasswordError");
        if (optJSONObject2 == null) {
            throw new LoginException(-40, "NoWsPasswordError", "No 'wsPasswordError' found!");
        }
        // optString gives an empty string when code or message is absent, so the exception may
        // carry empty texts.
        String str = optJSONObject2.optString("code");
        String optString = optJSONObject2.optString("message");
        throw new LoginException(-10, str, optString);
    }

    /**
     * Returns normally only for null or an empty object; any other reply throws -40. For example,
     * {"wsPasswordError":{"code":"X","message":"m"}} throws with X and m, and a reply lacking
     * wsPasswordError or its code throws a generic error.
     */
    public static void checkPasswordError(JSONObject jSONObject) throws LoginException {
        if (jSONObject != null && jSONObject.length() != 0) {
            JSONObject optJSONObject = jSONObject.optJSONObject("wsPasswordError");
            if (optJSONObject == null) {
                throw new LoginException(-40, "Missing wsPasswordError");
            }
            String optString = optJSONObject.optString("code");
            // optString does not return null here, so an absent code arrives as an empty string
            // and is caught by the equals test.
            if (optString == null || optString.equals("")) {
                throw new LoginException(-40, "UNKNOW_ERROR", "errorCode expected !");
            }
            throw new LoginException(-40, optString, optJSONObject.optString("message"));
        }
    }
}
