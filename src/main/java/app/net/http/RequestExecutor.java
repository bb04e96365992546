package app.net.http;

import org.slf4j.LoggerFactory;

import android.net.Network;

import app.net.hotspot.HotspotException;
import app.net.retry.ThrottledConnector;
import app.util2.ListenerHelper;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Execute http request
 */
public class RequestExecutor extends HttpResponseReader {

    static {
        // Registers this class with g.a.c_2 once, when the class is first loaded.
        LoggerFactory.getLogger(RequestExecutor.class);
    }

    /**
     * Execute request
     * @param targetNetwork network, passed on to redirections
     * @param url request url
     * @param method http method
     * @param body request body
     * @param policy policy
     * @param headers headers
     * @param redirections number of active redirections
     * @return last response
     */
    public static Response execute(Network targetNetwork, String url, HttpRequester.HttpMethod method, RequestBody body, RequestOptions policy, HashMap<String,String> headers, int redirections) throws HotspotException {

        // A null policy falls back to default options, so callers may pass null.
        if (policy == null) {
            policy = new RequestOptions();
        }

        // Check max redirect settings
        if (redirections > policy.maxRedirects) {
            // Redirection loop error
            throw new HotspotException(6);
        }


        // Check URL
        if (url == null || !url.startsWith("http")) {
            // Missing url or not an http request
            throw new HotspotException(4);
        }

        // Build http client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        ThrottledConnector.setup(builder);

        // Add listener
        ListenerHelper.attachListener(builder);

        // Build request
        Request.Builder requestBuilder = new Request.Builder();
        // Stays null only if every attempt threw and handleRetry let the loop run out.
        Response response = null;

        // Timeouts and the Accept-Encoding header are applied before the URL, cookies and user
        // headers are added.
        configure(builder, requestBuilder, policy);

        requestBuilder.url(url);

        // Each cookie becomes its own Cookie header, in array order.
        addCookies(requestBuilder, policy.cookies.get());
        addHeaders(requestBuilder, headers);
        applyMethod(requestBuilder, body, method);

        // At most five attempts; the loop condition decrements first, so retry is 0 during the
        // last attempt.
        int retry = 5;

        // Request loop for socket retries
        while (retry-- > 0) {
            try {

                Request request = requestBuilder.build();

                // A new client is built from the same builder on every attempt.
                response = builder.build().newCall(request).execute();

                // Check http status
                if (response.code() == 301 || response.code() == 302) {

                    // Do redirection
                    String redirection = response.header("Location");
                    // A 301 or 302 without a Location header cannot be followed and fails with
                    // code 5.
                    if (redirection == null) {
                        // Location of redirection is not set
                        throw new HotspotException(5);
                    }

                    // Redirects recurse with the same method, body and headers, and the depth is
                    // checked against policy.maxRedirects on entry.
                    return execute(targetNetwork, redirection, method, body, policy, headers, redirections + 1);
                } else if (response.code() == -1) {
                    // Treated as an IOException so it goes through the same retry path as socket
                    // errors.
                    throw new IOException("doRequest Socket not opened");
                }

                break;
            } catch (IOException e) {
                // The flag tells handleRetry whether another attempt remains.
                handleRetry(e, retry > 0);
            }
        }

        return response;
    }

    /**
     * Execute request with headers
     * @param url request url
     * @param method http method
     * @param body request body
     * @param policy policy
     * @param headers headers
     * @return last response
     * @throws HotspotException
     */
    public static Response execute(String url, HttpRequester.HttpMethod method, RequestBody body, RequestOptions policy, HashMap<String,String> headers) throws HotspotException {
        // Starts at redirection depth 0 with no target network.
        return execute(null, url, method, body, policy, headers, 0);
    }

    /**
     * Apply method and params
     * @param requestBuilder request builder object
     * @param body body data if any
     * @param method http method to apply
     */
    public static void applyMethod(Request.Builder requestBuilder, RequestBody body, HttpRequester.HttpMethod method) {

        // Apply request method
        switch (method) {
            // Methods not listed fall to default and leave the builder's method unchanged.
            case POST:
                // Set POST and body
                requestBuilder.post(body);
                break;
            case PUT:
                // PUT method
                requestBuilder.put(body);
                break;
            case DELETE:
                // Empty DELETE method
                requestBuilder.delete();
                break;
            case GET:
                // GET method
                requestBuilder.get();
                break;
            default:
                break;
        }
    }

    public static void addHeaders(Request.Builder requestBuilder, HashMap<String,String> headers) {
        // Add all headers
        if (headers != null) {
            for (Map.Entry<String,String> header : headers.entrySet()) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
        }
    }

    public static void addCookies(Request.Builder requestBuilder, String[] cookies) {
        if (cookies != null) {
            for (String cookie : cookies) {
                requestBuilder.addHeader("Cookie", cookie);
            }
        }
    }

    public static void configure(OkHttpClient.Builder builder, Request.Builder requestBuilder, RequestOptions policy) {

        // Apply request policies
        builder.connectTimeout(policy.connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(policy.readTimeout, TimeUnit.MILLISECONDS);

        builder.followRedirects(true);
        if (policy.acceptEncoding != null) {
            requestBuilder.addHeader("Accept-Encoding", policy.acceptEncoding);
        }

        // Builds a cache control from e.d_2.a_2 and attaches it to every request.
        CacheControl.Builder cc = new CacheControl.Builder();
        cc.noCache();
        requestBuilder.cacheControl(cc.build());
    }

}
