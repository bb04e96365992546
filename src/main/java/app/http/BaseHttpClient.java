package app.http;

import org.slf4j.LoggerFactory;

import android.content.Context;

import app.http.error.HttpApi;
import app.http.error.HttpStatusException;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
    public OkHttpClient client;

    /** {@link JsonParser} instance. **/
    public JsonParser jsonParser = new JsonParser();

    /**
     * The context is accepted but not used. The client built here can later be replaced through
     * setClient.
     */
    public BaseHttpClient(Context context) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.followRedirects(true);
        client = builder.build();

    }

    /**
     * Reads an {@link d0} response and get the String contained in the response.
     *
     * @param response
     *            The responser to read from
     * @return The String content of the response
     * @throws IOException
     */
    public String readBody(final Response response) throws IOException {
        // The body is read fully into memory before it is closed.
        final String result = response.body().string();
        response.body().close();
        return result;
    }

    @Override
    public String post(final String url, final String body, final Map<String, String> additionalHeaders)
            throws
            HttpStatusException, IOException {
        final Request req = buildPostRequest(url, body, additionalHeaders);
        final Response response = client.newCall(req).execute();
        // The body is read before the status check, so it is consumed and closed even when the
        // call then throws HttpStatusException.
        final String res = readBody(response);
        if (!response.isSuccessful()) {
            throw new HttpStatusException(response.code(), response.message());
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
        final Request req = buildGetRequest(url, additionalHeaders);
        final Response response = client.newCall(req).execute();
        final String res = readBody(response);
        if (!response.isSuccessful()) {
            throw new HttpStatusException(response.code(), response.message());
        }
        return res;
    }

    @Override
    public void setClient(final OkHttpClient client) {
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
    public Request buildPostRequest(final String url, final String body,
            final Map<String, String> additionalHeaders) {
        // The POST must have a Content-Type header, and the same header map is also sent as the
        // request headers.
        final String contentType = requireHeader(additionalHeaders, "Content-Type");
        final MediaType type = MediaType.parse(contentType.toString());

        final RequestBody requestBody = RequestBody.create(type, body);
        final Headers headers = Headers.of(additionalHeaders);

        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(requestBody);
        // Bypass the cache for every request.
        final CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        builder.headers(headers);
        builder.cacheControl(cacheBuilder.build());
        final Request req = builder.build();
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
    public Request buildGetRequest(final String url, final Map<String, String> additionalHeaders) {
        // Unlike POST, a GET has no required header.
        final Headers headers = Headers.of(additionalHeaders);

        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Bypass the cache for every request.
        final CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        builder.headers(headers);
        builder.cacheControl(cacheBuilder.build());
        final Request req = builder.build();
        return req;
    }

    static {
        LoggerFactory.getLogger(BaseHttpClient.class);
    }
}
