/*
 * Hosts the greeting web page in an inner-zone WebView screen. createScreen builds the view and
 * its GreetingWebViewClient once, then on each call sets the title, builds request headers from
 * params and loads the address decoded from a fixed key. The client's URL policy widens in-app
 * loading to hosts with a given suffix. It also intercepts navigations under the app key to sync
 * purchases and leave the screen. Loading state drives the progress indicator, and onHidden drops
 * the screen so that later client callbacks no longer touch it.
 */
package app.greeting.recording;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.contacts.choice.WebScreenView;
import app.greeting.sound.VvmPreferences;
import app.strings.StringDecoder;
import app.theme.navigation.ContentWebViewClient;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import org.slf4j.LoggerFactory;
import rx.Subscriber;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreetingWebScreen extends BaseScreenHost<VVMApplication, WebScreenView> { static { LoggerFactory.getLogger(GreetingWebScreen.class); LoggerFactory.getLogger(GreetingWebScreen.class); }

    /**
     * Created together with the screen and kept after onHidden, so it may outlive the view it
     * updates.
     */
    public GreetingWebViewClient webViewClient;

    public GreetingWebScreen(ActivityHolder context, Bundle params) {
        super(context, params);
    }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String route, Bundle params) {
        return ScreenLifecycle.ScreenZone.INNER;
    }

    @Override
    public void onScreenDetached(WebScreenView layout) {
        super.onScreenDetached(layout);
        // Releases what the layout holds once it is detached.
        layout.release();
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // Cleared before screen is nulled, so the progress indicator is hidden on the old view;
        // afterwards setLoading only changes the flag.
        webViewClient.setLoading(false);
        screen = null;
    }

    @Override
    public String[] getPermissions() {
        return new String[] { "/greeting/webview/inner" };
    }

    @Override
    public WebScreenView createScreen(LayoutInflater inflater, ViewGroup container, String route, Bundle params) {
        super.createScreen(inflater, container, route, params);

        final BaseToolbarManager manager = getOrCreateView(route, params);

        // The view and client are reused across calls while screen is set; only the headers, title
        // and URL are redone each time.
        if(screen == null) {
            screen = new WebScreenView(activity, inflater, container, manager);
            screen.setProgressVisible(true);

            webViewClient = new GreetingWebViewClient(app, new ContentWebViewClient.DefaultUrlPolicy() {
                { LoggerFactory.getLogger(GreetingWebScreen.class); }

                // Hosts ending with this suffix are allowed both as resources and in-app, in
                // addition to what the default policy allows.
                public String hostSuffix = ".content-portal.example";

                @Override
                public boolean isAllowedResource(Uri uri) {
                    return (hostSuffix != null && uri.getHost() != null && uri.getHost().endsWith(hostSuffix)) || super.isAllowedResource(uri);
                }

                @Override
                public boolean isAllowedInApp(Uri uri) {
                    // Hosts ending with the support board name are never allowed in-app, even if
                    // the suffix or the default policy would allow them; a URI with no host passes
                    // that first test and is judged by the rest.
                    return (uri.getHost() == null || !uri.getHost().endsWith("board.support.example")) && ((hostSuffix != null && uri.getHost() != null && uri.getHost().endsWith(hostSuffix)) || super.isAllowedInApp(uri));
                }

                @Override
                public boolean isNavigationHandled(Uri uri) {
                    // Any URI that begins with the app key is handled here and never reaches the
                    // default policy; when a purchase parameter is present it syncs purchases, and
                    // in every case it then goes back.
                    if(uri.toString().startsWith(app.getAppKey())) {
                        final String purchase = uri.getQueryParameter("purchase");
                        if(!TextUtils.isEmpty(purchase)) {
                            try {
                                // A malformed purchase value is caught and ignored, and the sync
                                // below still runs.
                                final JSONObject obj = new JSONObject(purchase);
                                final JSONArray purchases = obj.getJSONArray("ids");
                                if(purchases != null) {
                                    for(int i = 0, len = purchases.length(); i < len; ++i) {
                                        // the purchase ids are not processed
                                    }
                                }
                            } catch(JSONException ignored) {}

                            app.getPushRegistrar().syncPurchases((Subscriber) null);
                        }

                        getLayout().goBack();
                        return true;
                    } else {
                        return super.isNavigationHandled(uri);
                    }
                }
            });
            screen.setWebViewClient(webViewClient);
        }

        // With null params no headers are sent at all, not even the display mode.
        final Map<String, String> headers = new HashMap<>();
        if(params != null) {
            final String currentLine = params.getString("CURRENT_ACTIVE_LINE_NUMBER");
            // The token is looked up for the line named in params; a missing or empty token adds
            // no header.
            final String casToken = VvmPreferences.getCasToken(app, currentLine);
            if(!TextUtils.isEmpty(casToken)) {
                headers.put("Cas-Authentication-Token", casToken);
            }

            headers.put("Display-Mode", "webview");
            headers.put("Referer-VVM", app.getAppKey() + "/greeting/webview/inner");
        }

        manager.setTitle(app.getResources().getString(R.string.vvm_greeting_main_title));
        // When decoding yields null nothing is loaded, and the view keeps what it already shows,
        // including the progress set at creation.
        final String url = StringDecoder.decode("UPS");
        if(url != null) {
            // Recorded so that onReceivedHttpError can recognise an error on this exact page.
            webViewClient.setCurrentUrl(url);
            screen.loadUrl(url, headers);
        }

        return screen;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first goes through the web view's own handling; the base class sees the key
            // only when that handling declines it.
            if(screen.handleBack()) return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Tracks the page's loading state and mirrors it on the outer screen, reading screen afresh on
     * each call so that a dropped view is skipped.
     */
    public final class GreetingWebViewClient extends ContentWebViewClient {
        public String currentUrl;
        public boolean loading;

        public GreetingWebViewClient(Context context, ContentWebViewClient.UrlPolicy policy) {
            super(context, policy);
            loading = false;
        }

        public void setCurrentUrl(String url) {
            currentUrl = url;
        }

        public void setLoading(boolean value) {
            // Only a change of state updates the view, so repeated start or finish events do
            // nothing.
            if(loading != value) {
                loading = value;

                if(screen != null) {
                    screen.setProgressVisible(loading);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setLoading(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            setLoading(true);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources are ignored; only a main-frame failure stops loading and
            // shows a message.
            if (!request.isForMainFrame()) {
                return;
            }
            setLoading(false);

            // No message is shown once the activity is finishing.
            if(!host.getActivity().isFinishing()) {
                host.showMessage(-1);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only an HTTP error for the exact URL loaded in createScreen clears the page; errors
            // on pages reached later or on sub-resources leave it as is. Uri equality compares the
            // whole string, so a trailing-slash difference does not match.
            if(screen != null && request != null && currentUrl != null && Uri.parse(currentUrl).equals(request.getUrl())) {
                screen.loadUrl(null);
            }
        }
    }
}
