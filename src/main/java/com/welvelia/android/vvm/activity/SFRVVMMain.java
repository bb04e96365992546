/*
 * Runs the main screen. onCreate registers the greeting router, the hub and the start flow as
 * navigator routes, starts the module checks with their dialogs sent to the start flow, and keeps
 * the route of a launching link. onStart opens the start route once. refresh then opens the hub
 * list, followed by the kept route or the inbox. Links that arrive before startup is done wait in
 * pendingRoute and pendingExtras until refresh. The remaining methods pass activity events to the
 * navigator and store and apply the theme colour.
 */
package com.welvelia.android.vvm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.ErrorHandler;
import app.alert.DelegatingListener;
import app.base.ConfigurationFactory;
import app.base.ScreenLifecycle;
import app.diagnostics.ModuleCheckList;
import app.greeting.recording.HubScreen;
import app.greeting.recording.SplashScreen;
import app.greeting.sound.VvmPreferences;
import app.screen.BaseScreen;
import app.screen.SubtitleCallbacks;
import app.theme.navigation.CrashHandler;
import app.theme.navigation.HubPageClient;
import app.theme.navigation.HubStateController;
import app.time.ErrorDialogHandler;
import app.ui.menu.router.GreetingRouter;
import app.ui.menu.router.LoadingView;

/**
 * Main activity of the application: hosts the start flow, the hub (side menu) and the voicemail
 * screens, and opens the routes of the sfrvvm://alert/&lt;route&gt; links.
 */
public class SFRVVMMain extends NavigatorActivity implements LoadingView,
        ConfigurationFactory<VVMApplication, SubtitleCallbacks> {

    public static final String ROUTE_START = "/theme/start";
    public static final String ROUTE_HOME = "/message";

    /**
     * Installed before setTheme and the base onCreate, and removed last in onDestroy.
     */
    public final CrashHandler crashHandler = new CrashHandler();
    public HubScreen hubScreen;
    public SplashScreen startController;
    public ErrorHandler errorHandler;
    public ErrorDialogHandler errorDialogHandler;
    public BottomBar bottomBar;
    /**
     * Returned by isLoading; set to true by refresh, and otherwise changed only through
     * setLoading.
     */
    public boolean loading = false;
    /**
     * Keeps onStart from reopening the start route when the same instance starts again. It is a
     * plain field, so an instance rebuilt by recreate starts the flow again.
     */
    public boolean started = false;
    /**
     * Path of the route waiting for refresh; null there means the inbox. It is set by onCreate
     * from the launching link and by openRoute before startup is done, and refresh clears it.
     */
    public String pendingRoute = null;
    /**
     * Extras of pendingRoute, always set and cleared together with it.
     */
    public Bundle pendingExtras = null;

    /**
     * The bar at the bottom of the main screen, hidden while the top player is shown.
     */
    public static class BottomBar {
        public final View view;

        public BottomBar(View view) {
            this.view = view;
        }

        public void show() {
            view.setVisibility(View.VISIBLE);
        }

        public void hide() {
            // GONE rather than INVISIBLE, so the bar also gives up its space.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        crashHandler.install(this);
        setTheme(R.style.Theme_VVM);
        super.onCreate(savedInstanceState);

        VVMApplication app = (VVMApplication) getApplication();
        errorHandler = new ErrorHandler(this);
        errorDialogHandler = new ErrorDialogHandler(this);

        // The navigator is created before setContentView; the routes are added to it before any
        // view exists.
        navigator = HubPageClient.create(this, savedInstanceState, R.id.vvm_main_animator, true);
        navigator.addRoute(new GreetingRouter(this));

        hubScreen = new HubScreen(this, savedInstanceState, false);
        // The start flow keeps the blocked gate; the wizard is left out when the start is skipped.
        startController = new SplashScreen(this, savedInstanceState, !app.isSkipped(this), true);
        navigator.addRoutes(hubScreen, startController);

        // Module dialogs and progress of the start-up checks go to the start flow
        DelegatingListener alertListener = new DelegatingListener();
        alertListener.setDelegate(startController);
        app.dispatchEvent(new ModuleCheckList(app, alertListener), startController);

        setContentView(R.layout.vvm_main);
        setSupportActionBar((Toolbar) findViewById(R.id.theme_toolbar));
        // Found through NavigatorActivity.findViewById, so the bar may also come from the theme's
        // views.
        bottomBar = new BottomBar(findViewById(R.id.vvm_main_bottom_bar));

        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            pendingRoute = intent.getData().getPath();
            pendingExtras = intent.getExtras();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // applyThemeColor reads the toolbar from the navigator, so it runs after initViews.
        // Without a toolbar it does nothing.
        navigator.initViews(savedInstanceState);
        applyThemeColor();
    }

    @Override
    public void onStart() {
        super.onStart();
        VVMApplication app = (VVMApplication) getApplication();
        // The application is told the activity is visible and then that it started; onStop undoes
        // this in the reverse order.
        app.onContextVisible(this, true);
        app.onContextStarted(this);

        if (!started) {
            started = true;
            navigator.onSlotChanged(ScreenLifecycle.ScreenZone.INNER);
            // The start route is shown, and onSplashFinished is then called at once with the start
            // controller's own splash arguments.
            getLayout().navigateTo(ROUTE_START);
            startController.onSplashFinished(startController.getSplashArguments());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((VVMApplication) getApplication()).onContextResumed(this);
    }

    @Override
    public void onPause() {
        ((VVMApplication) getApplication()).onContextPaused(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        VVMApplication app = (VVMApplication) getApplication();
        app.onContextStopped(this);
        app.onContextVisible(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((VVMApplication) getApplication()).onContextDetached(this);
        // The crash handler stays in place until after the base onDestroy and the detach have run.
        crashHandler.uninstall();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (data != null) {
            // setIntent keeps getIntent in step with the newest link. An intent without data
            // leaves both the intent and the route untouched.
            setIntent(intent);
            openRoute(data.getPath(), intent.getExtras());
        }
    }

    /**
     * Opens a route once the start flow is over; before that the route is kept for its end.
     */
    public void openRoute(String route, Bundle extras) {
        // startupDone is read at each call. A second link that arrives during the start flow
        // replaces the first, so only the last one opens at refresh.
        if (!startController.startupDone.get()) {
            pendingRoute = route;
            pendingExtras = extras;
            return;
        }
        // The inner slot is chosen before navigating, so the page opens there.
        navigator.onSlotChanged(ScreenLifecycle.ScreenZone.INNER);
        getLayout().navigateWithArgs(route, extras);
    }

    public app.nav.router.Navigator getLayout() {
        // Routes are opened through the application's component registry, not through the
        // navigator field.
        return ((VVMApplication) getApplication()).getComponentRegistry();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The navigator gets every result, whatever the request code.
        navigator.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike ContactsActivity, this activity reacts to no permission itself; all results go to
        // the navigator.
        navigator.dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        navigator.onConfigChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vvm_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigator gets the item first; the base handling runs only when the navigator does
        // not take it.
        return navigator.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    // ---- ActivityHolder

    @Override
    public void logEvent(int action, String category, String label) {
        // The three values are handed unchanged to the error handler.
        errorHandler.showErrorMessage(action, category, label);
    }

    @Override
    public void showMessage(int messageId) {
        // A zero or negative id shows generic_error_retry instead.
        if (messageId > 0) {
            Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.generic_error_retry, Toast.LENGTH_LONG).show();
        }
    }

    // ---- LoadingView

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Called at the end of the start flow: opens the route of the link that started the
     * activity, else the inbox.
     */
    @Override
    public void refresh() {
        // For example, a kept "/x" is opened; with nothing kept, ROUTE_HOME is opened with null
        // extras.
        String route = pendingRoute != null ? pendingRoute : ROUTE_HOME;
        Bundle extras = pendingExtras;
        // Cleared before navigating, so a later refresh opens the inbox and not the same link
        // again.
        pendingRoute = null;
        pendingExtras = null;
        // the main page is loaded: the start controller's waiting dialogs may show from now on
        loading = true;
        // The hub list goes into the side menu, then the page into the inner slot
        navigator.onRoute("/bezel/hubList", null);
        navigator.onSlotChanged(ScreenLifecycle.ScreenZone.INNER);
        // A route that opens in the side panel opens over the inbox
        ScreenLifecycle screen = navigator.getScreen(route);
        if (screen != null && screen.openScreen(route, extras) == ScreenLifecycle.ScreenZone.INNER_RIGHT) {
            getLayout().navigateWithArgs(ROUTE_HOME, null);
        }
        getLayout().navigateWithArgs(route, extras);
    }

    // ---- ConfigurationFactory

    @Override
    public SubtitleCallbacks createConfiguration(BaseScreen<VVMApplication, ?> baseScreen) {
        // Each screen gets its own SubtitleCallbacks, built on that screen.
        return new SubtitleCallbacks(baseScreen);
    }

    // ---- Hub

    public void selectHubItem(int hubItemId) {
        hubScreen.selectItem(hubItemId);
    }

    public HubScreen getHubNavigation() {
        return hubScreen;
    }

    public HubStateController getZoneController() {
        return navigator.getThemeState();
    }

    // ---- Errors

    public ErrorDialogHandler getErrorDialogHandler() {
        return errorDialogHandler;
    }

    public ErrorHandler getErrorManager() {
        return errorHandler;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public ErrorHandler getStateHolder() {
        return errorHandler;
    }

    // ---- Bars and theme colours

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    public boolean isBusinessTheme() {
        // The business theme is the state where the user-theme flag is off; switchTheme flips that
        // flag.
        return !VvmPreferences.isThemeUserActive(this);
    }

    /**
     * Index of the colour picked by the user, negative when none (dark theme).
     */
    public int getThemeColorIndex() {
        return VvmPreferences.getThemeBackground(this);
    }

    /**
     * Colour mode of the screens: the picked colour, negative for the business or dark theme.
     */
    public int getThemeColorMode() {
        // For example, in the business theme this gives -1. In the default theme with a stored
        // index of 2 it gives 2, and with no stored colour it gives the stored negative value.
        return isBusinessTheme() ? -1 : getThemeColorIndex();
    }

    public void setThemeColor(boolean apply, int index) {
        // The index is always stored. With apply false the toolbar keeps its colour until the next
        // applyThemeColor, for example at the next onPostCreate.
        VvmPreferences.setThemeBackground(this, index);
        if (apply) {
            applyThemeColor();
        }
    }

    public void applyThemeColor() {
        int mode = getThemeColorMode();
        Toolbar toolbar = navigator.getToolbar();
        if (toolbar != null) {
            // The mode indexes themeDrawables. With three drawables, mode 1 uses
            // themeDrawables[1], while -1 or 3 falls back to the plain toolbar colour.
            if (mode >= 0 && mode < VvmPreferences.themeDrawables.length) {
                toolbar.setBackgroundResource(VvmPreferences.themeDrawables[mode]);
            } else {
                toolbar.setBackgroundResource(R.color.vvm_main_toolbar_background);
            }
        }
    }

    public void restoreActionBarColor() {
        // Kept next to restoreStatusBarColor; the action bar colour is simply applied again from
        // the stored settings.
        applyThemeColor();
    }

    public void restoreStatusBarColor() {
        // Sets only the window's status bar; the toolbar is left to applyThemeColor.
        getWindow().setStatusBarColor(getResources().getColor(R.color.vvm_main_status_bar));
    }

    /**
     * Dialog to choose the theme: dark, coloured or business. Dark and coloured are both the default
     * (not business) theme, so its button stays selected for either; as on the colour strip, their
     * colour (none, or the strip's) is stored and applied as soon as one is picked.
     */
    public Dialog createThemeSelectionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.vvm_theme_selection_dialog);
        final View defaultTheme = dialog.findViewById(R.id.theme_selection_default_theme);
        final View coloredTheme = dialog.findViewById(R.id.theme_selection_colored_theme);
        final View businessTheme = dialog.findViewById(R.id.theme_selection_business_theme);
        // On opening, the default button is selected for the dark and coloured themes alike, and
        // the business button for the business theme.
        defaultTheme.setSelected(!isBusinessTheme());
        businessTheme.setSelected(isBusinessTheme());
        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click other than business leaves the default button selected; the three
                // lines keep exactly one of coloured and business selected, or neither of them.
                defaultTheme.setSelected(v != businessTheme);
                coloredTheme.setSelected(v == coloredTheme);
                businessTheme.setSelected(v == businessTheme);
                // A business click only moves the selection: no colour is stored and nothing is
                // applied here.
                if (v != businessTheme) {
                    // Coloured keeps the stored index but never goes below 0: a stored -1 gives 0
                    // and a stored 3 stays 3. Dark stores -1. The colour is applied at once in
                    // both cases.
                    setThemeColor(true, v == coloredTheme ? Math.max(0, getThemeColorIndex()) : -1);
                }
            }
        };
        defaultTheme.setOnClickListener(select);
        coloredTheme.setOnClickListener(select);
        businessTheme.setOnClickListener(select);
        // Shown before it is returned, so the caller gets an open dialog, for example to dismiss
        // it.
        dialog.show();
        return dialog;
    }

    /**
     * Switches between the default and the business theme, and rebuilds the screens.
     */
    public void switchTheme() {
        // Stores the opposite of the current theme: from the business theme (flag off) it stores
        // true. recreate then builds a new instance, which runs the start flow again and applies
        // the new colours.
        VvmPreferences.setThemeUserActive(this, isBusinessTheme());
        recreate();
    }
}
