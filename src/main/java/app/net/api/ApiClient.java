/*
 * Fetches a text response over HTTP with Retrofit and sends the device's default WebView user
 * agent. Retrofit is built lazily on first use, reusing the static OkHttp client if one was set,
 * and it reads string bodies through the string converter factory.
 */
package app.net.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import app.net.api.converter.StringConverterFactory;

import org.slf4j.LoggerFactory;

import retrofit2.http.GET;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Header;
import retrofit2.http.Url;

public class ApiClient {

    public final Context context;

    public interface ApiService {
        @GET
        Call<String> fetchVersion(@Url String version, @Header("User-Agent") String userAgent);
    }

    public Retrofit retrofit = null;

    public ApiClient(Context ctx) {
        context = ctx;
    }

    static {
        LoggerFactory.getLogger(ApiClient.class);
    }

    // Okhttp configuration
    public static OkHttpClient httpClient = null;

    public final Retrofit getRetrofit() {
        if (null == retrofit) {
            // The static client is read only when the Retrofit instance is first built, so it must
            // be assigned before the first request to take effect.
            OkHttpClient client = httpClient;
            if (null == client) {
                client = new OkHttpClient.Builder().build();
            }
            retrofit =
                new Retrofit.Builder()
                    .baseUrl("http://www.operator.example/")
                    .addConverterFactory(new StringConverterFactory())
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public String fetchVersionInfo(String version) {
        String ua = WebSettings.getDefaultUserAgent(context);

        try {
            // Because of @Url, Retrofit resolves the argument against the base URL, and execute()
            // blocks the calling thread.
            Response<String> rep = getRetrofit().create(ApiService.class).fetchVersion(version, ua).execute();
            if (rep.isSuccessful()) {
                return rep.body();
            }
        } catch (IOException ignored) {

        }

        // Null covers both a non-2xx response and an I/O failure.
        return null;
    }

}
