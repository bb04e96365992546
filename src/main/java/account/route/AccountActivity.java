package account.route;

import a.b.i.a.f_2;
import a.b.i.a.g_2;
import a.b.i.h.b_2;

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
import app.resources.drawable.ColorIds;
import app.resources.drawable.DrawableIds;
import app.resources.drawable.LayoutIds;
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

import org.slf4j.LoggerFactory;

/**
 * Account manager activity that hosts the theme navigator and sends its lifecycle, key, menu and
 * result events to it.
 */
public class AccountActivity extends BaseAccountActivity
    implements PageProvider, f_2 {

  // Account providers per brand
  public static final LoginAccountProvider SFR_PROVIDER =
      new LoginAccountProvider(
          DrawableIds.account_sfr_welcome,
          DrawableIds.account_sfr_white,
          StringResources.theme_account_login_sfr_name,
          StringResources.theme_account_login_sfr_brand,
          null,
          ThemeResourceIds.theme_account_login_help_first_sfr,
          ThemeResourceIds.theme_account_login_help_lost_sfr,
          ColorIds.theme_account_login_sfr_button_background_color,
          ColorIds.theme_account_login_sfr_dialog_background_color);
  public static final LoginAccountProvider RED_PROVIDER =
      new LoginAccountProvider(
          DrawableIds.account_red_welcome,
          DrawableIds.account_red_white,
          StringResources.theme_account_login_red_name,
          StringResources.theme_account_login_red_brand,
          null,
          ThemeResourceIds.theme_account_login_help_first_red,
          ThemeResourceIds.theme_account_login_help_lost_red,
          ColorIds.theme_account_login_red_button_background_color,
          ColorIds.theme_account_login_red_dialog_background_color);

  public PageRouter loginCallback = null;

  /** The activity's main page controller. */
  public ThemeNavigator delegate;

  public g_2 appCompatDelegate;

  public Navigator navigator;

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
    this.getAppCompatDelegate().a(view, params);
  }

  /**
   * Created on first use and reused, because onCreate asks for it before super.onCreate runs.
   */
  @Override
  public g_2 getAppCompatDelegate() {
    if (this.appCompatDelegate == null) {
      this.appCompatDelegate = g_2.a(this, this);
    }
    return this.appCompatDelegate;
  }

  @Override
  public Navigator getNavigator() {
    return this.navigator;
  }

  @Override
  public View findViewById(int resId) {
    View view = super.findViewById(resId);
    if (view != null) {
      return view;
    }
    return this.delegate.findViewInTheme(resId);
  }

  /**
   * Route comes from the intent's data path, or the login route when there is none.
   */
  public void openInitialRoute() {
    this.delegate.onSlotChanged(ScreenLifecycle.ScreenZone.INNER);

    Intent intent = getIntent();
    String route = "/theme/account/lc2";
    Bundle extras = null;
    if (intent != null) {
      Uri data = intent.getData();
      if (data != null) {
        route = data.getPath();
      }
      extras = intent.getExtras();
      // Extras can be null when the intent carries none, and putParcelable would then throw; the
      // provider key is only set for the two known account types.
      if (accountType != null) {
        if (accountType.equals(getString(StringResources.account_type_sfr))) {
          extras.putParcelable("lc_kbp_dap", SFR_PROVIDER);
        }
        if (accountType.equals(getString(StringResources.account_type_red))) {
          extras.putParcelable("lc_kbp_dap", RED_PROVIDER);
        }
      }
    }
    getNavigator().navigateWithArgs(route, extras);
  }

  @Override
  public MenuInflater getMenuInflater() {
    return this.getAppCompatDelegate().c();
  }

  @Override
  public void invalidateOptionsMenu() {
    this.getAppCompatDelegate().f();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    this.delegate.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    this.getAppCompatDelegate().a(newConfig);
    this.delegate.onConfigChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      // Installed first so failures in the rest of onCreate go to the crash handler.
      errorReporter.install(this);

      // Runs before super.onCreate, and the saved state is handed to it right after.
      this.getAppCompatDelegate().e();

      super.onCreate(savedInstanceState);
      this.getAppCompatDelegate().a(savedInstanceState);

      delegate =
          RouteFragmentDelegate.create(
              this,
              savedInstanceState,
              ViewIds.main,
              false,
              ((BaseApplication) getApplication()).getAppKey());

      // Retrieve a navigation manager for this activity
      this.navigator = ((RouteFragmentDelegate) delegate).getNavigationManager();

      // Without an account type there is no page router to build, so the activity finishes and the
      // router is set to null.
      if (accountType != null) {
        loginCallback = new AccountFragmentFactory(this, accountType);
      } else {
        finish();
      }
      delegate.setPageRouter(loginCallback);

      setContentView(LayoutIds.accountmgr_main);

      this.getAppCompatDelegate().a((Toolbar) findViewById(ViewIds.theme_toolbar));

    } catch (Exception | OutOfMemoryError e) {
      errorReporter.reportToAnalytics(e);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.getAppCompatDelegate().g();
    this.delegate.onDestroy();
    errorReporter.uninstall();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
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
    // Only intents with a data path are routed; the others are ignored and the current intent
    // stays as it was.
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
    this.getAppCompatDelegate().b(savedInstanceState);

    this.delegate.initViews(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();

    delegate.onResume();
  }

  @Override
  public void onStart() {
    this.delegate.onStart();
    this.openInitialRoute();
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    this.getAppCompatDelegate().j();
    this.delegate.unregisterNavigation();
  }

  @Override
  public void setContentView(int layoutResID) {
    this.getAppCompatDelegate().c(layoutResID);
  }

  @Override
  public void setContentView(View view) {
    this.getAppCompatDelegate().a(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    this.getAppCompatDelegate().b(view, params);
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
    this.getAppCompatDelegate().a(title);
  }

  /**
   * Action mode callbacks do nothing, and a null return means no action mode is started.
   */
  @Override
  public void a(b_2 mode) {
  }

  @Override
  public void b(b_2 mode) {
  }

  @Override
  public b_2 a(b_2.a_2 callback) {
    return null;
  }

  @Override
  public void showMessage(int messageId) {
    showMessage(messageId, null, null);
  }

  @Override
  public void showMessage(int messageId, String title, String message) {
  }

  public final CrashHandler errorReporter =
      new CrashHandler() {
        // Strips the library package name out of crash messages before they are reported; the
        // message must not be null.
        @Override
        public String sanitize(String message) {
          return message.replaceAll("services.lib", "A");
        }
      };

  static {
    LoggerFactory.getLogger(AccountActivity.class);
  }
}
