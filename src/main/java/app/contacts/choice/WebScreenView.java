/*
 * Builds the web page screen on top of WebViewScreen and allows media playback without a user
 * gesture on API 17 and above. handleBack steps back through the page history.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.theme.screen.WebViewScreen;
import app.ui.toolbar.BaseToolbarManager;

/**
 * Model for Web Page screen
 *
 */
public class WebScreenView extends WebViewScreen {

    static {
        LoggerFactory.getLogger(WebScreenView.class);
    }

    public WebScreenView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager) {
        super(activity, inflater, parent, toolbarManager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and later, media in the page can start playing without the user first
            // touching it.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    public boolean handleBack() {
        // Returns true when back was used to go to an earlier page, and false when there is no
        // history left so the caller can handle back itself.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
