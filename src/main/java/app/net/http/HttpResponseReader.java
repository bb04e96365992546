/*
 * Decodes HTTP response bodies and supplies the retry pause used by HttpRequester, which extends
 * this class. readText picks a decompressing stream from the content encoding and a decoder from
 * the charset, then joins the lines. readJson strips the line breaks from that text and parses the
 * span from the first opening brace to the last closing brace. RequestOptions carries per-request
 * timeouts, the accepted encoding, the redirect limit and a cookie holder that can be shared
 * between requests.
 */
package app.net.http;

import org.slf4j.LoggerFactory;

import app.error.ApiException;
import app.net.hotspot.HotspotException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/* ===========================================================================
  Lecture des réponses HTTP/HTTPS : décodage du corps (jeu de caractères,
  compression gzip/zip) et extraction du JSON.
=========================================================================== */
public class HttpResponseReader
{
    static {
        LoggerFactory.getLogger(HttpResponseReader.class);
    }

    // ===== Public Static Methods ==================================================
    public static JSONObject readJson(InputStream is, String charset, String encoding)
            throws ApiException
    {
        // The UTF-8 default matters only in that it does not contain ISO-8859, so readText then
        // decodes with the platform default charset.
        try {
            // On lit le flux et on enlève les cr
            String fullResponse = readText(is, (charset == null ? "UTF-8" : charset),
                    encoding)
                    .replaceAll("\r\n", "")
                    .replaceAll("\n", "");
            // On récupère la sous chaine json de la reponse.
            int startIdx = fullResponse.indexOf('{');
            int lastIdx = fullResponse.lastIndexOf('}');
            if (startIdx >=0 && lastIdx >=0) {
                // Text around the object is dropped; for example, cb({"a":1}); yields {"a":1}. If
                // the last closing brace comes before the first opening one, the substring is
                // empty or out of range, and both cases end in code -4.
                String jsonStr = fullResponse.substring(startIdx, lastIdx + 1);
                return new JSONObject(jsonStr);
            }
        } catch (IndexOutOfBoundsException | JSONException e) {

        }
        // Reached when either brace is missing or parsing failed.
        throw new ApiException(-4);
    }

    public static void handleRetry(IOException e, boolean retryOk) throws HotspotException
    {
        if (retryOk) {
            try {
                // Returning normally after the 5 s pause tells the caller's loop to try again; an
                // interrupt during the pause becomes code 10 instead.
                Thread.sleep(5000);
            } catch (InterruptedException e2) {
                throw new HotspotException(10);
            }
            return;
        }
        // With no retries left, the IOException becomes the cause of code 7.
        throw new HotspotException(7, e);
    }

    public static String readText(InputStream is, String charset, String encoding)
    {
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Only a charset containing ISO-8859 is honoured, and it is then always decoded as
            // ISO-8859-1; any other charset uses the platform default.
            if (charset != null && charset.contains("ISO-8859")) {
                // gzip is tested before zip because the string gzip also contains zip.
                if (encoding != null && encoding.contains("gzip")) {
                    GZIPInputStream g = new GZIPInputStream(is);
                    bufferedReader = new BufferedReader( new InputStreamReader(g, "ISO-8859-1"), 8192);
                } else if (encoding != null && encoding.contains("zip")) {
                        ZipInputStream z = new ZipInputStream(is);
                        bufferedReader =new BufferedReader( new InputStreamReader(z,"ISO-8859-1"),8192);

                }else {
                        bufferedReader = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"), 8192);
                    }
                }
            else if (encoding != null && encoding.contains("gzip")) {
                GZIPInputStream g = new GZIPInputStream(is);
                bufferedReader = new BufferedReader(new InputStreamReader(g), 8192);
            } else if (encoding != null && encoding.contains("zip")) {
                ZipInputStream g = new ZipInputStream(is);
                bufferedReader = new BufferedReader( new InputStreamReader(g), 8192);
            }
            else {
                bufferedReader = new BufferedReader(new InputStreamReader(is), 8192);
            }


            String line = null;
            // readLine drops each line terminator and one newline is appended back, so CRLF
            // becomes LF and the result ends with a newline whenever any line was read.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line+"\n");
            }
        } catch (IOException e) {
            // If building the reader failed, for example on a bad gzip header, an empty string is
            // returned; after a read error, the text read so far is returned.
            if (bufferedReader == null) {
                return stringBuilder.toString();
            }
        } finally {
            try {
                if(bufferedReader != null){
                    // Closing the reader also closes the wrapped decompressor and the caller's
                    // input stream.
                    bufferedReader.close();
                }
            } catch (IOException ignored) {
            }
        }
        return stringBuilder.toString();
    }

    // ===== Inner Classes ==========================================================

    /**
     * Options de la requête HTTP.
     * <ul>
     * <li>connectTimeout: délai max., en millisecondes, pour obtenir une connexion avec le serveur distant.</li>
     * <li>readTimeout: délai max., en millisecondes, pour obtenir une réponse du serveur distant.</li>
     * </ul>
     *
     */
    public static class RequestOptions
    {
        // ===== Public Properties ==================================================
        public final int connectTimeout;
        public final int readTimeout;
        public final int maxRedirects;
        public final String acceptEncoding;
        /**
         * This field is not final, so the AtomicReference itself can be replaced, which
         * copyCookiesFrom does.
         */
        public AtomicReference<String[]> cookies = new AtomicReference<String[]>();
        public AtomicReference<java.util.HashMap<String, String>> headers = new AtomicReference<java.util.HashMap<String, String>>();

        // ===== Constructors =======================================================
        public RequestOptions() {
            // Through the chained constructors, the defaults are a 20 s connect timeout, a 15 s
            // read timeout, gzip and 10 redirects.
            this(20000, 15000);
        }

        public RequestOptions(int connectTimeout, int readTimeout) {
            this(connectTimeout, readTimeout, "gzip");
        }

        public RequestOptions(int connectTimeout, int readTimeout, String acceptEncoding) {
            this(connectTimeout, readTimeout, acceptEncoding, 10);
        }

        public RequestOptions(int connectTimeout, int readTimeout, String acceptEncoding, int maxRedirects) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.maxRedirects = maxRedirects;
            this.acceptEncoding = acceptEncoding;
        }

        public RequestOptions copyCookiesFrom(RequestOptions ro) {
            // The same holder is shared rather than the array being copied, so a cookie array set
            // later through either options object is seen by both.
            this.cookies = ro.cookies;
            return this;
        }
    }
}
