/*
 * Shows web content in a WebViewScreen. createScreen builds the screen once on the shared toolbar
 * manager and reads the title, URL and JavaScript flag from the arguments. For the legacy and
 * licensing routes it replaces the URL with one from ThemeContentRepository, then loads it. The
 * nested PageClient, one instance for the presenter's lifetime, keeps the loading flag in step
 * with page start, finish and main-frame errors, and reacts to HTTP errors on the URL it was last
 * given. onHidden drops the screen reference so the next createScreen builds a new screen.
 */
package app.theme.presenter;

import org.slf4j.LoggerFactory;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle.ScreenZone;
import app.theme.navigation.ContentWebViewClient;
import app.theme.screen.WebViewScreen;
import app.theme.splash.ThemeContentRepository;
import app.ui.toolbar.BaseToolbarManager;

public class WebScreen  extends BaseScreenHost<BaseApplication, WebViewScreen> {
    /** If a page is in the process of loading */
    public boolean loading;

    /**
     * The client is attached only when a new screen is built, and it serves every later route
     * through setUrl.
     */
    public final WebViewClient client = new PageClient(this.activity);

    static {
        LoggerFactory.getLogger(WebScreen.class);
    }

    public WebScreen(ActivityHolder host, Bundle args) {
        super(host, args);
    }

    @Override
    public ScreenZone openScreen(final String route, final Bundle args) {
        // Every route is OUTER, so createViewFor reuses an existing toolbar manager across web
        // routes.
        return ScreenZone.OUTER;
    }

    @Override
    public void onScreenDetached(final WebViewScreen screen) {
        super.onScreenDetached(screen);
        // The detached screen is released here, because the BaseScreenHost handler does nothing.
        screen.release();
    }

    @Override
    public void onHidden(final String route) {
        super.onHidden(route);

        // Drop the screen reference
        this.screen = null;
    }

    @Override
    public String[] getPermissions() {
        return new String[] { "/theme/legacy", "/theme/licensing" };
    }

    @Override
    public WebViewScreen createScreen(final LayoutInflater inflater, final ViewGroup parent, final String route, final Bundle args) {
        super.createScreen(inflater, parent, route, args);
        Bundle extras = args;

        // Get or create the toolbar (or AppBar)
        final BaseToolbarManager toolbarManager = this.getOrCreateView(route, args);

        if (this.screen == null) {
            WebViewScreen screen = new WebViewScreen(this.activity, inflater, parent, toolbarManager);
            this.screen = screen;

            screen.setWebViewClient(this.client);
        }

        // Parse arguments from state
        String url = null;
        boolean javascript = false;
        // Without a bundle the URL stays null and JavaScript stays off, unless the route switch
        // below supplies a URL.
        if (extras != null) {
            if (extras.containsKey("ac_bst")) {
                toolbarManager.setTitle(args.getString("ac_bst"));
            }

            url = extras.getString("twvc_bks_u");
            javascript = extras.getBoolean("twvc_bks_aj", false);
        }
        // Set on every call, so a reused screen does not keep the JavaScript setting of an earlier
        // route.
        this.screen.setJavaScriptEnabled2(javascript);

        // Display a legacy or licensing screen
        switch (route) {
            // For the legacy and licensing routes the repository URL replaces any URL from the
            // arguments; other routes keep the argument URL.
            case "/theme/legacy":
                url = new ThemeContentRepository(this.app).getLegacyStarterUrl(this.app);
                break;
            case "/theme/licensing":
                url = new ThemeContentRepository(this.app).getLicensingUrl(this.app);
                break;
            default:
                break;
        }

        // Update the URL in the listener AND load it
        if (this.client instanceof PageClient) {
            ((PageClient)this.client).setUrl(url);
        }
        // The client is told the URL before loading, so onReceivedHttpError can match failing
        // requests against it.
        this.screen.loadUrl(url);

        // Return the screen
        return this.screen;
    }

    /**
     * Inner class: it writes the outer presenter's loading flag and reads its screen and host.
     */
    public final class PageClient extends ContentWebViewClient {
        public String url;

        public PageClient(Context context) {
            super(context);
        }

        public void setUrl(final String url) {
            this.url = url;
        }

        /**
         * @see android.webkit.WebViewClient#onPageFinished(WebView, String)
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            WebScreen.this.loading = false;
        }

        /**
         * @see android.webkit.WebViewClient#onPageStarted(WebView, String, Bitmap)
         */
        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WebScreen.this.loading = true;
        }


        /**
         * @see android.webkit.WebViewClient#onReceivedError(WebView, WebResourceRequest, WebResourceError)
         */
        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors for frames other than the main frame are ignored; only a main-frame failure
            // ends loading and may show a message.
            if (!request.isForMainFrame()) {
                return;
            }
            WebScreen.this.loading = false;

            // Show page error
            if (!WebScreen.this.host.getActivity().isFinishing()) {
                // Shown only while the activity is not finishing.
                WebScreen.this.host.showMessage(-1);
            }
        }

        /**
         * Returns early when there is no screen, no request or no URL from setUrl.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            if (WebScreen.this.screen == null || request == null || this.url == null) {
                return;
            }

            // Only react when the error concerns the loaded URL
            if (Uri.parse(this.url).equals(request.getUrl())) {
                // Runs only when the failing request is the URL from setUrl, compared as parsed
                // Uri values; the screen is then told to load null.
                WebScreen.this.screen.loadUrl(null);
            }
        }

    }
}
