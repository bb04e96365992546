/*
 * Runs a first-launch sequence for an activity: a splash screen, then a wizard, then a tutorial,
 * then a network/blocked check, and finally the main content. Five AtomicBoolean flags record
 * which steps are finished. showNextScreen reads them in that order and routes the inner
 * ScreenNavigator to the first unfinished step, and events such as onLinkClicked, onFinished and
 * onReset set a flag and call showNextScreen again. View and dialog work goes through
 * runOnUiThread, and some of it re-posts itself every postDelayMillis until the activity's
 * LoadingView reports loading.
 */
package app.theme.presenter;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.alert.DrawableIds;
import app.alert.ViewStateListener;
import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.DialogWrapper;
import app.base.ScreenLifecycle;
import c.e.a.k.dialogs.BlockingDialog;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.manager2.AppManagerStore;
import app.module.Module;
import app.module.ModuleListener;
import app.nav.router.BackStack;
import app.screen.BaseScreen;
import app.screen.ScreenProvider;
import app.theme.animation.AnimatedViewBase;
import app.theme.animation.AnimationHelper;
import app.theme.events.LinkListener;
import app.theme.navigation.PackageUtils;
import app.theme.navigation.WindowBackground;
import app.theme.navigation.RatingDialogs;
import app.theme.screen.ComposeScreen;
import app.theme.splash.ThemeContentRepository;
import app.theme.stubs.ScreenCallbacks;
import app.ui.menu.PageProvider;
import app.ui.menu.router.LoadingView;
import app.ui.toolbar.BaseToolbarManager;
import app.ui.toolbar.ToolbarManager;
import app.util.DisplayUtils;

import com.welvelia.android.theme.widget.TipsOverlay;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hosts a single full-screen ComposeScreen, and the startup screens are attached into its layer 3
 * by the ScreenNavigator. The class also receives module errors, view state, dialog callbacks and
 * link clicks, and each of these either advances or pauses the startup sequence.
 */
public class StartController<T extends BaseApplication> extends BaseScreenHost<T,ComposeScreen> implements ModuleListener, ViewStateListener, ScreenCallbacks, LinkListener {

    // ==========================================================
    // Fields
    // ==========================================================

    /**
     * Provides a means for routing between the different screens provided by this host.
     */
    public final ScreenNavigator navigator;

    /**
     * Taken from the holder's activity in the constructor. ScreenNavigator.onRoute uses it to
     * inflate each routed screen.
     */
    public final LayoutInflater layoutInflater;

    /**
     * Provides a mechanism for creating screens.
     */
    public ScreenProvider screenFactory = new ScreenProvider() {

        // Builds a new screen on every call for the two start paths and registers this controller
        // as that screen's listener. Any other path returns null.
        @Override
        public ScreenLifecycle findScreen( final String path ) {

            switch(path) {
                case "/theme/start/tutorial": {
                    // The screen is created with a null saved state, so it starts fresh and does
                    // not restore an earlier instance.
                    TutorialScreen screen = new TutorialController<>(host, null);
                    screen.setListener(StartController.this);
                    return screen;
                }

                case "/theme/start/wizard": {
                    WizardScreen screen = new WizardScreen<>(host, null);
                    screen.setWizardListener(StartController.this);
                    return screen;
                }

                default:
                    return null;
            }

        }


    };

    /**
     * When used to register a callback, this integer value is used as the delay before
     * posting the task.
     */
    public int postDelayMillis = 500;

    /**
     * Provide a means of indicating that the splash screen functionality has been completed.
     */
    public AtomicBoolean splashDone = new AtomicBoolean();

    /**
     * Set at construction when no wizard is available, when availability is lost, or by
     * onFinished. While it is false, showNextScreen routes to the wizard and onTextChanged sends
     * its messages there.
     */
    public AtomicBoolean wizardDone = new AtomicBoolean();

    /**
     * Set by onLinkClicked for the tutorial path or when availability is lost.
     */
    public AtomicBoolean tutorialDone = new AtomicBoolean();

    /**
     * Set when the network is unavailable at construction, when AppManagerStore.isBlocked returns
     * false, or by onFinished or onReset. While it is false after the tutorial, the blocking
     * dialog is shown.
     */
    public AtomicBoolean networkDone = new AtomicBoolean();

    /**
     * Set once by the last branch of showNextScreen, and only if the activity is not finishing. It
     * keeps the final setup and the navigation in onAvailabilityChanged from running after startup
     * has completed.
     */
    public AtomicBoolean startupDone = new AtomicBoolean();

    // ==========================================================
    // Dialog drawing

    public Dialog progressDialog = null;

    /**
     * Created lazily by getAlertDialog and reused by every showConfirmDialog call, so each call
     * has to reset both buttons.
     */
    public ThemedProgressDialog alertDialog = null;

    /**
     * Set to true when showConfirmDialog shows the alert, and set to false when either of its
     * buttons is clicked.
     */
    public AtomicBoolean dialogShowing = new AtomicBoolean();

    /**
     * Indicates a request to finish the activity upon dismissal.
     */
    public AtomicBoolean finishWhenDone = new AtomicBoolean();

    /**
     * Stored by onTextChanged while the wizard is unfinished. onHide2 and onShow2 later forward to
     * it.
     */
    public ScreenCallbacks pendingCallback = null;

    static {
        LoggerFactory.getLogger(StartController.class);
    }

    // ==========================================================
    // Constructors

    public StartController( ActivityHolder holder, Bundle savedState, boolean wizardAvailable, boolean networkAvailable ) {
        // ScreenNavigator's constructor reads the outer app and activity fields, so the navigator
        // is built only after the superclass constructor has run.
        super( holder, savedState );

        navigator = new ScreenNavigator();
        // The screen factory is registered as a route provider. The wizard and tutorial screens it
        // builds are not created until they are asked for.
        navigator.addRoute(screenFactory);

        // With the wizard marked done, showNextScreen goes from the splash straight to the
        // tutorial check.
        if( !wizardAvailable ) {
            // Ensure that we assume wizard has been done.
            wizardDone.set( true );
        }

        // With the network step marked done, showNextScreen never shows the blocking dialog.
        if(!networkAvailable) {
            networkDone.set( true );
        }

        this.layoutInflater = holder.getActivity().getLayoutInflater();

        // Uses the splash screen as the base that drives the next steps.
        SplashPresenter splashScreen = new SplashPresenter<>(holder,savedState);
        // The splash presenter is given this controller as its navigator, so it can report back to
        // this controller.
        splashScreen.setNavigator(this);
        // The override of addRoutes also gives the splash presenter the shared routeHandler as its
        // layout, because it is a BaseScreen.
        navigator.addRoutes(splashScreen);

        // In this class getWizardArguments returns null, so saveBrightness receives null extras.
        Bundle extras = getWizardArguments();

        TutorialScreen.saveBrightness(app, extras);
    }

    // ---------------------------------
    // Helper Overrides

    @Override
    public void onItemChanged( int titleId, int buttonText, int buttonVar, ScreenCallbacks callbacks, boolean resident ) {
        // The resolved string becomes the message and the title is null. If the confirmation
        // dialog is reached, the activity title is used as its title.
        CharSequence seq = activity.getString(titleId);
        onTextChanged( null,seq,buttonText,buttonVar,callbacks,resident);
    }

    /**
     * The work is posted to the UI thread. While the wizard is unfinished, the message and buttons
     * go into the wizard screen and the callbacks are kept for later. After the wizard, a
     * confirmation dialog is shown, but only for a LoadingView activity and only once it reports
     * isLoading. Until then the same Runnable re-posts itself every postDelayMillis (500 ms by
     * default) and repeats all of these checks.
     */
    @Override
    public void onTextChanged(CharSequence title, final CharSequence message, final int buttonText, final int buttonVar, final ScreenCallbacks callbacks, final boolean resident) {

        // Promote this onto the UI Thread
        Runnable r = new Runnable() {

            @Override
            public void run() {
                if( !activity.isFinishing() ) {

                    if( !wizardDone.get() ) {

                        // Save the reference for later
                        pendingCallback = callbacks;

                        // A resident request makes onHide2 finish the activity.
                        finishWhenDone.set(resident);

                        // This is a lookup in the navigator's routes only, so the message is
                        // dropped unless a WizardScreen is registered under this path.
                        ScreenLifecycle screen = navigator.findScreen("/theme/start/wizard");
                        if(screen instanceof WizardScreen) {
                            ((WizardScreen) screen).setMessage(message,buttonText,buttonVar);
                        }

                    } else {

                        if( activity instanceof LoadingView && !activity.isFinishing() ) {

                            // As in onRefresh, the cast only runs when the activity is a
                            // LoadingView.
                            LoadingView loadingView = (LoadingView) activity;

                                // The dialog waits while the view is not loading. For example, a
                                // view that becomes loading after 1.2 s is polled at 0.5 s and 1.0
                                // s, and the dialog is shown on the 1.5 s run.
                                if( !loadingView.isLoading() ) {

                                    // reschedule
                                    activity.getWindow().getDecorView().postDelayed(this,postDelayMillis);

                                } else {

                                    // A null title falls back to the activity title, which is the
                                    // case for calls that come through onItemChanged.
                                    CharSequence alertTitle = title;
                                    if(alertTitle == null) {
                                        alertTitle = activity.getTitle();
                                    }
                                    showConfirmDialog(alertTitle, message, buttonText, buttonVar, callbacks, resident);
                                }
                        }
                    }

                }
            }
        };

        this.activity.runOnUiThread(r);
    }

    // ==========================================================
    // Events

    @Override
    public void onAvailabilityChanged(boolean available) {
        // Losing availability skips both the wizard and the tutorial. Gaining it while the wizard
        // is still pending marks the tips overlay as shown.
        if(!available) {
            wizardDone.set(true);
            tutorialDone.set(true);
        } else {
            if(!wizardDone.get()) {
                TipsOverlay.saveTipsShown(this.app, true);
            }
        }

        // Until startup completes, each availability change clears the back stack and navigates
        // again to the start route, with a boolean extra and a slide animation.
        if( !startupDone.get()) {

            BackStack backStack = app.getListeners();
            if(backStack != null) {
                backStack.clear();
            }

            Bundle args = new Bundle();
            args.putBoolean( "vlh_bkb_lh", true);

            AnimationHelper.AnimationBundles.useSlideAnimation( args );

            getLayout().navigateWithArgs("/theme/start", args);
        }
    }

    @Override
    public String[] getPermissions() {
        // Returns the start route path as the only entry.
        return new String[]{"/theme/start"};
    }

    /**
     * Errors go to the wizard's phase display only after the splash has finished and before the
     * wizard is done. At any other time they are ignored.
     */
    @Override
    public void onModuleError( int error, Module.ModuleType type, String mesg ) {

        // Don't perform any dialog logic if completed or too early
        if( !wizardDone.get() && splashDone.get() ) {
            ScreenLifecycle screen = navigator.findScreen("/theme/start/wizard");
            if (screen != null) {
                if (screen instanceof WizardScreen) {
                    ((WizardScreen) screen).setPhase(type, error, mesg);
                }
            }
        }
    }

    // -----------------------------------------------
    // Helper Methods

    /**
     * Arguments handed to the splash screen once it has finished.
     */
    public Bundle getSplashArguments() {
        // A null result means onSplashFinished passes no arguments to createSplashView.
        return null;
    }

    /**
     * Arguments handed to {@link TutorialScreen} on construction and to the tutorial route.
     */
    public Bundle getWizardArguments() {
        // Passed to the tutorial route in showNextScreen and to TutorialScreen.saveBrightness in
        // the constructor.
        return null;
    }

    /**
     * Arguments handed to the wizard route.
     */
    public Bundle getTutorialArguments() {
        // Passed as the arguments of the wizard route in showNextScreen.
        return null;
    }


    // -----------------------------------------------
    // Events

    @Override
    public void onConfigChanged(Configuration configuration, boolean force)
    {
        super.onConfigChanged(configuration,force);
        // The navigator passes the change on to its currently active screen, together with the
        // orientation.
        navigator.onConfigChanged(configuration);
    }

    /**
     * Does nothing until the splash is done. After that, each call hides the splash and takes the
     * first unfinished step, in order: wizard, tutorial, network check, final setup. For example,
     * with splashDone and wizardDone true and tutorialDone false, it routes to the tutorial. Once
     * all four flags are true, the final setup runs once.
     */
    public void showNextScreen()
    {

        if( splashDone.get() ) {
            ScreenLifecycle screen = navigator.findScreen("/theme/splash");
            screen.onHidden("/theme/splash");

            if (!wizardDone.get()) {
                // The keep-screen-on flag added here is cleared only when the final step runs.
                navigator.onRoute("/theme/start/wizard", getTutorialArguments());
                // ensures we don't go into sleep
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (!tutorialDone.get()) {
                navigator.onRoute("/theme/start/tutorial", getWizardArguments());
            } else {
                if (!networkDone.get()) {
                    // If the app is not blocked, the network step is marked done and this method
                    // runs again, and now reaches the final branch. If it is blocked, the blocking
                    // dialog stays up until onReset or onFinished sets networkDone.
                    if( AppManagerStore.isBlocked( activity, false ) == false ) {
                        networkDone.set(true);
                        showNextScreen();

                    } else {
                        showDialogOnUiThread();
                    }
                } else {
                    if( !startupDone.get() ) {

                        // Remove keep on screen flag, we are done.
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        if(activity.isFinishing() == false) {

                            // The flag is set before the LoadingView check, so an activity that is
                            // not a LoadingView still ends startup here without the refresh and
                            // content loading.
                            startupDone.set(true);

                            if( activity instanceof LoadingView) {
                                // Ensure that the back-stack is cleared
                                BackStack backStack = app.getListeners();
                                if(backStack != null) {
                                    backStack.clear();
                                }

                                // Posts a dismissal of the blocking dialog. getDialog creates that
                                // dialog first if it was never shown.
                                dismissDialog( false);

                                WindowBackground windowUtils = WindowBackground.from( activity );
                                // The background is replaced only when the window already uses a
                                // custom background.
                                if( windowUtils.hasCustomBackground() ) {
                                    windowUtils.setBackground( activity.getResources(), DrawableIds.theme_bg);
                                }

                                LoadingView loadingView = (LoadingView) activity;
                                loadingView.refresh();

                                // The repository is created only here and loads the splash config
                                // and cross references after the loading view has been refreshed.
                                ThemeContentRepository contentRepository = new ThemeContentRepository(app);
                                contentRepository.loadSplashConfig();
                                contentRepository.loadCrossRefs();
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * networkDone is checked again on the UI thread, so the blocking dialog is not shown if the
     * network step finished between posting and running.
     */
    public final void showDialogOnUiThread() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!networkDone.get()) {
                    getDialog().show();
                }
            }
        });
    }

    @Override
    public void onHide2() {
        // A local copy is taken so that the null check and the call use the same reference.
        ScreenCallbacks pendingCallback = this.pendingCallback;
        if( pendingCallback != null ) {
            pendingCallback.onHide2();
        }

        // The flag was set from the resident argument in onTextChanged.
        if(finishWhenDone.get() == true) {
            // Finish the activity
            activity.finish();
        }

    }

    @Override
    public void onShow2() {
        ScreenCallbacks pendingCallback = this.pendingCallback;
        // The stored callback is told only while the host ComposeScreen exists.
        if( pendingCallback != null && this.screen != null ) {
            pendingCallback.onShow2();
        }
    }

    /**
     * Marks the wizard and network steps done, but not the tutorial, so the next step shown is the
     * tutorial unless it is already finished. The loading reset is requested before
     * showNextScreen, and both go through runOnUiThread in that order.
     */
    @Override
    public void onFinished()
    {
        wizardDone.set( true );
        networkDone.set( true );

        final Activity activity = this.activity;
        if( activity instanceof LoadingView ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingView loadingView = (LoadingView) StartController.this.activity;
                    loadingView.setLoading(false);
                }
            });
        }

        // Execute the 'next screen'
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNextScreen();
            }
        });
    }

    /**
     * Works on the blocking dialog from getDialog, which is not the themed alert. onHide passes
     * false and onDismiss passes true, and true also finishes the activity.
     */
    public final void dismissDialog(final boolean finish) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = getDialog();
                dialog.dismiss();
                if(finish) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Builds the splash view with getSplashArguments. Its path is written straight into
     * screenStack[0], without onRoute, so configuration changes and onHidden reach the splash as
     * the active screen.
     */
    public void onSplashFinished(Bundle arguments)
    {
        ScreenLifecycle screenLifecycle = navigator.findScreen("/theme/splash");
        if(screenLifecycle instanceof SplashPresenter) {
            SplashPresenter screen = (SplashPresenter) screenLifecycle;
            if (screen != null) {
                Bundle args = getSplashArguments();
                screen.createSplashView(args);

                navigator.screenStack[0] = "/theme/splash";
            }
        }
    }




    // --------------------------------------------------------
    // Dialog Presentation Management

    public void showResourceDialogWithTitle( final int message, final int buttonText, final int buttonVar, final ScreenCallbacks callbacks, final boolean resident ) {
        // Unlike onItemChanged, this passes a null title to the dialog without falling back to the
        // activity title.
        CharSequence title = null;
        CharSequence seq = activity.getString(message);
        showConfirmDialog( title, seq, buttonText, buttonVar, callbacks, resident );

    }

    /**
     * Dismisses the blocking dialog first, then configures the shared alert again. A button id of
     * 0 removes that button. The positive button reports onShow2 to the callbacks. The negative
     * button reports onHide2 and also finishes the activity when resident is true. The dialog is
     * not cancelable, so only a button closes it.
     */
    public void showConfirmDialog(CharSequence title, final CharSequence message, final int buttonText, final int buttonVar, final ScreenCallbacks callbacks, final boolean resident) {

        onHide();

        final DialogWrapper dialog = getAlertDialog();

        dialog.setTitle(title);
        dialog.setMessage(message);
        if(buttonText != 0) {
            dialog.setPositiveButton(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialogShowing.set(false);
                    // The listener is cleared after the click so that the shared dialog does not
                    // keep this call's callbacks.
                    dialog.setPositiveButton(buttonText, null);
                    if(callbacks != null) {
                        callbacks.onShow2();
                    }
                }
            });
        } else {
            dialog.setPositiveButton(0,null);
        }

        if(buttonVar != 0) {
            dialog.setNegativeButton(buttonVar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialogShowing.set(false);
                    // The negative listener is cleared in the same way, before the callbacks run.
                    dialog.setNegativeButton(buttonVar, null);
                    if(callbacks != null) {
                        callbacks.onHide2();
                    }
                    if(resident) {
                        activity.finish();
                    }
                }
            });
        } else {
            dialog.setNegativeButton(0, null);
        }

        dialog.setCancelable(false);
        dialogShowing.set(true);
        dialog.show();
    }

    /**
     * Created once and reused. Cancelling it finishes the activity through finishFromChild.
     */
    public final Dialog getDialog() {

        if(progressDialog == null) {
            progressDialog = new BlockingDialog(this.activity);
            DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activity.finishFromChild(activity);
                }
            };
            progressDialog.setOnCancelListener(listener);
        }

        return progressDialog;
    }

    public ThemedProgressDialog getAlertDialog() {

        if(alertDialog == null) {
            alertDialog = new ThemedProgressDialog(activity);
        }

        return alertDialog;
    }

    /**
     * Only the splash and tutorial paths set a flag and move the sequence forward. For example,
     * "/theme/start/tutorial" sets tutorialDone, and showNextScreen then goes to the network
     * check. Any other link is ignored.
     */
    @Override
    public void onLinkClicked(String link) {
        boolean handled = false;
        switch(link) {

            case "/theme/splash": {
                splashDone.set( true );
                handled = true;
                break;
            }

            case "/theme/start/tutorial": {
                tutorialDone.set( true );
                handled = true;
                break;
            }
        }

        if(handled) {
            // we should now be able to show the next screen
            showNextScreen();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Lifecycle events are passed on to the navigator after the superclass has handled them.
        navigator.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        navigator.onDestroy();
    }

    @Override
    public void onHide() {
        dismissDialog(false);
    }

    @Override
    public void onDismiss() {
        dismissDialog(true);
    }

    /**
     * Marks the network step done before posting, so the posted showNextScreen moves past the
     * blocking dialog to the final step.
     */
    @Override
    public void onReset() {
        networkDone.set(true);

        // Ensure that we are aligned with the execution continuation
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog(false);
                showNextScreen();
            }
        });

    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // The navigator hides every stacked screen and already releases the ComposeScreen. The
        // check below releases it only if it is still set.
        navigator.onHidden(route);

        if(screen != null) {
            screen.release();
            screen = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        navigator.onResume();
    }

    // -----------------------------------------------
    // Implementation of ScreenHost Interface


    @Override
    public BaseToolbarManager createViewFor( String s, Bundle bundle ) {
        // A new ToolbarManager is returned on every call.
        return new ToolbarManager(activity, null);
    }

    /**
     * The ComposeScreen is created once and reused. Every call also runs showNextScreen, so a
     * recreated host resumes the sequence from the current flags. Routing before this point does
     * nothing, because onRoute needs the screen.
     */
    @Override
    public ComposeScreen createScreen(LayoutInflater inflater, ViewGroup group, String path, Bundle savedState) {
        super.createScreen(inflater, group, path, savedState);
        BaseToolbarManager toolbar = getOrCreateView(path, savedState);
        if (screen == null) {
            screen = new ComposeScreen(activity, inflater, group, toolbar);
            screen.setFullscreen(true);
        }
        showNextScreen();
        return screen;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The navigator sees each key first, and the superclass handles the key only if the
        // navigator does not consume it.
        return navigator.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return navigator.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return navigator.onKeyMultiple(keyCode, repeatCount, event) || super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return navigator.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Uses the same polling as onTextChanged. It re-posts every postDelayMillis until the
     * LoadingView reports isLoading, and then shows the rating prompt.
     */
    @Override
    public void onRefresh() {

        Runnable r = new Runnable() {

            @Override
            public void run() {

                if( activity instanceof LoadingView) {
                    if( !activity.isFinishing()) {
                        LoadingView loadingView = (LoadingView) activity;

                        if( !loadingView.isLoading() ) {
                            // reschedule
                            activity.getWindow().getDecorView().postDelayed(this,postDelayMillis);

                        } else {
                            RatingDialogs.showRatingPrompt( activity );
                        }
                    }
                }
            }
        };

        // place the logic back into the main loop
        activity.runOnUiThread(r);

    }

    /**
     * Polls in the same way, and then shows the NPS survey for the current layout.
     */
    @Override
    public void onShow() {
        Runnable r = new Runnable() {

            @Override
            public void run() {

                if( activity instanceof LoadingView) {
                    if( !activity.isFinishing()) {
                        LoadingView loadingView = (LoadingView) activity;

                        if( !loadingView.isLoading() ) {
                            // reschedule
                            activity.getWindow().getDecorView().postDelayed(this,postDelayMillis);

                        } else {
                            RatingDialogs.showNpsSurvey(activity, getLayout() );
                        }
                    }
                }
            }
        };

        // place the logic back into the main loop
        activity.runOnUiThread(r);
    }

    @Override
    public CharSequence getText() {
        return PackageUtils.getActivityLabel(activity);
    }



    // ==========================================================
    // Class Definitions


    /**
     * Implements the routing mechanisms for this host.
     */
    public class ScreenNavigator extends AnimatedViewBase {


        /**
         * Paths of the hosted screens; index 0 is the active one.
         */
        public final String[] screenStack = new String[]{ null, null };



        /**
         * Router shared with the screens added to this navigator.
         */
        public final app.nav.router.Navigator routeHandler;

        /**
         * The router is created without a back stack. It notifies this navigator and, when the
         * activity is a PageProvider, also that activity's page model.
         */
        public ScreenNavigator( ) {

            // Initialise components
            routeHandler = new app.nav.router.Navigator(StartController.this.app,StartController.this.app.getAppKey());
            routeHandler.setBackStack(null);
            routeHandler.addListener(this);

            // Establish a relationship
            Activity activity = StartController.this.activity;
            if( activity instanceof PageProvider ) {
                routeHandler.addListener(((PageProvider) StartController.this.activity).getPageModel());
            }

        }

        @Override
        public void onConfigChanged(Configuration configuration) {

            // Propagate
            super.onConfigChanged(configuration);

            // The orientation is worked out once and given only to the active screen at
            // screenStack[0].
            boolean isPortrait = DisplayUtils.isPortrait( StartController.this.activity );

            // Propagate
            String path = this.screenStack[0];
            if( path != null ) {
                this.routes.get(path).onConfigChanged(configuration, isPortrait);
            }

        }

        /**
         * Hides every non-null stacked path and then releases the host's ComposeScreen.
         * screenStack is left unchanged.
         */
        public void onHidden(String route) {
            for(String path : this.screenStack ) {
                if (path != null) {
                    ScreenLifecycle screen = this.routes.get(path);
                    if (screen != null) {
                        screen.onHidden(path);
                    }
                }
            }
            if( StartController.this.screen != null ) {
                StartController.this.screen.release();
                StartController.this.screen = null;
            }
        }

        /**
         * Each BaseScreen added here gets routeHandler as its layout, so all hosted screens share
         * one router.
         */
        @Override
        public void addRoutes(ScreenLifecycle... screens) {
            super.addRoutes(screens);
            for(ScreenLifecycle screen : screens ) {
                if( screen instanceof BaseScreen) {
                    ((BaseScreen) screen).setLayout(this.routeHandler);
                }
            }
        }

        @Override
        public boolean hasCustomStack(Intent i) {
            // Returns true for every intent.
            return true;
        }

        @Override
        public boolean handleBack(boolean withinScreen) {
            // Back presses are never consumed here.
            return false;
        }

        /**
         * Only looks up registered routes and creates nothing. It returns null for an unknown
         * path.
         */
        public final ScreenLifecycle findScreen( String path ) {
            return routes.get(path);
        }

        /**
         * Does nothing before createScreen has built the host's ComposeScreen, or when the path is
         * not registered. Otherwise it inflates the screen into layer 3. If attachView succeeds,
         * the screen at screenStack[0] before this call is hidden. Whenever a view is produced,
         * the new path becomes screenStack[0]. For example, routing to the wizard after the splash
         * hides "/theme/splash" and records "/theme/start/wizard".
         */
        @Override
        public void onRoute(final String path, Bundle arguments) {

            if( StartController.this.screen != null ) {

                ScreenLifecycle screen = routes.get(path);

                        Bundle args = new Bundle();
                        if(arguments != null) {
                            // The screen receives a new Bundle holding the caller's entries, while
                            // attachView and getOrCreateView receive the original arguments.
                            args.putAll(arguments);
                        }

                        if(screen == null) {
                            return;
                        }

                        // Only hosted screens that are themselves hosts get a toolbar from
                        // getOrCreateView.
                        if( screen instanceof BaseScreenHost) {
                            ((BaseScreenHost) screen).setLayout(getOrCreateView(path,arguments));
                        }


                        ComposeScreen s = StartController.this.screen;
                        // Layer 3 holds the routed screen content
                        ViewGroup container = s.getLayer(3);

                        if (container != null) {

                            View view = screen.createView(layoutInflater, container, path, args);

                            if (view != null) {
                                if ( s.attachView(3,view,arguments)) {
                                    ScreenLifecycle previous = null;
                                    // Notify the previously active screen ( if any)
                                    if (screenStack[0] != null) {
                                        String previousPath = screenStack[0];
                                        previous = routes.get(previousPath);
                                    }


                                    if(previous != null ) {
                                        previous.onHidden( screenStack[0] );
                                    }

                                }

                                // Indicate that a path is now active
                                screenStack[0] = path;
                            }
                        }

            }
        }

        @Override
        public List<String> getRoutePaths() {
            // Arrays.asList is backed by the array, so the list shows later changes to screenStack
            // and has a fixed size.
            return Arrays.asList(this.screenStack);
        }


    }


}
