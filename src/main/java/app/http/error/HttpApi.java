package app.http.error;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http interface for the network stack.
 *
 */
public interface HttpApi {
    /**
     * HTTP Post request.
     *
     * @param url
     *            must not be NULL
     * @param body
     *            must not be NULL
     * @param additionalHeaders
     *            mandatory headers
     * @return string the string answer.
     * @throws HttpStatusException
     *             if error has been produced on interactions.
     * @throws IOException
     *             if IO error occurred.
     */
    String post(String url, String body, Map<String, String> additionalHeaders)
            throws HttpStatusException, IOException;

    /**
     * Reads result as a {@link JSONObject}.
     *
     * @param url
     *            the original url.
     * @param additionalHeaders
     *            necessary GET headers.
     * @return {@link JSONObject} the read json object.
     * @throws IOException
     * @throws HttpStatusException
     * @throws JSONException
     */
    JSONObject getJson(String url, Map<String, String> additionalHeaders)
            throws IOException, HttpStatusException,
            JSONException;

    /**
     * HTTP Get request.
     *
     * @param url
     *            must not be NULL.
     * @param additionalHeaders
     *            necessary GET headers.
     * @return string the string answer.
     * @throws HttpStatusException
     *             if error has been produced on interactions.
     * @throws IOException
     *             if IO error occurred.
     */
    String get(String url, Map<String, String> additionalHeaders)
            throws HttpStatusException, IOException;

    /**
     * Changes the HTTP Client instance used by the abstract Http client.
     *
     */
    void setClient(OkHttpClient client);
}
