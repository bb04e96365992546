/*
 * Turns a request object into an OkHttp Request.Builder. An okhttp3.Request is reopened with
 * newBuilder; anything else becomes the URL through String.valueOf.
 */
package http.client;

/**
 * Turns the request object that a Request wraps into an OkHttp builder: an okhttp3.Request keeps
 * its URL, method and headers; any other object names the URL (a String, HttpUrl or URL).
 */
public final class RequestParser {
    public static okhttp3.Request.Builder parse(Object request) {
        if (request instanceof okhttp3.Request) {
            return ((okhttp3.Request) request).newBuilder();
        }
        return new okhttp3.Request.Builder().url(String.valueOf(request));
    }
}
