package app.http;

import android.content.Context;

import app.http.error.HttpApi;
import app.http.error.HttpStatusException;

import e.b0;
import e.d0;

import java.io.IOException;
import java.util.Map;

/**
 * {@link BaseHttpClient} extension.
 *
 */
public class HttpClient extends BaseHttpClient implements HttpApi {

    public HttpClient(Context context) {
        super(context);
    }

    @Override
    public String post(String url, String body,
            Map<String, String> additionalHeaders) throws HttpStatusException, IOException {
        final b0 req = buildPostRequest(url, body, additionalHeaders);

        // Runs the call synchronously on the calling thread.
        final d0 response = client.a(req).i();
        String res = null;
        // Unlike the base class, this override checks only that a body exists, not the status
        // code. So an error status that comes with a body is returned as a normal string.
        if (response.a() == null) {
            throw new HttpStatusException(response.c(), response.q());
        } else {
            // readBody closes the body, so the response must not be read again after this.
            res = readBody(response);
        }
        return res;
    }

    @Override
    public String get(String url, Map<String, String> additionalHeaders) throws HttpStatusException, IOException {
        final b0 req = buildGetRequest(url, additionalHeaders);
        final d0 response = client.a(req).i();
        String res = null;
        if (response.a() == null) {
            throw new HttpStatusException(response.c(), response.q());
        } else {
            res = readBody(response);
        }
        return res;
    }

}
