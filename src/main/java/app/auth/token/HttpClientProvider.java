/*
 * Holds process-wide, lazily created HTTP clients: one OkHttp client and two HttpApi
 * implementations. Each is built on first request under the class lock and reused afterwards.
 */
package app.auth.token;

import android.content.Context;

import app.http.BaseHttpClient;
import app.http.HttpClient;
import app.http.error.HttpApi;

import okhttp3.OkHttpClient;

public class HttpClientProvider {
    public static HttpApi cachedClient;
    public static OkHttpClient httpClient;
    public static HttpApi networkClient;

    /**
     * The context argument is unused. The client has default OkHttp settings unless setHttpClient
     * replaced it.
     */
    public static OkHttpClient getHttpClient(Context context) {
        OkHttpClient client;
        synchronized (HttpClientProvider.class) {
            if (httpClient == null) {
                httpClient = new OkHttpClient();
            }
            client = httpClient;
        }
        return client;
    }

    /**
     * Replaces the client for later getHttpClient callers; passing null makes the next get build a
     * fresh default client.
     */
    public static void setHttpClient(OkHttpClient client) {
        synchronized (HttpClientProvider.class) {
            httpClient = client;
        }
    }

    public static HttpApi getCachedClient(Context context) {
        HttpApi httpApi;
        synchronized (HttpClientProvider.class) {
            if (cachedClient == null) {
                cachedClient = new HttpClient(context);
            }
            httpApi = cachedClient;
        }
        return httpApi;
    }

    public static HttpApi getNetworkClient(Context context) {
        HttpApi httpApi;
        synchronized (HttpClientProvider.class) {
            if (networkClient == null) {
                networkClient = new BaseHttpClient(context);
            }
            httpApi = networkClient;
        }
        return httpApi;
    }
}
