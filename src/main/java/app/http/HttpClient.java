/*
 * Overrides the inherited GET and POST so that a response's body text is returned whatever its
 * status code. An HttpStatusException with the code and message is thrown only when the response
 * has no body. Requests are still built by the inherited builders and sent synchronously on the
 * shared client field.
 */
package app.http;

import android.content.Context;

import app.http.error.HttpApi;
import app.http.error.HttpStatusException;

import okhttp3.Request;
import okhttp3.Response;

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
        final Request req = buildPostRequest(url, body, additionalHeaders);

        final Response response = client.newCall(req).execute();
        String res = null;
        // Unlike the base class, a non-2xx response such as a 404 that has a body returns that
        // body text instead of throwing.
        if (response.body() == null) {
            throw new HttpStatusException(response.code(), response.message());
        } else {
            res = readBody(response);
        }
        return res;
    }

    @Override
    public String get(String url, Map<String, String> additionalHeaders) throws HttpStatusException, IOException {
        final Request req = buildGetRequest(url, additionalHeaders);
        final Response response = client.newCall(req).execute();
        String res = null;
        if (response.body() == null) {
            throw new HttpStatusException(response.code(), response.message());
        } else {
            res = readBody(response);
        }
        return res;
    }

}
