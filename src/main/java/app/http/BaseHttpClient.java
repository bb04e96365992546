package app.http;

import org.slf4j.LoggerFactory;

import android.content.Context;

import app.http.error.HttpApi;
import app.http.error.HttpStatusException;

import e.b0;
import e.c0;
import e.d0;
import e.d_2;
import e.t;
import e.w;
import e.y;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base {@link HttpClient} implementation.
 *
 */
public class BaseHttpClient implements HttpApi {

    /** Http client used for the calls. */
    public y client;

    /** {@link JsonParser} instance. **/
    public JsonParser jsonParser = new JsonParser();

    /**
     * The context is accepted but not used. The client built here can later be replaced through
     * setClient.
     */
    public BaseHttpClient(Context context) {
        final y.b_2 builder = new y.b_2();

        builder.a(true);
        client = builder.a();

    }

    /**
     * Reads an {@link d0} response and get the String contained in the response.
     *
     * @param response
     *            The responser to read from
     * @return The String content of the response
     * @throws IOException
     */
    public String readBody(final d0 response) throws IOException {
        // The body is read fully into memory before it is closed.
        final String result = response.a().q();
        response.a().close();
        return result;
    }

    @Override
    public String post(final String url, final String body, final Map<String, String> additionalHeaders)
            throws
            HttpStatusException, IOException {
        final b0 req = buildPostRequest(url, body, additionalHeaders);
        final d0 response = client.a(req).i();
        // The body is read before the status check, so it is consumed and closed even when the
        // call then throws HttpStatusException.
        final String res = readBody(response);
        if (!response.i()) {
            throw new HttpStatusException(response.c(), response.q());
        }
        return res;
    }

    /**
     * Reads a required header value as String
     *
     * @param additionalHeaders
     *            Map of headers
     * @param headerName
     *            to extract
     * @return The string value of the header
     * @throws IllegalArgumentException
     */
    public String requireHeader(final Map<String, String> additionalHeaders, final String headerName)
            throws
            IllegalArgumentException {
        // Throws NullPointerException if the map is null. The error message always names
        // Content-Type, whatever headerName is.
        final Object requiredHeader = additionalHeaders.get(headerName);
        if (requiredHeader == null) {
            throw new IllegalArgumentException("Missing mandatory Content-Type for post request");
        }
        return requiredHeader.toString();
    }

    @Override
    public String get(final String url, final Map<String, String> additionalHeaders) throws HttpStatusException,
            IOException {
        final b0 req = buildGetRequest(url, additionalHeaders);
        final d0 response = client.a(req).i();
        final String res = readBody(response);
        if (!response.i()) {
            throw new HttpStatusException(response.c(), response.q());
        }
        return res;
    }

    @Override
    public void setClient(final y client) {
        // The lock is on the class, so it is shared by every instance. Reads of client elsewhere
        // do not take this lock.
        synchronized (BaseHttpClient.class) {

            // A null argument is ignored, and the current client is kept.
            if (client != null) {
                this.client = client;
            }
        }
    }

    /**
     * Builds a POST request
     *
     * @param url
     * @param body
     *            to be sent as POST parameters.
     * @param additionalHeaders
     *            necessary POST headers; must contain non NULL Content-Type header.
     * @return the request
     */
    public b0 buildPostRequest(final String url, final String body,
            final Map<String, String> additionalHeaders) {
        // The POST must have a Content-Type header, and the same header map is also sent as the
        // request headers.
        final String contentType = requireHeader(additionalHeaders, "Content-Type");
        final w type = w.b(contentType.toString());

        final c0 requestBody = c0.a(type, body);
        final t headers = t.a(additionalHeaders);

        final b0.a_2 builder = new b0.a_2();
        builder.b(url);
        builder.b(requestBody);
        // Bypass the cache for every request.
        final d_2.a_2 cacheBuilder = new d_2.a_2();
        cacheBuilder.b();
        builder.a(cacheBuilder.a());
        builder.a(headers);
        final b0 req = builder.a();
        return req;
    }

    @Override
    public JSONObject getJson(final String url, final Map<String, String> additionalHeaders) throws IOException,
            HttpStatusException, JSONException {

        // When the body is empty, parse returns null rather than throwing.
        final String get = get(url, additionalHeaders);
        return JsonParser.parse(get);
    }

    /**
     * Same as {@link BaseHttpClient#buildPostRequest(String, String, Map)} but
     * for
     * GET request.
     *
     * @see BaseHttpClient#buildPostRequest(String, String, Map)
     */
    public b0 buildGetRequest(final String url, final Map<String, String> additionalHeaders) {
        // Unlike POST, a GET has no required header.
        final t headers = t.a(additionalHeaders);

        final b0.a_2 builder = new b0.a_2();
        builder.b(url);
        // Bypass the cache for every request.
        final d_2.a_2 cacheBuilder = new d_2.a_2();
        cacheBuilder.b();
        builder.a(cacheBuilder.a());
        builder.a(headers);
        final b0 req = builder.a();
        return req;
    }

    static {
        LoggerFactory.getLogger(BaseHttpClient.class);
    }
}
