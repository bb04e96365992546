/*
 * Shows an alert's content in a WebView and closes itself when there is nothing valid to show.
 * Each start wires the close button, sets up the WebView once and loads the current intent through
 * handleIntent. It finishes when the intent has no alert bundle or the alert has no URL, and new
 * intents replace the stored intent and load into the same WebView. A ContentWebViewClient policy
 * turns navigations that start with the getCallbackUrlPrefix prefix into an alert callback intent
 * sent through AlertService, after which the activity finishes. A main-frame load error also
 * finishes it.
 */
package app.weltevo;

import org.slf4j.LoggerFactory;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvelia.android.vvm.R;
import app.alert.ViewIds;
import app.push.message.PushMessage;
import app.service.intent.ServiceLauncher;
import app.theme.navigation.ContentWebViewClient;

import com.welvelia.android.alerting.AlertService;

/**
 * Activité d'affichage du message.<br />
 * Cette activité charge un fichier HTML dans une webview.
 *
 */
public class WelteVoActivity extends AppCompatActivity {

	/** Alert data */
	public PushMessage alertData;
	
	/** Web view */
	public WebView webView = null;
	
	/** Handler */
	public final Handler handler = new Handler();

	static {
		LoggerFactory.getLogger(WelteVoActivity.class);
	}

	/**
	 * Handle intent.
	 * @param intent intent to handle
	 * @return true if Intent can be handled.
	 */
	public boolean handleIntent (Intent intent) {

		// Get extras
		if (intent.hasExtra("com.welvelia.android.applicationmanager.alert.data")) {

			// Get bundle
			Bundle bundle = intent.getBundleExtra("com.welvelia.android.applicationmanager.alert.data");
			// alertData is kept so a later callback navigation can copy it into the callback
			// intent.
			this.alertData = new PushMessage(bundle);
			
			// Extract URL
			String url = this.alertData.getWebviewUrl();
			String data = intent.getStringExtra("com.welvelia.android.applicationmanager.alert.webview.data");
			
			// Charger
			if (url != null) {
				if (data != null) {
					// With inline HTML, the alert URL serves as the base for relative links and as
					// the history URL; without it the URL itself is loaded.
					this.webView.loadDataWithBaseURL(url, data, "text/html", "utf-8", url);
				} else {
					this.webView.loadUrl(url);
				}
				// True only when a URL is present; a bundle without a URL, or an intent without
				// the bundle, returns false, and onStart then finishes the activity.
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set content view
		this.setContentView(R.layout.theme_webview_notification);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// Appel parent
		super.onNewIntent(intent);
		// Mettre à jour Activité
		this.setIntent(intent);
		// The result is ignored here, unlike in onStart, so an unusable new intent leaves the
		// current page shown.
		this.handleIntent(intent);
	}

	/**
	 * Return url prefix to use to handle app callbacks.
	 * @return url prefix to use to handle app callbacks, <code>null</code> to disable.
	 */
	public String getCallbackUrlPrefix () {
		// With null the navigation policy below never intercepts anything; a subclass returning a
		// prefix turns every URL starting with it into an alert callback.
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();

		final View closeButton = this.findViewById(ViewIds.theme_webview_close);
		// The close button is optional in the layout.
		if (closeButton != null) {
			closeButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					WelteVoActivity.this.finish();
				}
			});
		}
		// Initialiser la Webview
		if (this.webView == null) {
			// Done only once; webView stays set across restarts, and initWebView called on an
			// already set view would finish the activity.
			this.initWebView();
		}
		// Traiter l'intent courrante
		if (! this.handleIntent(this.getIntent())) {
			// Runs on every start, so the stored intent is loaded again each time the activity
			// comes back to the foreground.
			this.finish();
		}
	}
	
	
	/**
	 * Initialiser la webview
	 */
	public void initWebView() {

		// Voir si données pour webview
		if (this.webView == null) {
			// Remplir vue
			this.webView = this.findViewById(ViewIds.theme_webview);
			// Voir si il y a une vue
			if (this.webView == null) {
				// A layout without the WebView leaves nothing to show, so the activity closes.
				this.finish();
				return;
			}
			// Réglages
			final WebSettings webViewSettings = this.webView.getSettings();
			webViewSettings.setJavaScriptEnabled(true);
			webViewSettings.setAllowFileAccess(false);
			webViewSettings.setPluginState(WebSettings.PluginState.OFF);
			webViewSettings.setUseWideViewPort(true);
			// Remove the accessibility JavaScript interfaces
			this.webView.removeJavascriptInterface("accessibility");
			this.webView.removeJavascriptInterface("accessibilityTraversal");
			// Fond quasi transparent
			this.webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
			
			this.webView.setWebViewClient(new ContentWebViewClient(this, new ContentWebViewClient.DefaultUrlPolicy() {
				
				/*
				 * (non-Javadoc)
				 * @see app.theme.navigation.ContentWebViewClient.DefaultUrlPolicy#isNavigationHandled(android.net.Uri)
				 */
				@Override
				public boolean isNavigationHandled(Uri uri) {
					
					// Tester
					String callbackUrlPrefix = WelteVoActivity.this.getCallbackUrlPrefix();
					// Any URL made of the prefix plus any suffix is intercepted, and its full text
					// goes into the callback intent as the action.
					if (callbackUrlPrefix != null && uri.toString().startsWith(callbackUrlPrefix)) {
						// Look for a valid intent
						final Intent callbackIntent = ServiceLauncher
								.findServiceIntent(WelteVoActivity.this);
						if (callbackIntent != null) {
							callbackIntent.setAction("com.welvelia.android.alerting.ALERT_CALLBACK");
							if (WelteVoActivity.this.alertData != null) {
								callbackIntent.putExtra("com.welvelia.android.applicationmanager.alert.data",
										WelteVoActivity.this.alertData.copyInto((Bundle) null));
							}
							callbackIntent.putExtra("com.welvelia.android.alerting.ALERT_CALLBACK.action", uri.toString());
							callbackIntent.putExtra("com.welvelia.android.alerting.ALERT_CALLBACK.source",
									PushMessage.typeName(3));
						}
						// The alert is sent with the WebView's context and the intent found above.
						AlertService.sendAlert(WelteVoActivity.this.webView.getContext(), callbackIntent);
						// finish is posted instead of called directly, so it runs after this
						// navigation callback has returned.
						WelteVoActivity.this.handler.post(new Runnable() {
							@Override
							public void run() {
								WelteVoActivity.this.finish();
							}
						});
						// True marks the navigation as handled by this policy; false leaves it to
						// the client's default handling.
						return true;
					}
					
					return false;
				}
			}) {

				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, android.webkit.WebResourceRequest, android.webkit.WebResourceError)
				 */
				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					super.onReceivedError(view, request, error);
					// Errors in subresources such as images are ignored; only a failing main page
					// closes the activity.
					if (!request.isForMainFrame()) {
						return;
					}
					WelteVoActivity.this.finish();
				}
			});
		} else {
			// Webview déjà initialisée : fermer l'activité
			this.finish();
		}
	}
}
