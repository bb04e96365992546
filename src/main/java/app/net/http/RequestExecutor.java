package app.net.http;

import org.slf4j.LoggerFactory;

import android.net.Network;

import app.net.hotspot.HotspotException;
import app.net.retry.ThrottledConnector;
import app.util2.ListenerHelper;

import e.b0;
import e.c0;
import e.d0;
import e.y;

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
    public static d0 execute(Network targetNetwork, String url, HttpDefinitions.HttpMethod method, c0 body, RequestOptions policy, HashMap<String,String> headers, int redirections) throws HotspotException {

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
        y.b_2 builder = new y.b_2();

        ThrottledConnector.setup(builder);

        // Add listener
        ListenerHelper.attachListener(builder);

        // Build request
        b0.a_2 requestBuilder = new b0.a_2();
        // Stays null only if every attempt threw and handleRetry let the loop run out.
        d0 response = null;

        // Timeouts and the Accept-Encoding header are applied before the URL, cookies and user
        // headers are added.
        configure(builder, requestBuilder, policy);

        requestBuilder.b(url);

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

                b0 request = requestBuilder.a();

                // A new client is built from the same builder on every attempt.
                response = builder.a().a(request).i();

                // Check http status
                if (response.c() == 301 || response.c() == 302) {

                    // Do redirection
                    String redirection = response.a("Location");
                    // A 301 or 302 without a Location header cannot be followed and fails with
                    // code 5.
                    if (redirection == null) {
                        // Location of redirection is not set
                        throw new HotspotException(5);
                    }

                    // Redirects recurse with the same method, body and headers, and the depth is
                    // checked against policy.maxRedirects on entry.
                    return execute(targetNetwork, redirection, method, body, policy, headers, redirections + 1);
                } else if (response.c() == -1) {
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
    public static d0 execute(String url, HttpDefinitions.HttpMethod method, c0 body, RequestOptions policy, HashMap<String,String> headers) throws HotspotException {
        // Starts at redirection depth 0 with no target network.
        return execute(null, url, method, body, policy, headers, 0);
    }

    /**
     * Apply method and params
     * @param requestBuilder request builder object
     * @param body body data if any
     * @param method http method to apply
     */
    public static void applyMethod(b0.a_2 requestBuilder, c0 body, HttpDefinitions.HttpMethod method) {

        // Apply request method
        switch (method) {
            // Methods not listed fall to default and leave the builder's method unchanged.
            case POST:
                // Set POST and body
                requestBuilder.b(body);
                break;
            case PUT:
                // PUT method
                requestBuilder.c(body);
                break;
            case DELETE:
                // Empty DELETE method
                requestBuilder.b();
                break;
            case GET:
                // GET method
                requestBuilder.c();
                break;
            default:
                break;
        }
    }

    public static void addHeaders(b0.a_2 requestBuilder, HashMap<String,String> headers) {
        // Add all headers
        if (headers != null) {
            for (Map.Entry<String,String> header : headers.entrySet()) {
                requestBuilder.a(header.getKey(), header.getValue());
            }
        }
    }

    public static void addCookies(b0.a_2 requestBuilder, String[] cookies) {
        if (cookies != null) {
            for (String cookie : cookies) {
                requestBuilder.a("Cookie", cookie);
            }
        }
    }

    public static void configure(y.b_2 builder, b0.a_2 requestBuilder, RequestOptions policy) {

        // Apply request policies
        builder.a(policy.connectTimeout, TimeUnit.MILLISECONDS);
        builder.b(policy.readTimeout, TimeUnit.MILLISECONDS);

        builder.a(true);
        if (policy.acceptEncoding != null) {
            requestBuilder.a("Accept-Encoding", policy.acceptEncoding);
        }

        // Builds a cache control from e.d_2.a_2 and attaches it to every request.
        e.d_2.a_2 cc = new e.d_2.a_2();
        cc.b();
        requestBuilder.a(cc.a());
    }

}
