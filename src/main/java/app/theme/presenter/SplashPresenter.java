/*
 * Shows a splash screen built from images named in a saved bundle and hides it by sending a
 * "/theme/splash" link to the navigator. createScreen and createSplashView both build or reuse the
 * SplashScreen, call restoreSplash, and pass its result to scheduleHide. restoreSplash loads the
 * image urls or resources and starts an asynchronous splash-data request, whose callbacks draw the
 * bottom-right image. scheduleHide either navigates at once or posts a SplashHideTask 1500 ms
 * later. Loaded SplashData is kept so that onConfigChanged can redraw the bottom-right image for
 * the new orientation.
 */
package app.theme.presenter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.alert.DrawableIds;
import app.base.ActivityHolder;
import app.base.BaseApplication;
import org.slf4j.LoggerFactory;
import app.theme.events.LinkListener;
import app.theme.screen.SplashScreen;
import app.theme.splash.ThemeContentRepository;
import app.ui.toolbar.BaseToolbarManager;
import app.util.DisplayUtils;

import com.welvelia.android.theme.common.view.data.SplashData;

import java.lang.ref.SoftReference;

public class SplashPresenter<T extends BaseApplication> extends BaseScreenHost<T, SplashScreen> {

    /**
     * Read from the bundle; onSplashError loads it into the bottom-right image with
     * backgroundColor as fallback.
     */
    public String backgroundUrl = null;

    /**
     * A value of 0 means none, and onSplashError then uses the theme_bg drawable instead.
     */
    public int backgroundColor = 0;

    /**
     * Set only by a successful load, so before that onConfigChanged draws nothing.
     */
    public SplashData splashData = null;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the presenter, so the
     * delayed hide runs on that thread.
     */
    public Handler handler = new Handler();

    /**
     * Receives the "/theme/splash" link that ends the splash; when null, no navigation happens.
     */
    public LinkListener navigator = null;

    static {
        LoggerFactory.getLogger(SplashPresenter.class);
    }

    public SplashPresenter(ActivityHolder activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
    }

    @Override
    public void onConfigChanged(Configuration newConfig, boolean portrait) {
        super.onConfigChanged(newConfig, portrait);
        if (screen != null && splashData != null) {
            // Portrait draws the title image and landscape the description image, with
            // backgroundColor passed as the fallback.
            if (portrait) {
                screen.loadBottomRightImageWithFallback(splashData.getTitle(), backgroundColor);
            } else {
                screen.loadBottomRightImageWithFallback(
                    splashData.getDescription(), backgroundColor);
            }

        }
    }

    /**
     * Call this before createScreen or createSplashView, because scheduleHide reads the navigator
     * at that moment and a posted task keeps its own reference.
     */
    public void setNavigator(LinkListener navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // The null check covers a repeated onHidden after the screen was already released.
        if (screen != null) {
            screen.release();
            screen = null;
        }
    }

    // Applies the splash images from the bundle; true when the splash should stay shown before hiding
    public boolean restoreSplash(Bundle savedInstanceState, SplashScreen splash) {
        // Becomes true when any center, center-background, top-left or bottom-right key is found;
        // the default center background does not count.
        boolean hasKnownParams = false;
        // With a null bundle nothing is loaded, no data is requested, and false is returned, so
        // scheduleHide navigates at once.
        if (savedInstanceState != null) {

            // A url key takes precedence over its resource key, and a key holding null still
            // counts as known while loading nothing.
            if (savedInstanceState.containsKey("tsc_bks_su")) {
                String centerUrl = savedInstanceState.getString("tsc_bks_su");
                if (centerUrl != null) {
                    splash.loadCenterImage(centerUrl);
                }
                hasKnownParams = true;
            } else if (savedInstanceState.containsKey("tsc_bki_sr")) {
                splash.setCenterImageResource(savedInstanceState.getInt("tsc_bki_sr"));
                hasKnownParams = true;
            }

            if (savedInstanceState.containsKey("tsc_bks_snu")) {
                String centerBgUrl = savedInstanceState.getString("tsc_bks_snu");
                if (centerBgUrl != null) {
                    splash.loadCenterBgImage(centerBgUrl);
                }
                hasKnownParams = true;
            }// par défaut, fond de l'animation
            else if (savedInstanceState.containsKey("tsc_bki_snr")) {
                splash.setCenterBgImageResource(savedInstanceState.getInt("tsc_bki_snr"));
                hasKnownParams = true;
            } else {
                // This default leaves hasKnownParams unchanged.
                splash.setCenterBgImageResource(DrawableIds.theme_wizard_animation_bg);
            }

            if (savedInstanceState.containsKey("tsc_bks_lu")) {
                String logoUrl = savedInstanceState.getString("tsc_bks_lu");
                if (logoUrl != null) {
                    splash.loadTopLeftImage(logoUrl);
                }
                hasKnownParams = true;
            } else if (savedInstanceState.containsKey("tsc_bki_lr")) {
                splash.setTopLeftImageResource(savedInstanceState.getInt("tsc_bki_lr"));
                hasKnownParams = true;
            }

            if (savedInstanceState.containsKey("tsc_bks_alu")) {
                String adUrl = savedInstanceState.getString("tsc_bks_alu");
                if (adUrl != null) {
                    splash.loadBottomRightImage(adUrl);
                }
                hasKnownParams = true;
            } else if (savedInstanceState.containsKey("tsc_bki_alr")) {
                splash.setBottomRightImageResource(savedInstanceState.getInt("tsc_bki_alr"));
                hasKnownParams = true;
            }

            // Both are read whether or not their keys exist; missing keys give null and 0.
            backgroundUrl = savedInstanceState.getString("tsc_bks_bu");
            backgroundColor = savedInstanceState.getInt("tsc_bki_br", 0);

            // Results may arrive after this method returns, so each callback checks screen again.
            ThemeContentRepository repository = new ThemeContentRepository(app);
            repository.loadSplashData(new ThemeContentRepository.SplashListener() {
                @Override
                public void onSplashError() {
                    // screen is null if onHidden ran before the load finished, and then nothing is
                    // drawn.
                    if (screen != null) {
                        if (backgroundUrl != null) {
                            ((SplashScreen)screen).loadBottomRightImageWithFallback(backgroundUrl,
                                backgroundColor);
                        } else {
                            ((SplashScreen)screen).setBackgroundImage(
                                backgroundColor == 0 ? DrawableIds.theme_bg : backgroundColor);
                        }
                    }
                }

                @Override
                public void onSplash(SplashData splash) {
                    // Stored before the screen check so that later orientation changes can use it.
                    splashData = splash;
                    if (screen != null) {
                        // The same orientation rule as onConfigChanged: portrait draws the title
                        // and landscape the description.
                        if (DisplayUtils.isPortrait(activity)) {
                            ((SplashScreen)screen).loadBottomRightImageWithFallback(splash.getTitle(),
                                backgroundColor);
                        } else {
                            ((SplashScreen)screen).loadBottomRightImageWithFallback(
                                splash.getDescription(), backgroundColor);
                        }
                    }
                }
            });
        }

        return hasKnownParams;
    }

    @Override
    public String[] getPermissions() {
        return new String[] {
            "/theme/splash"
        };
    }

    @Override
    public SplashScreen createScreen(LayoutInflater inflater,
                                        ViewGroup container,
                                        String scheme,
                                        Bundle savedInstanceState) {
        super.createScreen(inflater, container, scheme, savedInstanceState);
        BaseToolbarManager toolbarManager = getOrCreateView(scheme, savedInstanceState);
        if (screen == null) {
            screen = new SplashScreen(activity, inflater, container, toolbarManager);
        }
        // For example, a bundle holding only "tsc_bks_su" returns true, so the hide is posted 1500
        // ms later.
        boolean hasKnownParams = restoreSplash(savedInstanceState, screen);
        scheduleHide(hasKnownParams);

        return screen;
    }

    /**
     * Builds the screen from the activity alone, without an inflater, container or toolbar, then
     * runs the same restore and hide steps as createScreen.
     */
    public SplashScreen createSplashView(Bundle savedInstanceState) {
        if (screen == null) {
            screen = new SplashScreen(activity);
        }
        boolean hasKnownParams = restoreSplash(savedInstanceState, screen);
        scheduleHide(hasKnownParams);
        return screen;
    }

    public void scheduleHide(boolean hasKnownParams) {
        // For example, an empty bundle gives false here and navigation happens immediately,
        // without a delay.
        if (!hasKnownParams) {
            if (navigator != null) {
                navigator.onLinkClicked("/theme/splash");
            }
        } else {
            // The task captures the current navigator, so a later setNavigator does not change
            // where this hide goes.
            handler.postDelayed(new SplashHideTask(navigator), 1500L);
        }
    }

    public static class SplashHideTask implements Runnable {

        /**
         * The soft reference lets the navigator be collected while the task waits; run then does
         * nothing.
         */
        public final SoftReference<LinkListener> navigatorRef;

        static {
            LoggerFactory.getLogger(SplashHideTask.class);
        }

        public SplashHideTask(LinkListener navigator) {
            navigatorRef = new SoftReference<LinkListener>(navigator);
        }

        @Override
        public void run() {
            // This is null if the navigator was collected or was never set.
            LinkListener navigator = navigatorRef.get();
            if (navigator != null) {
                navigator.onLinkClicked("/theme/splash");
            }
        }
    }
}
