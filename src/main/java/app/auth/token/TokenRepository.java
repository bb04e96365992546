/*
 * Validates an authentication token by passing it under casauthenticationtoken to getJson on a
 * looked-up endpoint through the shared network client, then parses the reply into a UserProfile.
 * Every failure becomes LoginException -23, with distinct messages for empty and malformed
 * replies.
 */
package app.auth.token;

import android.content.Context;

import app.account.profile.ProfileParser;
import app.account.profile.UserProfile;
import app.crypto.LoginDataDecoder;
import app.http.JsonParser;
import app.http.error.HttpApi;
import app.http.error.HttpStatusException;
import app.login.errors.LoginException;
import app.login.errors.Marker;

import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRepository implements Marker {
    static {
        LoggerFactory.getLogger(TokenRepository.class);
    }

    public static final String ENDPOINT_PATH = LoginDataDecoder.lookupConstant("UPSL");
    /**
     * Instance copy of the endpoint path, read through getEndpointPath; it is public and
     * non-final, so one repository's target can differ from the static default.
     */
    public String endpointPath = ENDPOINT_PATH;
    public final HttpApi httpClient;
    public final ProfileParser tokenParser;

    public TokenRepository(Context context) {
        this.httpClient = HttpClientProvider.getNetworkClient(context);
        this.tokenParser = new ProfileParser();
        new JsonParser();
    }

    public UserProfile validateToken(String str) throws LoginException {
        UserProfile parseUserProfile;
        try {
            Map hashMap = new HashMap();
            hashMap.put("casauthenticationtoken", str);
            JSONObject json = this.httpClient.getJson(getEndpointPath(), hashMap);
            // A null reply is treated as an error, not as an empty profile.
            if (json != null) {
                parseUserProfile = this.tokenParser.parseUserProfile(json);
                return parseUserProfile;
            }
            throw new LoginException(-23, "Empty response");
        } catch (HttpStatusException | IOException e) {
            throw new LoginException(-23, e);
        } catch (JSONException e2) {
            LoginException loginException = new LoginException(-23, "Invalid response received");
            loginException.initCause(e2);
            throw loginException;
        }
    }

    public final String getEndpointPath() {
        return this.endpointPath;
    }
}
