/*
 * Requests an authentication token by fetching serviceUrl through the cached HttpApi client,
 * optionally with HTTP Basic credentials, then takes the token from the reply's createToken
 * object. Transport, status and parse failures become LoginException -23. Error codes reported by
 * the server are translated through ERROR_CODES.
 */
package app.auth.token;

import android.content.Context;

import app.auth.token.api.TokenRequester;
import app.crypto.LoginDataDecoder;
import app.http.error.HttpApi;
import app.http.error.HttpStatusException;
import app.login.errors.LoginException;
import app.net.hotspot.Base64Encoder;

import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenClient implements TokenRequester {
    static {
        LoggerFactory.getLogger(TokenClient.class);
    }

    // Maps server error codes to login error codes
    public static final HashMap<String, Integer> ERROR_CODES = new HashMap<String, Integer>() {
        {
            // Codes not listed here fall back to -54 in parseToken, the same value that the
            // AUTHENTICATION and TECHNICAL errors map to.
            put("ACCOUNT_LOCKED_EXCEPTION", Integer.valueOf(-51));
            put("BAD_CREDENTIALS_EXCEPTION", Integer.valueOf(-50));
            put("AUTHENTICATION_EXCEPTION", Integer.valueOf(-54));
            put("TECHNICAL_EXCEPTION", Integer.valueOf(-54));
        }
    };
    public final Context appContext;
    public final String serviceUrl;

    public TokenClient(Context context) {
        this(context, LoginDataDecoder.lookupConstant("ATU") + "86400");
    }

    public TokenClient(Context context, String str) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // retained.
        this.appContext = context.getApplicationContext();
        this.serviceUrl = str;
    }

    @Override
    public String requestToken(String str, String str2) throws LoginException {
        // A null reply is reported as -23 with an empty message, the same code used for transport
        // failures.
        JSONObject postCredentials = postCredentials(str, str2);
        if (postCredentials != null) {
            return parseToken(postCredentials);
        }
        throw new LoginException(-23, "");
    }

    /**
     * Checks in order. A missing createToken gives -54. A code field means a server error, e.g.
     * BAD_CREDENTIALS_EXCEPTION becomes -50 with the server message. Otherwise the token string is
     * returned, or -54 is thrown if it is absent.
     */
    public final String parseToken(JSONObject jSONObject) throws LoginException {
        JSONObject optJSONObject = jSONObject.optJSONObject("createToken");
        if (optJSONObject == null) {
            throw new LoginException(-54, "");
        }
        String optString = optJSONObject.optString("code", null);
        if (optString != null) {
            String optString2 = optJSONObject.optString("message", null);
            Integer num = ERROR_CODES.get(optString);
            if (num != null) {
                throw new LoginException(num.intValue(), optString2);
            }
            throw new LoginException(-54, optString2);
        }
        String optString3 = optJSONObject.optString("token", null);
        if (optString3 != null) {
            return optString3;
        }
        throw new LoginException(-54, "");
    }

    public final JSONObject postCredentials(String str, String str2) throws LoginException {
        Map hashMap = new HashMap();
        // Basic auth is added only when both user and password are non-null; if either is null the
        // request goes out without an Authorization entry.
        if (!(str == null || str2 == null)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            stringBuilder.append(":");
            stringBuilder.append(str2);
            hashMap.put("Authorization", "Basic " + Base64Encoder.encode(stringBuilder.toString().getBytes()));
        }
        HttpApi cachedClient = HttpClientProvider.getCachedClient(this.appContext);
        JSONObject jSONObject = null;
        try {
            jSONObject = cachedClient.getJson(this.serviceUrl, hashMap);
            return jSONObject;
        } catch (HttpStatusException | JSONException | IOException e) {
            throw new LoginException(-23, e);
        }
    }
}
