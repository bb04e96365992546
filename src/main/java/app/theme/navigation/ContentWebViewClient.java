/*
 * Filters what an app WebView may fetch and where its links may go, using a pluggable UrlPolicy.
 * Each subresource request passes through shouldInterceptRequest, where a disallowed URI gets the
 * policy's placeholder response instead of being fetched. Each link navigation passes through
 * shouldOverrideUrlLoading, where the policy may claim it, send it to an external app, or let the
 * WebView load it. DefaultUrlPolicy, used by the one-argument constructor, matches scheme and host
 * suffix, with a narrower list for in-app navigation than for resources.
 */
package app.theme.navigation;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.res.attr.StringResources;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;

public class ContentWebViewClient
        extends WebViewClient
{

    /**
     * shouldOverrideUrlLoading asks isNavigationHandled before isAllowedInApp, so a URI the policy
     * handles is never opened externally.
     */
    public interface UrlPolicy
    {

        boolean isAllowedResource(Uri uri);

        boolean isAllowedInApp(Uri uri);

        boolean isNavigationHandled(Uri uri);

        WebResourceResponse createBlockedResponse(Context context, Uri uri);

    }

    public final Context context;
    /**
     * May be null, in which case every request and navigation falls through to the default
     * WebViewClient behaviour.
     */
    public final UrlPolicy urlPolicy;

    static
    {
        LoggerFactory.getLogger(ContentWebViewClient.class);
    }

    public ContentWebViewClient(Context context)
    {
        this(context, new DefaultUrlPolicy());
    }

    public ContentWebViewClient(Context context, UrlPolicy policy)
    {
        this.context = context;
        this.urlPolicy = policy;
    }

    /**
     * This override and the others down to onReceivedSslError only forward to WebViewClient, so
     * they behave like the default client.
     */
    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean z)
    {
        super.doUpdateVisitedHistory(webView, url, z);
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message2)
    {
        super.onFormResubmission(webView, message, message2);
    }

    @Override
    public void onLoadResource(WebView webView, String str)
    {
        super.onLoadResource(webView, str);
    }

    @Override
    public void onPageCommitVisible(WebView webView, String str)
    {
        super.onPageCommitVisible(webView, str);
    }

    @Override
    public void onPageFinished(WebView webView, String str)
    {
        super.onPageFinished(webView, str);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap)
    {
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest)
    {
        super.onReceivedClientCertRequest(webView, clientCertRequest);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2)
    {
        super.onReceivedError(webView, i, str, str2);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError)
    {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2)
    {
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, str, str2);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse)
    {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError)
    {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    /**
     * A non-null response makes the WebView use it in place of fetching the URL; the super call
     * returns null, which lets the normal load proceed. A null request or URL skips the policy
     * check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest)
    {
        Uri uri = webResourceRequest != null ? webResourceRequest.getUrl() : null;

        if (urlPolicy != null && uri != null && !urlPolicy.isAllowedResource(uri))
        {
            return urlPolicy.createBlockedResponse(context, uri);
        }

        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String str)
    {
        // Older string-based variant with the same rule as the request-based one.
        if (str != null && urlPolicy != null && !urlPolicy.isAllowedResource(Uri.parse(str)))
        {
            return urlPolicy.createBlockedResponse(context, Uri.parse(str));
        }

        return super.shouldInterceptRequest(webView, str);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent)
    {
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    /**
     * Returning true tells the WebView not to load the URL itself; the super result lets it load
     * in place.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str)
    {
        Uri uri = str != null ? Uri.parse(str) : null;

        if (urlPolicy != null && uri != null && urlPolicy.isNavigationHandled(uri))
        {
            return true;
        }

        if (urlPolicy != null && uri != null && !urlPolicy.isAllowedInApp(uri))
        {
            try
            {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from a Context that is not an Activity requires a new task.
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewIntent);
            }
            catch (Exception e)
            {
                // Ignore
            }

            // Navigation counts as consumed even when starting the activity threw and the
            // exception was swallowed, so the WebView stays on the current page.
            return true;
        }

        return super.shouldOverrideUrlLoading(webView, str);
    }

    /**
     * Only scheme and host are checked; path, port and query are ignored. Each suffix begins with
     * a dot, so cdn.static-assets.example matches but the bare static-assets.example does not.
     */
    public static class DefaultUrlPolicy
            implements UrlPolicy
    {

        @Override
        public boolean isNavigationHandled(Uri uri)
        {
            return false;
        }

        /**
         * HTTPS is allowed for all four suffixes, plain HTTP only for static-assets and
         * media-store; any other scheme returns false. Scheme and host must be non-null for the
         * comparisons to run.
         */
        @Override
        public boolean isAllowedResource(Uri uri)
        {
            String host = uri.getHost();
            String scheme = uri.getScheme();

            if (scheme.equalsIgnoreCase("https"))
            {
                if (host.endsWith(".portal.example"))
                {
                    return true;
                }

                if (host.endsWith(".budget-brand.example"))
                {
                    return true;
                }

                if (host.endsWith(".static-assets.example"))
                {
                    return true;
                }

                if (host.endsWith(".media-store.example"))
                {
                    return true;
                }
            }

            if (scheme.equalsIgnoreCase("http"))
            {
                if (host.endsWith(".static-assets.example"))
                {
                    return true;
                }

                if (host.endsWith(".media-store.example"))
                {
                    return true;
                }
            }

            return false;
        }

        /**
         * Same shape as isAllowedResource without the media-store suffix, so media may be embedded
         * in a page while following a link to it leaves the app.
         */
        @Override
        public boolean isAllowedInApp(Uri uri)
        {
            String host = uri.getHost();
            String scheme = uri.getScheme();

            if (scheme.equalsIgnoreCase("https"))
            {
                if (host.endsWith(".portal.example"))
                {
                    return true;
                }

                if (host.endsWith(".budget-brand.example"))
                {
                    return true;
                }

                if (host.endsWith(".static-assets.example"))
                {
                    return true;
                }
            }

            if (scheme.equalsIgnoreCase("http"))
            {
                if (host.endsWith(".static-assets.example"))
                {
                    return true;
                }
            }

            return false;
        }

        /**
         * The body is the localized not-allowed string formatted with the blocked URL, encoded by
         * String.getBytes with the platform default charset.
         */
        @Override
        public WebResourceResponse createBlockedResponse(Context context, Uri uri)
        {
            return new WebResourceResponse(
                    "text/css",
                    "UTF-8",
                    new ByteArrayInputStream(context.getResources().getString(StringResources.theme_webview_content_not_allowed, uri.toString()).getBytes()));
        }

    }

}
