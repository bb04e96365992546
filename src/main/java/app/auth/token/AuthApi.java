/*
 * Builds JSON request bodies for login verification, token creation, password change and password
 * reset, and posts each to a service path through postJson. postJson runs a synchronous call on
 * the shared OkHttp client from HttpClientProvider and parses the reply body. Any I/O or JSON
 * failure surfaces as a LoginException with code -999 that carries the original cause.
 */
package app.auth.token;

import android.content.Context;

import app.crypto.LoginDataDecoder;
import app.http.JsonParser;
import app.login.errors.LoginException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthApi {
    public static final String AUTH_SERVICE_PATH = LoginDataDecoder.lookupConstant("UPAS");
    public static final String TOKEN_SERVICE_PATH = LoginDataDecoder.lookupConstant("UPWT");

    static {
        LoginDataDecoder.lookupConstant("PALO");
        LoginDataDecoder.lookupConstant("PAPA");
    }

    /**
     * The login is escaped with JSONObject.quote, so a value such as a"b still yields valid JSON.
     */
    public JSONObject verifyLogin(Context context, String str) throws LoginException {
        return postJson(context, AUTH_SERVICE_PATH + "/verifierLogin.json", String.format("{\"login\":%s}", new Object[]{JSONObject.quote(str)}));
    }

    /**
     * notificationEndUser is always sent as true, and the media is written by its enum name, e.g.
     * SMS.
     */
    public JSONObject createToken(Context context, String str, NotificationMedia notificationMedia) throws LoginException {
        return postJson(context, TOKEN_SERVICE_PATH + "/creerToken.json", String.format("{\"login\":%s,\"notificationMedia\":\"%s\",\"notificationEndUser\":%s}", new Object[]{JSONObject.quote(str), notificationMedia.getMediaName(), Boolean.valueOf(true)}));
    }

    /**
     * Blocks the calling thread until the response arrives, so it cannot run on Android's main
     * thread. Only transport and parse errors are caught, so an HTTP error status still has its
     * body parsed as JSON.
     */
    public final JSONObject postJson(Context context, String str, String str2) throws LoginException {
        try {
            return JsonParser.parse(HttpClientProvider.getHttpClient(context).newCall(new Request.Builder().url(str).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str2)).build()).execute().body().string());
        } catch (IOException e) {
            LoginException loginException = new LoginException(-999, e.getMessage());
            loginException.initCause(e);
            throw loginException;
        } catch (JSONException e2) {
            LoginException loginException2 = new LoginException(-999, e2.getMessage());
            loginException2.initCause(e2);
            throw loginException2;
        }
    }

    public JSONObject changePassword(Context context, String str, String str2, String str3) throws LoginException {
        String str4 = AUTH_SERVICE_PATH + "/changePassword.json";
        String str5 = "login";
        return postJson(context, str4, String.format("{\"%s\":%s,\"currentPassword\":%s,\"newPassword\":%s}", new Object[]{str5, JSONObject.quote(str), JSONObject.quote(str2), JSONObject.quote(str3)}));
    }

    public JSONObject resetPassword(Context context, String str, NotificationMedia notificationMedia) throws LoginException {
        return postJson(context, AUTH_SERVICE_PATH + "/resetPassword.json", String.format("{\"%s\":%s,\"%s\":\"%s\"}", new Object[]{"login", JSONObject.quote(str), "notificationMedia", notificationMedia.getMediaName()}));
    }
}
