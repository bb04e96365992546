/*
 * Hosts the account-manager screens. onCreate installs the crash handler, sets up AppCompat,
 * builds a RouteFragmentDelegate, keeps its navigator and registers an AccountFragmentFactory for
 * the inherited account type. On the first onStart the starting route is taken from the intent's
 * data path, or a default, and opened with a brand provider chosen by account type; later intents
 * with data are routed through the delegate. Most lifecycle, key, menu and content-view calls are
 * forwarded to the AppCompatDelegate and the ThemeNavigator.
 */
package account.route;

import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.accounts.register.BaseAccountActivity;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.nav.router.Navigator;
import app.resources.drawable.DrawableIds;
import app.resources.drawable.StringResources;
import app.resources.drawable.ThemeResourceIds;
import app.resources.drawable.ViewIds;
import app.theme.navigation.CrashHandler;
import app.theme.navigation.ThemeNavigator;
import app.ui.menu.PageProvider;
import app.ui.menu.router.PageRouter;
import app.util.DisplayUtils;

import account.auth.AccountFragmentFactory;

import com.welvelia.android.theme.widget.LoginAccountProvider;
import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

public class AccountActivity extends BaseAccountActivity
    implements PageProvider, AppCompatCallback {

  // Account providers per brand
  public static final LoginAccountProvider PRIMARY_PROVIDER =
      new LoginAccountProvider(
          DrawableIds.account_sfr_welcome,
          DrawableIds.account_sfr_white,
          StringResources.theme_account_login_sfr_name,
          StringResources.theme_account_login_sfr_brand,
          null,
          ThemeResourceIds.theme_account_login_help_first_sfr,
          ThemeResourceIds.theme_account_login_help_lost_sfr,
          R.color.theme_account_login_sfr_button_background_color,
          R.color.theme_account_login_sfr_dialog_background_color);
  /**
   * Both providers are static and shared by every instance; openInitialRoute puts one of them into
   * the route extras according to the account type.
   */
  public static final LoginAccountProvider SECONDARY_PROVIDER =
      new LoginAccountProvider(
          DrawableIds.account_red_welcome,
          DrawableIds.account_red_white,
          StringResources.theme_account_login_red_name,
          StringResources.theme_account_login_red_brand,
          null,
          ThemeResourceIds.theme_account_login_help_first_red,
          ThemeResourceIds.theme_account_login_help_lost_red,
          R.color.theme_account_login_red_button_background_color,
          R.color.theme_account_login_red_dialog_background_color);

  /**
   * Holds the AccountFragmentFactory built in onCreate and registered with the delegate as a
   * source of routes; it is null before then.
   */
  public PageRouter loginCallback = null;

  /** The activity's main page controller. */
  public ThemeNavigator delegate;

  /**
   * Created lazily by getAppCompatDelegate, so every caller, including early ones, gets the same
   * instance.
   */
  public AppCompatDelegate appCompatDelegate;

  public Navigator navigator;

  /**
   * A per-instance flag, so onStart opens the starting route only on this object's first start and
   * never again after a stop and restart.
   */
  private boolean initialRouteOpened = false;

  public void dispatchRoute(String route, Bundle extras) {
    this.delegate.onRoute(route, extras);
  }

  @Override
  public ThemeNavigator getPageModel() {
    return delegate;
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void addContentView(View view, ViewGroup.LayoutParams params) {
    this.getAppCompatDelegate().addContentView(view, params);
  }

  @Override
  public AppCompatDelegate getAppCompatDelegate() {
    if (this.appCompatDelegate == null) {
      // The activity is both the host and the AppCompatCallback, hence the two this arguments.
      this.appCompatDelegate = AppCompatDelegate.create(this, this);
    }
    return this.appCompatDelegate;
  }

  @Override
  public Navigator getNavigator() {
    return this.navigator;
  }

  @Override
  public View findViewById(int resId) {
    // Views missing from the activity's own hierarchy are then looked up in the theme layout
    // through the delegate.
    View view = super.findViewById(resId);
    if (view != null) {
      return view;
    }
    return this.delegate.findViewInTheme(resId);
  }

  public void openInitialRoute() {
    this.delegate.onSlotChanged(ScreenLifecycle.ScreenZone.INNER);

    Intent intent = getIntent();
    // This default route is used when the intent has no data URI; for example, data with path
    // /acctmgr/confirm replaces it.
    String route = "/theme/account/lc2";
    Bundle extras = null;
    if (intent != null) {
      Uri data = intent.getData();
      if (data != null) {
        route = data.getPath();
      }
      extras = intent.getExtras();
      // Extras can be null when the intent carries none, so an empty bundle is used then; the
      // provider key is only set for the two known account types.
      if (accountType != null) {
        if (extras == null) {
          extras = new Bundle();
        }
        // These are two separate checks. An account type matching neither string leaves the
        // provider key unset, and if both resource strings were equal the secondary provider would
        // win because it is written last.
        if (accountType.equals(getString(StringResources.account_type_sfr))) {
          extras.putParcelable("lc_kbp_dap", PRIMARY_PROVIDER);
        }
        if (accountType.equals(getString(StringResources.account_type_red))) {
          extras.putParcelable("lc_kbp_dap", SECONDARY_PROVIDER);
        }
      }
    }
    // Extras are still null only when there is no intent, or when the account type is null and the
    // intent carries no extras.
    getNavigator().navigateWithArgs(route, extras);
  }

  @Override
  public MenuInflater getMenuInflater() {
    return this.getAppCompatDelegate().getMenuInflater();
  }

  @Override
  public void invalidateOptionsMenu() {
    this.getAppCompatDelegate().invalidateOptionsMenu();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    this.delegate.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    this.getAppCompatDelegate().onConfigurationChanged(newConfig);
    this.delegate.onConfigChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      // The crash handler is installed first so the rest of onCreate can be reported on; the catch
      // below reports exceptions and OutOfMemoryError instead of letting them propagate.
      errorReporter.install(this);

      // AppCompat needs installViewFactory before super.onCreate so its inflation hooks are in
      // place before any layout is inflated.
      this.getAppCompatDelegate().installViewFactory();

      super.onCreate(savedInstanceState);
      this.getAppCompatDelegate().onCreate(savedInstanceState);

      // The delegate is created and shown in the main container without login; the navigator and
      // route registration below both depend on it.
      delegate =
          RouteFragmentDelegate.create(
              this,
              savedInstanceState,
              ViewIds.main,
              false,
              ((BaseApplication) getApplication()).getAppKey());

      // Retrieve a navigation manager for this activity
      this.navigator = ((RouteFragmentDelegate) delegate).getNavigationManager();

      // Without an account type no route factory is built and the activity is asked to finish.
      if (accountType != null) {
        loginCallback = new AccountFragmentFactory(this, accountType);
      } else {
        finish();
      }
      delegate.addRoute(loginCallback);

      setContentView(R.layout.accountmgr_main);

      // The toolbar can only be found after setContentView has inflated the layout.
      this.getAppCompatDelegate().setSupportActionBar((Toolbar) findViewById(ViewIds.theme_toolbar));

    } catch (Exception | OutOfMemoryError e) {
      errorReporter.reportToAnalytics(e);
    }
  }

  @Override
  public void onDestroy() {
    // Teardown runs platform first, then AppCompat, then the delegate, and removes the crash
    // handler last.
    super.onDestroy();
    this.getAppCompatDelegate().onDestroy();
    this.delegate.onDestroy();
    errorReporter.uninstall();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The delegate handles key events first; only events it does not consume reach the default
    // handling.
    if (this.delegate.onKeyDown(keyCode, event)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (this.delegate.onKeyUp(keyCode, event)) {
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onNewIntent(Intent intent) {
    // Intents without a data URI are ignored: they are neither stored with setIntent nor routed.
    Bundle extras = intent.getExtras();
    Uri data = intent.getData();
    if (data != null) {
      setIntent(intent);
      String route = data.getPath();
      dispatchRoute(route, extras);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The platform default is never consulted; the result is the delegate's answer.
    if (this.delegate.onMenuItemSelected(item)) {
      return true;
    }
    return false;
  }

  @Override
  public void onPause() {
    this.delegate.onPause();
    super.onPause();
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    this.getAppCompatDelegate().onPostCreate(savedInstanceState);

    // Theme views are set up only after AppCompat has finished its post-create work.
    this.delegate.initViews(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();

    delegate.onResume();
  }

  @Override
  public void onStart() {
    // The delegate is started before the first route is opened, and super.onStart runs after both.
    this.delegate.onStart();
    if (!this.initialRouteOpened) {
      this.initialRouteOpened = true;
      this.openInitialRoute();
    }
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    this.getAppCompatDelegate().onStop();
    // Navigation is unregistered on every stop, after the platform and AppCompat stop calls.
    this.delegate.unregisterNavigation();
  }

  @Override
  public void setContentView(int layoutResID) {
    this.getAppCompatDelegate().setContentView(layoutResID);
  }

  @Override
  public void setContentView(View view) {
    this.getAppCompatDelegate().setContentView(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    this.getAppCompatDelegate().setContentView(view, params);
  }

  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    int currentRotation = DisplayUtils.getScreenOrientation(this);
    // Screen orientation 3 always forces landscape
    if (currentRotation == 3) {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
    super.setRequestedOrientation(requestedOrientation);
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    this.getAppCompatDelegate().setTitle(title);
  }

  @Override
  public void onSupportActionModeStarted(ActionMode mode) {
  }

  @Override
  public void onSupportActionModeFinished(ActionMode mode) {
  }

  @Override
  public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
    // Returning null lets AppCompat create the action mode itself.
    return null;
  }

  @Override
  public void showMessage(int messageId) {
    logEvent(messageId, null, null);
  }

  @Override
  public void logEvent(int messageId, String title, String message) {
  }

  /**
   * Though declared after onCreate, this is an instance field, so it is initialised before any
   * lifecycle method runs.
   */
  public final CrashHandler errorReporter =
      new CrashHandler() {
        @Override
        public String sanitize(String message) {
          // Every match of the regular expression services.lib in the message is replaced by A.
          return message.replaceAll("services.lib", "A");
        }
      };

  static {
    LoggerFactory.getLogger(AccountActivity.class);
  }
}
