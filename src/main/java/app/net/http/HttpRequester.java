/*
 * Opens HTTP connections for callers. doRequest first checks the redirect depth and the URL. It
 * then tries up to five times to open a connection, optionally through a given Android Network,
 * apply timeouts, encoding, cookies and extra headers, send the request and read the status code.
 * A 301 or 302 restarts the whole process recursively on the Location URL with the depth raised by
 * one. Any other valid status returns the connection with its body still unread, for the caller to
 * consume. I/O failures go to the inherited handleRetry, which either waits so the loop can go on
 * or throws once attempts run out.
 */
package app.net.http;

import org.slf4j.LoggerFactory;

import android.net.Network;
import android.os.Build;

import app.net.hotspot.HotspotException;
import app.net.hotspot.RequestBody;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/* ===========================================================================
  Envoi de requêtes HTTP/HTTPS, avec suivi des redirections et nouvelles
  tentatives en cas d'erreur d'entrée/sortie.
=========================================================================== */
public class HttpRequester extends HttpResponseReader
{
    static {
        LoggerFactory.getLogger(HttpRequester.class);
    }

    // ===== Public Static Methods ======================================================
    public static HttpURLConnection get(Network network, String url,  HttpResponseReader.RequestOptions options, HashMap<String, String> properties)
            throws HotspotException
    {
        // A GET sends no body and starts at redirect depth 0.
        return doRequest(network, url, HttpMethod.GET, null, options, properties, 0);
    }

    public static HttpURLConnection doRequest(Network network, String url, HttpMethod method,
                                               RequestBody body, HttpResponseReader.RequestOptions options,
                                               HashMap<String, String> properties, int redirection)
            throws HotspotException
    {
        HttpResponseReader.RequestOptions requestOptions = options;
        if( requestOptions == null ){
            requestOptions = new HttpResponseReader.RequestOptions();
        }

        // This check runs before anything else. With the default maxRedirects of 10, calls at
        // depths 0 to 10 proceed, so ten redirects are followed and an eleventh ends in code 6.
        if(redirection > requestOptions.maxRedirects) {
            throw new HotspotException(6);
        }

        // The prefix test accepts both http and https URLs; null or any other scheme fails with
        // code 4 before any attempt is made.
        if(url == null || !url.startsWith("http")) {
            throw new HotspotException(4);
        }

        HttpURLConnection connection = null;

        // r counts down from 5, giving at most five attempts. On an IOException with r above 1,
        // handleRetry sleeps 5 seconds and the loop opens a fresh connection; at r == 1 it throws,
        // so a complete failure costs four waits of 5 s.
        for (int r = 5; r > 0; r--)
        {
            try {

                URLConnection urlConnection;
                // Network.openConnection only exists from Lollipop on and routes the connection
                // over that network; otherwise the default route is used.
                if(network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    urlConnection = network.openConnection(new URL(url));
                } else {
                    urlConnection = new URL(url).openConnection();
                }
                connection = (HttpURLConnection) urlConnection;

                // Configure la connection.
                applyOptions(connection, requestOptions);

                // cookies is an AtomicReference that may still hold null, which applyCookies
                // skips.
                applyCookies(connection, requestOptions.cookies.get());
                applyHeaders(connection, properties);

                // Prépare la requête.
                prepareRequest(connection, body, method);

                // Redirection (301 ou 302) : on suit l'en-tête Location.
                int responseCode = connection.getResponseCode();

                // getResponseCode sends the request if prepareRequest did not connect already, and
                // blocks until the status line arrives.
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {

                    String newUrl = connection.getHeaderField("Location"); //$NON-NLS-1$

                    if (newUrl == null) {
                        throw new HotspotException(5);
                    }

                    // The caller's original options are passed on, not the defaulted copy, so null
                    // options produce fresh defaults at each depth. Each hop gets its own
                    // five-attempt budget.
                    return doRequest(network, newUrl, method, body, options, properties, redirection + 1);
                }

                // HttpURLConnection reports -1 when the reply is not valid HTTP. Raising an
                // IOException here makes that count as a failed attempt, so it is retried.
                if(connection.getResponseCode() == -1)
                {
                    throw new IOException("doRequest Socket not opened");
                }
                break;

            } catch (IOException e) {
                // Nouvelle tentative tant qu'il en reste, sinon échec.
                handleRetry(e, r > 1);
            }
        }

        // Reached only after the break, because the last failed attempt throws; the connection
        // therefore holds a valid non-redirect response.
        return connection;
    }

    public static void prepareRequest(HttpURLConnection connection, RequestBody body, HttpMethod method)
            throws IOException
    {
        connection.setDoInput(true);
        connection.setRequestMethod(method.name());

        // Only POST and PUT can carry a body, and only when it has a content type and a positive
        // length; such a body is written and its stream closed. A POST or PUT without one is left
        // for getResponseCode to connect.
        if(HttpMethod.POST == method || HttpMethod.PUT == method) {

            if(body != null && body.getContentType() != null && body.getLength() > 0){
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body.getContentType());
                connection.setRequestProperty("Content-Length", Long.toString(body.getLength()));

                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                body.writeTo(out);

                out.flush();
                out.close();
            }

        }else {
            // Other methods explicitly disable output and connect immediately.
            connection.setDoOutput(false);
            connection.connect();
        }
    }

    public static void applyOptions(HttpURLConnection connection, HttpResponseReader.RequestOptions options) {
        // Options de la connexion.
        connection.setConnectTimeout(options.connectTimeout);
        connection.setReadTimeout(options.readTimeout);
        connection.setInstanceFollowRedirects(true);
        if (options.acceptEncoding != null) {
            String encoding = connection.getRequestProperty("Accept-Encoding");
            if (encoding != null) {
                // An Accept-Encoding value that is already present is extended with a comma; for
                // example, deflate becomes deflate,gzip with the default option.
                connection.setRequestProperty("Accept-Encoding", encoding + "," + options.acceptEncoding);
            } else {
                connection.setRequestProperty("Accept-Encoding", options.acceptEncoding);
            }
        }
        connection.setUseCaches(false);
    }

    public static void applyHeaders(HttpURLConnection connection, HashMap<String, String> headers) {
        if(headers != null) {
            for(Map.Entry<String, String> header : headers.entrySet() ){
                // addRequestProperty keeps earlier values for the same key instead of replacing
                // them.
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    public static void applyCookies(HttpURLConnection connection, String[] cookies) {
        if(cookies != null) {
            for(String cookie : cookies) {
                // Each string becomes its own Cookie header value.
                connection.addRequestProperty("Cookie", cookie);
            }
        }
    }

    // ===== Inner Classes ==========================================================
    /**
     * Méthodes HTTP supportées.
     */
    public enum HttpMethod
    {
        GET,
        POST,
        PUT,
        DELETE
    }
}
