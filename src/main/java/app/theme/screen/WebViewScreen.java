/*
 * Wraps a WebView that is set up at construction with JavaScript, file access and plugins off and
 * with no caching. It shows HTML strings, remote URLs with optional headers, or assistance HTML
 * when the URL is null. loadData stores the last string it was given in the url field and skips
 * the reload when the same string comes in again. The progress bar and the JavaScript flag are
 * toggled through separate methods.
 */
package app.theme.screen;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.alert.ConfigIds;
import com.welvelia.android.vvm.R;
import app.alert.ViewIds;
import app.help.assistance.AssistanceParser;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

import java.util.Map;

public class WebViewScreen extends BaseScreen {
    public final WebView webView;
    public final View progressBar;
    /**
     * The last string passed to loadData, compared on the next call to skip a repeat load; loadUrl
     * never reads or changes it.
     */
    public String url = null;

    static {
        LoggerFactory.getLogger(WebViewScreen.class);
    }

    public WebViewScreen(final Activity activity, final LayoutInflater inflater, final ViewGroup parent, final BaseToolbarManager toolbarManager) {
        super(activity, inflater, parent, R.layout.theme_webview_screen, toolbarManager);
        webView = (WebView) view.findViewById(ViewIds.theme_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(false);
        settings.setPluginState(WebSettings.PluginState.OFF);
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setVerticalScrollbarOverlay(true);
        // When the config flag is set, the background becomes black with alpha 1 out of 255, which
        // is almost fully transparent.
        if (parent.getResources().getBoolean(ConfigIds.theme_configuration_webview_transparent_bg)) {
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
        progressBar = view.findViewById(ViewIds.theme_progress_bar);
    }

    public void setWebViewClient(final WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
    }

    /**
     * The argument is passed to loadData as HTML content, not fetched as an address.
     */
    public void loadHtml(final String url) {
        loadData(url, "text/html");
    }

    public void loadData(final String data, final String mimeType) {
        // Calling twice with the same string loads only once. A null string loads nothing but
        // resets the stored value, so the next non-null string always loads.
        if ((data != null) && (!data.equals(this.url))) {
            // Loading about:blank first clears the previous page before the new data is shown.
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, data, mimeType, "utf-8", "about:blank");
            webView.refreshDrawableState();
        }
        this.url = data;
    }

    public void loadUrl(final String url, final Map<String, String> headers) {
        if (url != null) {
            // When headers is null, the single-argument loadUrl is used.
            if (headers == null) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, headers);
            }
        } else {
            //display assistance screen
            webView.loadUrl("about:blank");
            // With no URL, assistance HTML from AssistanceParser is shown with a null base URL,
            // the same way loadData shows its content.
            String html = AssistanceParser.getHtml(view.getContext());
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
            webView.refreshDrawableState();
        }
    }

    @Override
    public void release() {
        super.release();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
    }

    public void loadUrl(final String url) {
        loadUrl(url, null);
    }

    /**
     * Can turn JavaScript back on after the constructor disabled it.
     */
    public void setJavaScriptEnabled2(final boolean javaScriptEnabled) {
        webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
    }

    public void setProgressVisible(final boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
