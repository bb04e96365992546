/*
 * Manages an activity's screens in four zones (HUB, INNER, INNER_RIGHT, OUTER), keeps the id of
 * the screen held in each zone, and swaps views as the navigator routes. onRoute is the main path.
 * It asks the target screen which zone it opens into and picks the screen being replaced with
 * resolveIdForTransition. It then saves that screen's state, runs the transition hooks, inflates
 * the new view into the zone's container, adds a back stack entry and animates the view in with
 * transitionToSlot. In bezel mode a SwipeView holds the hub and right-side views, and open, close
 * and toggle requests are posted as ModeChangeTask runnables. showThemeLayout must run before
 * initViews, which attaches the views, animators and drawer toggles.
 */
package app.theme.navigation;

import org.slf4j.LoggerFactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SFRDrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.base.ScreenLifecycle.ScreenZone;
import app.screen.ScreenState;
import app.nav.router.BackStack;
import app.nav.router.Navigator;
import com.welvelia.android.vvm.R;
import app.ui.menu.MenuItemListener;
import app.theme.animation.AnimatedViewBase;
import app.theme.animation.AnimationHelper;
import app.theme.presenter.BaseScreenHost;
import app.ui.swipe.SwipeView;
import app.util.DisplayUtils;

import com.welvelia.android.theme.widget.SFRViewAnimator;
import com.welvelia.android.theme.widget.TipsOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as a listener of its Navigator in either base constructor and again in onStart;
 * unregisterNavigation removes it, and onDestroy removes it from the application's registry.
 */
public class ThemeNavigator extends AnimatedViewBase implements TipsOverlay.TipsOverlayListener {

    /**
     * Supplies the support action bar; every action bar call here goes through
     * host.getSupportActionBar() and does nothing when that returns null.
     */
    public final android.support.v7.app.AppCompatDelegate host;

    /**
     * Filled by initViews and addToolbarToggle. The static dispatch helpers drop null entries
     * while iterating, and removeSwipeListener removes the toggle of a SwipeCallback that is
     * removed.
     */
    public final ArrayList<android.support.v7.app.ActionBarDrawerToggle> drawerToggles;
    /**
     * Maps a screen path to the right-side state to restore when that screen is left;
     * updateBezelForTransition adds an entry and removes it once used.
     */
    public final HashMap<String, Boolean> pendingRestores;
    public final Activity activity;

    /**
     * Shared by both animators; onRoute stores the screen being shown here so that its onStart
     * runs when the animation ends.
     */
    public PendingScreenListener animationListener;
    public LayoutInflater layoutInflater;
    /**
     * Zone of the last screen switched in by onRoute; null until the first route, and left
     * unchanged when the routed screen was already showing.
     */
    public ScreenZone currentSlot;
    /**
     * Set only by showThemeLayout in bezel mode; the methods that use it without a null check do
     * so only when useBezel is true.
     */
    public SwipeView swipeLayout;
    /**
     * Holds the last view given to setLeftSideView or setRightSideView. initViews needs it
     * non-null in bezel mode, and showThemeLayout sets it through setContentLayout.
     */
    public View sideView;

    /**
     * Found by initViews as the view with contentId; it must be an SFRViewAnimator, or initViews
     * throws.
     */
    public SFRViewAnimator innerAnimator;
    public SFRViewAnimator externalAnimator;

    /**
     * Inflated by showThemeLayout from the bezel or the plain theme layout, but added to the
     * activity only in initViews; findViewInTheme searches it.
     */
    public View themeRootView;
    /**
     * First child of the activity's content view at initViews time; it is moved into the theme
     * layout, either through the swipe layout or into the plain root container.
     */
    public View originalContent;

    /**
     * Told which zones are available in initViews and which zone is current after each switch in
     * onRoute; its hub and right slots also listen to the swipe layout.
     */
    public final HubStateController themeState;
    public TipsOverlay tipsOverlay;
    /**
     * Task posted to the handler but not yet run; set back to null by the task once it has run,
     * which lets scheduleModeChange tell whether a request is still waiting.
     */
    public ModeChangeTask pendingAction;
    /**
     * When set before a toggle is built, it becomes that toggle's arrow drawable, and a tinted
     * home-as-up icon is added.
     */
    public android.support.v7.graphics.drawable.DrawerArrowDrawable drawerListener;

    public Navigator navigationManager;

    /**
     * One id per zone, read and written through getIdForSlot and setIdForSlot; outerId is cleared
     * when a screen goes to any other zone.
     */
    public String hubId;
    public String outerId;
    public String innerId;
    public String innerRightId;

    public Toolbar toolbar;

    /**
     * Chosen once by showThemeLayout's withSlider argument; it decides whether the SwipeView
     * exists and every bezel branch below.
     */
    public boolean useBezel;
    /**
     * View id of the inner container, given to showThemeLayout and resolved in initViews.
     */
    public int contentId;
    /**
     * Set by showThemeLayout; initViews does nothing while it is false.
     */
    public boolean prepared;

    static {
        LoggerFactory.getLogger(ThemeNavigator.class);
    }

    /**
     * Uses the activity's own AppCompat delegate as host and the application's component registry
     * as navigator.
     */
    public ThemeNavigator(android.support.v7.app.AppCompatActivity activity) {
        this(activity, activity.getDelegate());
    }

    /**
     * Uses the activity's own delegate, but builds a separate Navigator for servicePath instead of
     * using the application's registry.
     */
    public ThemeNavigator(android.support.v7.app.AppCompatActivity activity, String servicePath) {
        this(activity, activity.getDelegate(), servicePath);
    }

    /**
     * The navigator comes from the application, which must be a BaseApplication; otherwise an
     * IllegalArgumentException is thrown after the other fields are already set.
     */
    public ThemeNavigator(Activity activity, android.support.v7.app.AppCompatDelegate host) {

        externalAnimator = null;
        innerAnimator = null;
        pendingAction = null;
        drawerListener = null;
        tipsOverlay = null;
        animationListener = new PendingScreenListener();
        drawerToggles = new ArrayList<>();
        pendingRestores = new HashMap<>();

        currentSlot = null;

        hubId = null;
        innerId = null;
        innerRightId = null;
        outerId = null;

        useBezel = false;
        contentId = 0;
        prepared = false;

        themeState = new HubStateController();

        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
        this.host = host;

        Application app = activity.getApplication();

        if (app instanceof BaseApplication) {
            navigationManager = ((BaseApplication) app).getComponentRegistry();
            navigationManager.addListener(this);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Builds a new Navigator over the application and servicePath, so any Application class works
     * here; the listener is added before the navigator is stored.
     */
    public ThemeNavigator(Activity activity, android.support.v7.app.AppCompatDelegate host, String servicePath) {

        externalAnimator = null;
        innerAnimator = null;
        pendingAction = null;
        drawerListener = null;
        tipsOverlay = null;
        animationListener = new PendingScreenListener();
        drawerToggles = new ArrayList<>();
        pendingRestores = new HashMap<>();

        currentSlot = null;

        hubId = null;
        innerId = null;
        innerRightId = null;
        outerId = null;

        useBezel = false;
        contentId = 0;
        prepared = false;

        themeState = new HubStateController();

        this.activity = activity;
        this.host = host;

        Application app = activity.getApplication();
        Navigator registry = new Navigator(app, servicePath);
        registry.addListener(this);

        navigationManager = registry;
        layoutInflater = activity.getLayoutInflater();
    }

    /**
     * After the superclass teardown, this listener is removed from the application's registry, but
     * only when the application is a BaseApplication.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        Application app = activity.getApplication();

        if (app instanceof BaseApplication) {
            BaseApplication base = (BaseApplication)app;
            Navigator registry = base.getComponentRegistry();

            registry.removeListener(this);
        }
    }

    /**
     * Back presses go to handleBack with fromHome false. An open hub then closes only when the
     * back stack has more than one entry.
     */
    @Override
    public boolean onBackPressed() {
        return handleBack(false);
    }

    /**
     * In bezel mode the drawer takes the back action before history does. Example: zone INNER, no
     * right list open, hub closed, one back stack entry and an openable layout: the hub opens and
     * true is returned. With two entries the call falls through to goBack. A null back stack
     * counts as zero entries.
     */
    @Override
    public boolean handleBack(boolean fromHome) {

        if (useBezel) {
            BackStack bs = navigationManager.getBackStack();
            int entryCount = (bs != null ? bs.size() : 0);

            // While the right list is open, the drawer is left alone; the request falls through to
            // goBack.
            if ((currentSlot != ScreenZone.OUTER) && (!swipeLayout.isRightOpen() || swipeLayout.isInnerShown())) {
                // With the hub open, close it when Home was pressed while the inner screen is
                // hidden, or when there is history. Otherwise return false without calling goBack.
                if (swipeLayout.isOpen()) {
                    if ((!swipeLayout.isInnerShown() && fromHome) || (entryCount > 1)) {
                        scheduleModeChange(ModeChangeTask.MODE_CLOSE_BUTTONS);
                        return true;
                    }
                    return false;
                }

                // A closed hub with at most one entry opens instead, so back does not leave the
                // first screen while the hub can still open.
                if ((entryCount <= 1) && swipeLayout.isOpenable()) {
                    scheduleModeChange(ModeChangeTask.MODE_OPEN_BUTTONS);
                    return true;
                }
            }

            return navigationManager.goBack();
        }

        return navigationManager.goBack();
    }

    /**
     * While the tips overlay is shown, MENU and BACK are consumed here and reach neither the
     * superclass nor the back handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        TipsOverlay overlay = tipsOverlay;

        if ((null != overlay) && (overlay.isShown())) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
            }
        }

        if (super.onKeyUp(keyCode, event)) return true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the first event of a held key counts as a back press; repeated key-ups with a
            // non-zero repeat count are ignored.
            if (event.getRepeatCount() == 0) return this.onBackPressed();
            break;
        default:
            break;
        }

        return false;
    }

    /**
     * Copies only those of the five flag keys that are present, as booleans, then merges the
     * superclass's extras over them. A null bundle gives an empty result, and the superclass is
     * not called. decorateExtras strips the same five keys.
     */
    @Override
    public Bundle collectExtras(Bundle fragmentArgs) {

        Bundle result = new Bundle();

        if (fragmentArgs != null) {

            if (fragmentArgs.get("AB.ST") != null) {
                result.putBoolean("AB.ST", fragmentArgs.getBoolean("AB.ST"));
            }

            if (fragmentArgs.get("AB.HT") != null) {
                result.putBoolean("AB.HT", fragmentArgs.getBoolean("AB.HT"));
            }

            if (fragmentArgs.get("BZS.SA") != null) {
                result.putBoolean("BZS.SA", fragmentArgs.getBoolean("BZS.SA"));
            }

            if (fragmentArgs.get("BZS.SB") != null) {
                result.putBoolean("BZS.SB", fragmentArgs.getBoolean("BZS.SB"));
            }

            if (fragmentArgs.get("BZS.OR") != null) {
                result.putBoolean("BZS.OR", fragmentArgs.getBoolean("BZS.OR"));
            }

            result.putAll(super.collectExtras(fragmentArgs));
        }

        return result;
    }

    /**
     * Lists the ids of the screens the user can see, in hub, right, inner order. Example: bezel
     * on, hub open, right list closed, inner shown gives [hubId, innerId]. In the OUTER zone only
     * outerId is returned. Menu and permission results are sent to these screens.
     */
    @Override
    public List<String> getRoutePaths() {

        ArrayList<String> result = new ArrayList<>();

        if (currentSlot == ScreenZone.OUTER) {
            result.add(outerId);
        } else {
            if (useBezel) {
                if (swipeLayout.isOpen()) result.add(hubId);
                if (swipeLayout.isRightOpen()) result.add(innerRightId);
                // While a list is open, the inner screen is hidden behind the bezel and is left out.
                if (!swipeLayout.isInnerShown()) return result;
            }
            result.add(innerId);
        }

        return result;
    }

    /**
     * Empty hook for subclasses; dispatchTransition calls it last.
     */
    public void onAfterTransition(ScreenLifecycle oldScreen, String oldPath, ScreenLifecycle newScreen, String newPath, Bundle extras) {}

    /**
     * Empty hook for subclasses; dispatchTransition calls it first, before the bezel right side
     * changes.
     */
    public void onBeforeTransition(ScreenLifecycle oldScreen, String oldPath, ScreenLifecycle newScreen, String newPath, Bundle extras) {}

    /**
     * Empty hook for subclasses; runs right after updateBezelForTransition.
     */
    public void onTransitionFinished(ScreenLifecycle oldScreen, String oldPath, ScreenLifecycle newScreen, String newPath, Bundle extras) {}

    /**
     * The right side opens when the new screen's zone is INNER_RIGHT, unless the vlh_bkb_lh extra
     * sets its state. Example: screen A opens in INNER_RIGHT, so the side opens and A maps to
     * false. A later route from A to an INNER screen without that extra finds A, closes the side
     * and removes the entry. newScreen must be non-null, and openScreen is called on it again
     * here.
     */
    public void updateBezelForTransition(ScreenLifecycle oldScreen, String oldPath, ScreenLifecycle newScreen, String newPath, Bundle extras) {

        if (useBezel) {
            boolean rightSide;
            boolean rightState;

            if (ScreenZone.INNER_RIGHT == newScreen.openScreen(newPath, extras)) {
                rightSide = true;
                rightState = true;
            } else {
                rightSide = false;
                rightState = false;
            }

            // A value given in the extras takes precedence over the zone default
            if ((extras != null) && extras.containsKey("vlh_bkb_lh")) {
                rightState = extras.getBoolean("vlh_bkb_lh");
                rightSide = true;
            }

            // With no right-side request, only a state recorded for the screen being left is
            // applied; otherwise the side stays as it is.
            if (!rightSide) {
                if (pendingRestores.containsKey(oldPath)) {
                    swipeLayout.setRightSideState(pendingRestores.get(oldPath).booleanValue());
                    pendingRestores.remove(oldPath);
                }
            } else {
                // An explicit false in the extras still counts as a request, so the side closes
                // and nothing is recorded for restoring.
                swipeLayout.setRightSideState(rightState);

                if (rightState) {
                    pendingRestores.put(newPath, false);
                }
            }
        }
    }

    /**
     * Fixed order: before-hook, bezel right side, finished-hook, after-hook. onRoute calls this
     * before the new view is created.
     */
    public void dispatchTransition(ScreenLifecycle oldScreen, String oldPath, ScreenLifecycle newScreen, String newPath, Bundle extras) {
        onBeforeTransition(oldScreen, oldPath, newScreen, newPath, extras);
        updateBezelForTransition(oldScreen, oldPath, newScreen, newPath, extras);
        onTransitionFinished(oldScreen, oldPath, newScreen, newPath, extras);
        onAfterTransition(oldScreen, oldPath, newScreen, newPath, extras);
    }

    /**
     * Does nothing without a swipe layout, so in plain mode listeners are dropped.
     */
    public void addSwipeListener(SwipeView.SwipeListener listener) {
        if (swipeLayout != null) {
            swipeLayout.addSwipeListener(listener);
        }
    }

    /**
     * Also drops the callback's toggle from drawerToggles, so later configuration, menu and
     * indicator dispatches skip it.
     */
    public void removeSwipeListener(SwipeView.SwipeListener listener) {
        if (listener instanceof SwipeCallback) {
            drawerToggles.remove(((SwipeCallback) listener).toggle);
        }

        if (swipeLayout != null) {
            swipeLayout.removeSwipeListener(listener);
        }
    }

    /**
     * Decides how the bezel reacts after a route. Entering INNER_RIGHT from another zone toggles.
     * Leaving INNER_RIGHT for HUB or INNER closes. Otherwise a back route or an OUTER target
     * changes nothing, and the BZS flags choose close, open or toggle. Example: INNER to INNER
     * with BZS.SB opens; with no flags nothing happens.
     */
    public void handleSwipeState(TransitionFlags flags, ScreenZone sourceSlot, ScreenZone targetSlot) {

        if(useBezel) {

            if ((sourceSlot == targetSlot) || (targetSlot != ScreenZone.INNER_RIGHT)) {

                // Leaving the right side for anything but the outer slot closes the bezel
                if ((sourceSlot != targetSlot) && (sourceSlot == ScreenZone.INNER_RIGHT) && (targetSlot != ScreenZone.OUTER)) {
                    scheduleModeChange(ModeChangeTask.MODE_CLOSE_BUTTONS);
                    return;
                }

                // A null source never matches the check above, so a first route reaches here.
                if (flags.loadingBack || (targetSlot == ScreenZone.OUTER)) return;

                // BZS.SA wins when both SA and SB are set; BZS.OR toggles only when neither is
                // set.
                if (flags.bezelA) {
                    scheduleModeChange(ModeChangeTask.MODE_CLOSE_BUTTONS);
                    return;
                }

                if (flags.bezelB) {
                    scheduleModeChange(ModeChangeTask.MODE_OPEN_BUTTONS);
                    return;
                }

                if (!flags.bezelOrientation) return;
            }

            scheduleModeChange(ModeChangeTask.MODE_TOGGLE_BUTTONS);
        }
    }

    public void closeDrawer() {
        scheduleModeChange(ModeChangeTask.MODE_CLOSE_BUTTONS);
    }

    public android.support.v7.app.AppCompatDelegate getHost() {
        return host;
    }

    /**
     * Unlisted zones fall back to innerId. A null zone throws in the switch, but
     * resolveIdForTransition never passes one, because a null source leads to the target or to no
     * id.
     */
    public String getIdForSlot(ScreenZone zone) {

        String id = null;

        switch (zone) {
        case HUB:
            id = hubId;
            break;
        case INNER_RIGHT:
            id = innerRightId;
            break;
        case OUTER:
            id = outerId;
            break;
        case INNER:
        default:
            id = innerId;
            break;
        }

        return id;
    }

    /**
     * Same walk as getRoutePaths, but each visible id replaces the one before it. Example: hub and
     * right list open, inner hidden gives innerRightId; inner shown gives innerId.
     */
    public String getCurrentScreenId() {

        String currentId = null;

        if (currentSlot == ScreenZone.OUTER) {
            currentId = outerId;
        } else {
            if (useBezel) {
                if (swipeLayout.isOpen()) currentId = hubId;
                if (swipeLayout.isRightOpen()) currentId = innerRightId;
                if (!swipeLayout.isInnerShown()) return currentId;
            }
            currentId = innerId;
        }

        return currentId;
    }

    /**
     * Picks the id of the screen being replaced, or null when none is. Example: INNER to HUB gives
     * hubId, OUTER to INNER gives outerId, INNER_RIGHT to INNER gives innerRightId. INNER to
     * INNER_RIGHT and HUB to OUTER give null, so onRoute saves and hides nothing.
     */
    public String resolveIdForTransition(ScreenZone sourceSlot, ScreenZone targetSlot) {

        String result = null;

        switch (targetSlot) {
        case HUB:
        case INNER:
            if ((sourceSlot != targetSlot) && (sourceSlot != ScreenZone.OUTER) && (sourceSlot != ScreenZone.INNER_RIGHT)) {
                result = getIdForSlot(targetSlot);
            } else {
                result = getIdForSlot(sourceSlot);
            }
            break;
        case INNER_RIGHT:
            if ((sourceSlot == targetSlot) || (sourceSlot == ScreenZone.OUTER)) {
                result = getIdForSlot(sourceSlot);
            }
            break;
        case OUTER:
            if (sourceSlot == targetSlot) {
                result = getIdForSlot(sourceSlot);
            }
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * Tells onRoute whether id is already visible in zone; a null id is never showing. An open
     * right list replaces the hub test, so hubId does not count while the right list is open.
     * Example: right open, inner shown, zone INNER_RIGHT with innerRightId gives true.
     */
    public boolean isSlotShowing(ScreenZone zone, String id) {

        boolean result = false;

        if (id != null) {

            if (currentSlot == ScreenZone.OUTER) {
                if ((zone == ScreenZone.OUTER) && id.equals(outerId)) result = true;
            } else {
                if (useBezel) {
                    boolean showing = (swipeLayout.isOpen()) && (zone == ScreenZone.HUB) && (id.equals(hubId));

                    if (swipeLayout.isRightOpen()) {
                        showing = (zone == ScreenZone.INNER_RIGHT) && (id.equals(innerRightId));
                    }

                    if (swipeLayout.isInnerShown()) {
                        result = (zone == ScreenZone.INNER) && (id.equals(innerId));
                        result |= showing;
                    } else {
                        result = showing;
                    }
                } else {
                    if ((zone == ScreenZone.INNER) && (id.equals(innerId))) result = true;
                }
            }
        }

        return result;
    }

    public void unregisterNavigation() {

        if (null != navigationManager) {
            navigationManager.removeListener(this);
        }
    }

    /**
     * Adds the listener again after unregisterNavigation; does nothing while there is no
     * navigator.
     */
    public void onStart() {
        if(null != navigationManager) {
            navigationManager.addListener(this);
        }
    }

    /**
     * Passes the zone to the back stack's removeByCallback; nothing happens when there is no back
     * stack.
     */
    public void onSlotChanged(ScreenZone slot) {

        BackStack stack = navigationManager.getBackStack();

        if (stack != null) {
            stack.removeByCallback(slot);
        }

    }

    /**
     * A hub id first has its back stack entry removed; onRoute calls this after addEntry for the
     * same id. Storing an id in any zone except OUTER clears outerId. Example: setIdForSlot("x",
     * INNER) sets innerId to x and outerId to null. OUTER leaves the other ids as they are.
     */
    public void setIdForSlot(String id, ScreenZone zone) {

        BackStack stack = navigationManager.getBackStack();

        switch (zone) {
        case HUB:
            if (stack != null) stack.removeEntry(id);
            hubId = id;
            break;
        case INNER_RIGHT:
            innerRightId = id;
            break;
        case INNER:
            innerId = id;
            break;
        case OUTER:
            outerId = id;
            return;
        default:
            return;
        }

        // Any screen outside the outer slot clears it
        outerId = null;
    }

    /**
     * Ignored in plain mode; otherwise the view is stored in sideView and placed on the swipe
     * layout's right side.
     */
    public void setRightSideView(View v) {

        if ((swipeLayout != null)) {
            sideView = v;
            swipeLayout.setRightView(sideView);
        }

    }

    /**
     * Shares sideView with setRightSideView, so the field holds whichever side was set last.
     */
    public void setLeftSideView(View v) {

        if ((swipeLayout != null)) {
            sideView = v;
            swipeLayout.setLeftView(sideView);
        }

    }

    /**
     * A request with the same mode as the one still waiting is dropped. A different mode removes
     * the waiting task from the handler and posts the new one. Example: close then open before the
     * handler runs leaves only the open. handler comes from the superclass.
     */
    public void scheduleModeChange(int newMode) {

        if (null != pendingAction) {
            if (newMode == pendingAction.mode) return;
            handler.removeCallbacks(pendingAction);
        }

        pendingAction = new ModeChangeTask(newMode);
        handler.post(pendingAction);
    }

    /**
     * Null entries are removed from the given list while the others are synced, so the list must
     * allow removal through its iterator.
     */
    public final void syncToggles(List<android.support.v7.app.ActionBarDrawerToggle> toggles) {

        Iterator<android.support.v7.app.ActionBarDrawerToggle> it = toggles.iterator();

        while (it.hasNext()) {
            android.support.v7.app.ActionBarDrawerToggle toggle = it.next();

            if (null == toggle) {
                it.remove();
                continue;
            }

            toggle.syncState();
        }
    }

    /**
     * Passes the new configuration to each toggle, removing null entries as it goes.
     */
    public static void dispatchConfiguration(List<android.support.v7.app.ActionBarDrawerToggle> toggles, Configuration newConfig) {

        Iterator<android.support.v7.app.ActionBarDrawerToggle> it = toggles.iterator();

        while (it.hasNext()) {
            android.support.v7.app.ActionBarDrawerToggle toggle = it.next();

            if (null != toggle) {
                toggle.onConfigurationChanged(newConfig);
            } else {
                it.remove();
            }
        }
    }

    /**
     * Offers the item to every toggle, whatever each returns.
     */
    public static void dispatchMenuItem(List<android.support.v7.app.ActionBarDrawerToggle> toggles, MenuItem item) {

        Iterator<android.support.v7.app.ActionBarDrawerToggle> it = toggles.iterator();

        while (it.hasNext()) {
            android.support.v7.app.ActionBarDrawerToggle toggle = it.next();

            if (null != toggle) {
                toggle.onOptionsItemSelected(item);
            } else {
                it.remove();
            }
        }
    }

    /**
     * Sets the drawer indicator on each toggle, removing null entries as it goes.
     */
    public static void dispatchIndicatorEnabled(List<android.support.v7.app.ActionBarDrawerToggle> toggles, boolean enabled) {

        Iterator<android.support.v7.app.ActionBarDrawerToggle> it = toggles.iterator();

        while (it.hasNext()) {
            android.support.v7.app.ActionBarDrawerToggle toggle = it.next();

            if (null != toggle) {
                toggle.setDrawerIndicatorEnabled(enabled);
            } else {
                it.remove();
            }
        }
    }

    /**
     * Only ScreenState screens are saved; a null screen fails the instanceof test and nothing
     * happens. The screen writes into a fresh Bundle, which is stored on the back stack entry for
     * screenUId.
     */
    public final void saveScreenState(ScreenLifecycle screen, String screenUId) {

        if (screen instanceof ScreenState) {

            BackStack stack = navigationManager.getBackStack();

            if (stack != null) {

                Bundle extras = new Bundle();

                ScreenState fragment = (ScreenState) screen;
                fragment.onSaveState(extras);

                stack.updateExtras(screenUId, extras);
            }
        }
    }

    /**
     * The drawer indicator shows only at the root, when the back stack has at most one entry.
     * Bezel mode always shows the Up affordance; plain mode shows it only with history. Example:
     * three entries in plain mode gives indicator off and Up on.
     */
    public void refreshActionBar() {

        BackStack bs = navigationManager.getBackStack();
        int entryCount = (bs != null ? bs.size() : 0);

        if (useBezel) {
            dispatchIndicatorEnabled(drawerToggles, entryCount <= 1);

            android.support.v7.app.ActionBar actionBar = host.getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            dispatchIndicatorEnabled(drawerToggles, (entryCount <= 1));

            android.support.v7.app.ActionBar actionBar = host.getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(entryCount > 1);
            }
        }
    }

    /**
     * Shows the bar when AB.ST is set on a forward route or AB.HT on a back route. It hides the
     * bar when either flag is set in the other case, and does nothing when both are false.
     * Example: AB.ST with loadingBack true and AB.HT false hides it.
     */
    public void applyActionBarVisibility(boolean actionBarStatus, boolean actionBarHome, boolean loadingBack) {

        android.support.v7.app.ActionBar actionBar = host.getSupportActionBar();

        if (actionBar != null) {
            if ((actionBarStatus && !loadingBack) || (actionBarHome && loadingBack)) {
                actionBar.show();
            } else if (actionBarStatus || actionBarHome) {
                actionBar.hide();
            }

        }
    }

    /**
     * Only screens in getRoutePaths that are BaseScreenHost receive the result; screens held in
     * hidden zones do not.
     */
    public void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

        List<String> fragments = getRoutePaths();

        for (String screenId : fragments) {
            ScreenLifecycle screen = routes.get(screenId);

            if (screen instanceof BaseScreenHost) {
                BaseScreenHost base = (BaseScreenHost) screen;
                base.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Ignored in plain mode, where there is no swipe layout.
     */
    public void setSwipeEnabled(boolean enabled) {

        if(useBezel) {
            swipeLayout.setSwipeEnabled(enabled);
        }
    }

    /**
     * The layout is inflated without a parent and becomes the left side view, which in bezel mode
     * also sets sideView.
     */
    public void setContentLayout(int layoutId) {
        setLeftSideView(activity.getLayoutInflater().inflate(layoutId, null));
    }

    /**
     * Returns null before showThemeLayout has inflated the theme root, or when the id is not found
     * in it.
     */
    public View findViewInTheme(int viewId) {

        if (themeRootView != null) {
            View view = themeRootView.findViewById(viewId);

            if (view != null) {
                return view;
            }
        }

        return null;
    }

    /**
     * HUB and INNER_RIGHT use the swipe layout only when it is an SFRDrawerLayout; otherwise, like
     * any other zone, they fall back to the window's decor view. INNER and OUTER return null
     * before initViews.
     */
    public ViewGroup getContainerForSlot(ScreenZone zone) {

        switch (zone) {
        case HUB:
        case INNER_RIGHT:
            if (swipeLayout instanceof SFRDrawerLayout) {
                return (ViewGroup) swipeLayout;
            }
            break;
        case INNER:
            return innerAnimator;
        case OUTER:
            return externalAnimator;
        default:
            break;
        }

        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public ScreenLifecycle getScreen(String id) {
        return routes.get(id);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Must run before initViews. It inflates the theme root without attaching it, and in bezel
     * mode finds the swipe layout. The default layout is inflated twice: once as the left side
     * view and once as the activity content that initViews later moves. Tips are marked as not
     * shown, and this is returned for chaining.
     */
    public ThemeNavigator showThemeLayout(Bundle params, int containerId, boolean withSlider) {

        prepared = true;

        useBezel = withSlider;

        if (useBezel) {
            themeRootView = LayoutInflater.from(activity).inflate(R.layout.theme_bezel, (ViewGroup) activity.findViewById(android.R.id.content), false);
            swipeLayout = (SwipeView) themeRootView.findViewById(R.id.theme_bezelswipe_slider);
        } else {
            themeRootView = LayoutInflater.from(activity).inflate(R.layout.theme_root, (ViewGroup) activity.findViewById(android.R.id.content), false);
        }

        setContentLayout(R.layout.theme_bezel_default);
        contentId = containerId;

        activity.setContentView(R.layout.theme_bezel_default);
        TipsOverlay.saveTipsShown(activity, false);

        return this;
    }

    public boolean isBezelEnabled() {
        return useBezel;
    }

    public HubStateController getThemeState() {
        return themeState;
    }

    /**
     * Re-parents the current content into the theme layout and wires the animators and toggles. In
     * bezel mode a missing side view throws IllegalStateException. A contentId that is not an
     * SFRViewAnimator throws IllegalArgumentException after the theme root is already attached.
     */
    public void initViews(Bundle args) {

        if (!prepared) return;

        if (useBezel && sideView == null) throw new IllegalStateException(ThemeNavigator.class.getSimpleName());

        toolbar = (Toolbar) activity.findViewById(R.id.theme_toolbar);

        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        originalContent = rootView.getChildAt(0);

        // The content is detached first because adding a view that still has a parent throws; any
        // children after the first are dropped too.
        rootView.removeAllViews();

        SwipeCallback listener;

        if (useBezel) {
            // Initial availability follows the swipe layout's current open and right-open states.
            themeState.setAvailability(swipeLayout.isOpen(), swipeLayout.isRightOpen(), false);

            if (swipeLayout instanceof SFRDrawerLayout) {

                if (toolbar != null) {

                    android.support.v7.app.ActionBar actionBar = host.getSupportActionBar();

                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        actionBar.setHomeButtonEnabled(true);
                    }
                }

                android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(activity, (SFRDrawerLayout) swipeLayout, 0, 0);

                if (drawerListener != null) {
                    toggle.setDrawerArrowDrawable(drawerListener);

                    Drawable navIcon = android.support.v7.content.res.AppCompatResources.getDrawable(activity, ThemeTintUtils.getResourceIdAttr(activity, R.attr.homeAsUpIndicator));

                    if (null != navIcon) {
                        android.support.v4.graphics.drawable.DrawableCompat.setTint(navIcon, ThemeTintUtils.getColorAttr(activity, R.attr.toolbarButtonColor));
                        toggle.setHomeAsUpIndicator(navIcon);
                    }
                }

                // Subclasses see every arrow drawable built here through this hook.
                onDrawerArrowDrawable(toggle.getDrawerArrowDrawable());

                listener = new SwipeCallback(toggle);

                drawerToggles.add(toggle);
            } else {
                // Without a drawer layout the action bar alone follows the swipe
                listener = new SwipeCallback(host.getSupportActionBar());
            }

            addSwipeListener(listener);

            swipeLayout.animateView(originalContent, true);
            // Hub state follows swipe events and right-slot state follows open events, so
            // themeState tracks the layout without being polled.
            swipeLayout.addSwipeListener(themeState.getHubSlot());
            swipeLayout.addOpenListener(themeState.getInnerRightSlot());
        } else {
            themeState.setAvailability(false, false, false);
            ViewGroup container = (ViewGroup) themeRootView.findViewById(R.id.theme_root_view);
            container.addView(originalContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        rootView.addView(themeRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        externalAnimator = (SFRViewAnimator) activity.findViewById(R.id.theme_external_animator);
        externalAnimator.setLayoutAnimationListener(animationListener);

        View innerContainer = activity.findViewById(contentId);

        if (innerContainer instanceof SFRViewAnimator) {
            innerAnimator = (SFRViewAnimator) innerContainer;
            innerAnimator.setLayoutAnimationListener(animationListener);
        } else {
            throw new IllegalArgumentException();
        }

        // Toggles are synced only after the views are attached and the action bar is configured.
        syncToggles(drawerToggles);
    }

    /**
     * Needs bezel mode with a drawer layout, since swipeLayout is cast to SFRDrawerLayout. The
     * returned callback is not registered, so the caller passes it to addSwipeListener. Removing
     * it later also drops the toggle from drawerToggles.
     */
    public SwipeCallback addToolbarToggle(Toolbar toolbar) {

        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(activity, (SFRDrawerLayout) swipeLayout, toolbar, 0, 0);

        if (drawerListener != null) {
            toggle.setDrawerArrowDrawable(drawerListener);

            Drawable navIcon = android.support.v7.content.res.AppCompatResources.getDrawable(activity, ThemeTintUtils.getResourceIdAttr(activity, R.attr.homeAsUpIndicator));

            if (null != navIcon) {
                android.support.v4.graphics.drawable.DrawableCompat.setTint(navIcon, ThemeTintUtils.getColorAttr(activity, R.attr.toolbarButtonColor));
                toggle.setHomeAsUpIndicator(navIcon);
            }
        }

        onDrawerArrowDrawable(toggle.getDrawerArrowDrawable());

        // The toolbar navigation button acts as the home menu item
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends a synthetic item with the home id, in group 0, through the activity's
                // options menu path.
                activity.onOptionsItemSelected(new StubMenuItem(0, android.R.id.home));
            }
        });

        drawerToggles.add(toggle);
        // The indicator state is set from the back stack size before syncState, so the toggle
        // shows the correct icon immediately.
        refreshActionBar();
        toggle.syncState();

        return new SwipeCallback(toggle);
    }

    /**
     * Empty hook for subclasses, called with each toggle's arrow drawable.
     */
    public void onDrawerArrowDrawable(android.support.v7.graphics.drawable.DrawerArrowDrawable drawable) {}

    /**
     * Flags read from the extras of a screen transition.
     */
    public static class TransitionFlags {

        /**
         * Marks a back route: onRoute skips saving the previous screen's state, and bezel and
         * action bar handling treat the route as a return.
         */
        public final boolean loadingBack;
        public final boolean bezelA;
        public final boolean bezelB;
        public final boolean bezelOrientation;
        public final boolean actionBarStatus;
        public final boolean actionBarHome;

        /**
         * Missing keys and a null bundle both give false for every flag.
         */
        public TransitionFlags(Bundle params) {

            if (params != null) {
                loadingBack = params.getBoolean("loading_view_back", false);
                bezelA = params.getBoolean("BZS.SA", false);
                bezelB = params.getBoolean("BZS.SB", false);
                bezelOrientation = params.getBoolean("BZS.OR", false);
                actionBarStatus = params.getBoolean("AB.ST", false);
                actionBarHome = params.getBoolean("AB.HT", false);
            } else {
                loadingBack = false;
                bezelA = false;
                bezelB = false;
                bezelOrientation = false;
                actionBarStatus = false;
                actionBarHome = false;
            }
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Every zone holding an id is told, visible or not, in hub, right, inner, outer order, along
     * with the current orientation. Ids with no registered screen are skipped.
     */
    @Override
    public void onConfigChanged(Configuration newConfig) {

        boolean isPortrait = DisplayUtils.isPortrait(activity);
        ScreenLifecycle screen;

        if (hubId != null) {
            screen = routes.get(hubId);

            if(null != screen) {
                screen.onConfigChanged(newConfig, isPortrait);
            }
        }

        if (innerRightId != null) {
            screen = routes.get(innerRightId);

            if(null != screen) {
                screen.onConfigChanged(newConfig, isPortrait);
            }
        }

        if (innerId != null) {
            screen = routes.get(innerId);

            if(null != screen) {
                screen.onConfigChanged(newConfig, isPortrait);
            }
        }

        if (outerId != null) {
            screen = routes.get(outerId);

            if(null != screen) {
                screen.onConfigChanged(newConfig, isPortrait);
            }
        }

        dispatchConfiguration(drawerToggles, newConfig);
    }

    /**
     * Every visible screen is offered the item, even after one has handled it, because the call
     * runs before the OR. Toggles get the item only when no screen handled it. Example: an
     * unhandled home item then goes to handleBack(true), and true is returned only if that acted.
     */
    @SuppressLint("InlinedApi")
    public boolean onMenuItemSelected(MenuItem item) {

        List<String> fragmentIds = getRoutePaths();
        boolean result = false;

        for (String screenId : fragmentIds) {

            ScreenLifecycle lifecycle = routes.get(screenId);

            if (lifecycle instanceof MenuItemListener) {
                result |= ((MenuItemListener) lifecycle).onMenuItemClick(item);
            }
        }

        if (!result) dispatchMenuItem(drawerToggles, item);

        if (result) return true;

        switch (item.getItemId()) {
        case android.R.id.home:
            if (handleBack(true)) return true;
            break;
        default:
            return false;
        }

        return false;
    }

    /**
     * Returns whether the previous screen is now covered; onRoute skips onHidden when this is
     * false. HUB and INNER_RIGHT return true only when coming from OUTER, so a hub opened over the
     * inner screen leaves it unhidden. INNER returns true when the view was shown, or when coming
     * from OUTER or INNER_RIGHT even if it was not.
     */
    public boolean transitionToSlot(View view, ScreenZone sourceSlot, ScreenZone targetSlot, Bundle extras, TransitionFlags flags) {

        // Made visible first, since showOuterAnimation may have animated it out.
        if (useBezel) swipeLayout.setVisibility(View.VISIBLE);

        switch (targetSlot) {
        case HUB:
            setLeftSideView(view);

            if (sourceSlot != null) {
                switch (sourceSlot) {
                case OUTER:
                    showInnerAnimation();
                    return true;
                case HUB:
                case INNER_RIGHT:
                case INNER:
                    break;
                default:
                    break;
                }
            }
            break;
        case INNER_RIGHT:
            setRightSideView(view);

            if (sourceSlot != null) {
                switch (sourceSlot) {
                case OUTER:
                    showInnerAnimation();
                    return true;
                case HUB:
                case INNER_RIGHT:
                case INNER:
                    break;
                default:
                    break;
                }
            }
            break;
        case INNER:
            int animatorMode = 0;

            if (sourceSlot != null) {
                switch (sourceSlot) {
                case OUTER:
                    animatorMode = 1;
                    showInnerAnimation();
                    break;
                case HUB:
                    innerAnimator.setModeAnim(0);
                    break;
                case INNER:

                    int entryCount = 0;
                    BackStack bs = navigationManager.getBackStack();

                    if (null != bs) {
                        entryCount = bs.size();
                    }

                    // Runs after onRoute's addEntry for this screen; the flag is set only for a
                    // forward BZS.SA route when the back stack holds exactly one entry.
                    applyAnimationState(innerAnimator, extras, (flags.bezelA) && (entryCount == 1) && (!flags.loadingBack));

                    break;
                case INNER_RIGHT:
                    animatorMode = 1;
                    innerAnimator.setModeAnim(0);
                    break;
                default:
                    break;
                }
            }

            if (!AnimationHelper.showView(innerAnimator, view)) {
                if (animatorMode == 0) return false;
            }

            return true;
        case OUTER:
            if (sourceSlot != null) {
                switch (sourceSlot) {
                case OUTER:
                    applyAnimationState(externalAnimator, extras, false);
                    externalAnimator.setVisibility(View.VISIBLE);
                    break;

                case HUB:
                case INNER_RIGHT:
                case INNER:
                    showOuterAnimation();
                    break;
                default:
                    break;
                }
            } else {
                // A first route straight into OUTER also fades the inner animator out.
                showOuterAnimation();
            }

            return AnimationHelper.showView(externalAnimator, view);
        default:
            break;
        }

        return false;
    }

    /**
     * Fades the outer animator in and the inner one out; in bezel mode the swipe view slides out
     * as well.
     */
    public void showOuterAnimation() {

        externalAnimator.setModeAnim(0);
        externalAnimator.setVisibility(View.VISIBLE);
        externalAnimator.startAnimation(externalAnimator.getFadeInAnimation());

        innerAnimator.startAnimation(innerAnimator.getFadeOutAnimation());

        if (useBezel) {
            View view = swipeLayout.getView();
            view.startAnimation(BezelAnimations.exitAnimation(view));
        }
    }

    /**
     * Reverse of showOuterAnimation; the swipe view is made visible before its enter animation so
     * that the animation can be seen.
     */
    public void showInnerAnimation() {

        externalAnimator.startAnimation(externalAnimator.getFadeOutAnimation());

        innerAnimator.setModeAnim(0);
        innerAnimator.setVisibility(View.VISIBLE);
        innerAnimator.startAnimation(innerAnimator.getFadeInAnimation());

        if (useBezel) {
            View view = swipeLayout.getView();
            view.setVisibility(View.VISIBLE);
            view.startAnimation(BezelAnimations.enterAnimation(view));
        }
    }

    /**
     * An unknown screen or a null id sends the navigator back instead. If createView returns null,
     * the entry is cancelled and nothing else changes, although the previous state was already
     * saved and the transition hooks have run. Action bar and swipe state are applied even when
     * the screen was already showing.
     */
    @Override
    public void onRoute(String id, Bundle extras) {

        ScreenZone previousSlot = currentSlot;
        ScreenLifecycle screen = routes.get(id);

        if ((screen != null) && (id != null)) {

            BackStack stack = navigationManager.getBackStack();
            ScreenZone zone = screen.openScreen(id, extras);
            String previousId = resolveIdForTransition(previousSlot, zone);

            ScreenLifecycle previousScreen;

            if (previousId != null) {
                previousScreen = routes.get(previousId);
            } else {
                previousScreen = null;
            }

            TransitionFlags flags = new TransitionFlags(extras);

            // A back route does not overwrite the saved state of the screen being left.
            if (!flags.loadingBack) {
                saveScreenState(previousScreen, previousId);
            }

            dispatchTransition(previousScreen, previousId, screen, id, extras);

            ViewGroup container = getContainerForSlot(zone);
            LayoutInflater inflater = layoutInflater;

            // The extras may ask for the screen to be inflated with another theme
            if ((extras != null) && extras.containsKey("vlh_bki_vt")) {
                int themeResId = extras.getInt("vlh_bki_vt");

                if (themeResId != 0) {
                    inflater = LayoutInflater.from(new ContextThemeWrapper(activity, themeResId));
                }
            }

            View view = screen.createView(inflater, container, id, extras);

            if (view == null) {
                if (stack != null) {
                    stack.cancelEntry(id);
                }
                return;
            }

            if (stack != null) {
                stack.addEntry(id, extras, zone);
            }

            // A screen already visible in its zone is not switched again, and ids, currentSlot and
            // onHidden are left alone.
            if (!isSlotShowing(zone, id)) {
                // Set before the animation starts, so that its end starts this screen.
                animationListener.setPendingScreen(screen, id, extras);

                if (!transitionToSlot(view, previousSlot, zone, extras, flags)) {
                    // The previous screen stays visible, so it must not get onHidden.
                    previousId = null;
                }

                // currentSlot and the zone id are updated before refreshActionBar, and after
                // transitionToSlot has read the old zone.
                currentSlot = zone;
                setIdForSlot(id, zone);
                themeState.setZone(zone);
                refreshActionBar();

                if ((previousScreen != null) && (previousId != null)) {
                    previousScreen.onHidden(previousId);
                }
            }

            applyActionBarVisibility(flags.actionBarStatus, flags.actionBarHome, flags.loadingBack);
            handleSwipeState(flags, previousSlot, zone);
            return;
        }

        navigationManager.goBack();
    }

    /**
     * Both animators report to this one listener. The fields stay set after onAnimationEnd, so
     * each later end event calls onStart on the same screen until setPendingScreen replaces it.
     */
    public static class PendingScreenListener implements Animation.AnimationListener {

        public ScreenLifecycle screen;
        public String screenId;

        public PendingScreenListener() {
            screen = null;
            screenId = null;
        }

        public void setPendingScreen(ScreenLifecycle lifecycle, String uid, Bundle arguments) {
            screen = lifecycle;
            screenId = uid;
        }

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {

            if ((null != screen) && (null != screenId)) {
                screen.onStart();
            }
        }
    }

    /**
     * Inner class, so it reads swipeLayout and clears pendingAction on the navigator when it runs.
     */
    public class ModeChangeTask implements Runnable {

        static final int MODE_CLOSE_BUTTONS = 0;
        static final int MODE_OPEN_BUTTONS = 1;
        static final int MODE_TOGGLE_BUTTONS = 2;

        public final int mode;

        public ModeChangeTask(int newMode) {
            LoggerFactory.getLogger(ModeChangeTask.class);
            mode = newMode;
        }

        /**
         * Does nothing without a swipe layout or with an unknown mode. An IllegalArgumentException
         * from the swipe layout is caught, and the change does not happen.
         */
        public final void applyMode() {

            if (swipeLayout != null) {
                try {
                    switch (mode) {
                    case MODE_OPEN_BUTTONS:
                        swipeLayout.open();
                        break;
                    case MODE_CLOSE_BUTTONS:
                        swipeLayout.close();
                        break;
                    case MODE_TOGGLE_BUTTONS:
                        swipeLayout.toggle();
                        break;
                    default:
                        break;
                    }
                } catch (IllegalArgumentException e) {}
            }
        }

        @Override
        public void run() {

            applyMode();
            // Cleared after the change, so a later request with the same mode is posted instead of
            // being dropped as a duplicate.
            pendingAction = null;
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Passes swipe events either to a drawer toggle or, when built with an action bar, to its Up
     * button; exactly one of the two fields is set.
     */
    public static class SwipeCallback implements SwipeView.SwipeListener {

        public final android.support.v7.app.ActionBarDrawerToggle toggle;
        public final android.support.v7.app.ActionBar actionBar;

        public SwipeCallback(android.support.v7.app.ActionBarDrawerToggle toggle) {
            this.toggle = toggle;
            this.actionBar = null;
        }

        public SwipeCallback(android.support.v7.app.ActionBar actionBar) {
            this.toggle = null;
            this.actionBar = actionBar;
        }

        /**
         * With only an action bar, Up is hidden while the side is open and shown again on close.
         */
        @Override
        public void onOpen() {
            if (null != toggle) {
                toggle.onDrawerOpened((View)null);
            } else if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }

        @Override
        public void onSwipe(View v, float percent) {

            if (null != toggle) {
                toggle.onDrawerSlide(v, percent);
            }
        }

        @Override
        public void onClose() {

            if (null != toggle) {
                toggle.onDrawerClosed((View)null);
            } else if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Returns a copy without the five flag keys that collectExtras keeps, then passes it to the
     * superclass. A null bundle gives an empty one.
     */
    @Override
    public Bundle decorateExtras(Bundle oldExtras) {

        Bundle result = new Bundle();

        if (oldExtras != null) {
            result.putAll(oldExtras);

            result.remove("AB.ST");
            result.remove("AB.HT");
            result.remove("BZS.SA");
            result.remove("BZS.SB");
            result.remove("BZS.OR");
        }

        return super.decorateExtras(result);
    }

    /**
     * Only the item and group ids carry values. Every setter that returns MenuItem ignores its
     * argument and returns null, and the other getters return null, false or zero.
     */
    public static class StubMenuItem implements MenuItem {

        public final int groupId;
        public final int itemId;

        public StubMenuItem(int groupId, int itemId) {

            this.groupId = groupId;
            this.itemId = itemId;
        }

        @Override
        public int getItemId() {
            return itemId;
        }

        @Override
        public int getGroupId() {
            return groupId;
        }

        @Override
        public int getOrder() {
            return 0;
        }

        @Override
        public MenuItem setTitle(CharSequence title) {
            return null;
        }

        @Override
        public MenuItem setTitle(int title) {
            return null;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public MenuItem setTitleCondensed(CharSequence title) {
            return null;
        }

        @Override
        public CharSequence getTitleCondensed() {
            return null;
        }

        @Override
        public MenuItem setIcon(Drawable icon) {
            return null;
        }

        @Override
        public MenuItem setIcon(int iconRes) {
            return null;
        }

        @Override
        public Drawable getIcon() {
            return null;
        }

        @Override
        public MenuItem setIntent(Intent intent) {
            return null;
        }

        @Override
        public Intent getIntent() {
            return null;
        }

        @Override
        public MenuItem setShortcut(char numericChar, char alphaChar) {
            return null;
        }

        @Override
        public MenuItem setNumericShortcut(char numericChar) {
            return null;
        }

        @Override
        public char getNumericShortcut() {
            return 0;
        }

        @Override
        public MenuItem setAlphabeticShortcut(char alphaChar) {
            return null;
        }

        @Override
        public char getAlphabeticShortcut() {
            return 0;
        }

        @Override
        public MenuItem setCheckable(boolean checkable) {
            return null;
        }

        @Override
        public boolean isCheckable() {
            return false;
        }

        @Override
        public MenuItem setChecked(boolean checked) {
            return null;
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public MenuItem setVisible(boolean visible) {
            return null;
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public MenuItem setEnabled(boolean enabled) {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean hasSubMenu() {
            return false;
        }

        @Override
        public SubMenu getSubMenu() {
            return null;
        }

        @Override
        public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
            return null;
        }

        @Override
        public ContextMenu.ContextMenuInfo getMenuInfo() {
            return null;
        }

        @Override
        public void setShowAsAction(int actionEnum) {}

        @Override
        public MenuItem setShowAsActionFlags(int actionEnum) {
            return null;
        }

        @Override
        public MenuItem setActionView(View view) {
            return null;
        }

        @Override
        public MenuItem setActionView(int resId) {
            return null;
        }

        @Override
        public View getActionView() {
            return null;
        }

        @Override
        public MenuItem setActionProvider(ActionProvider actionProvider) {
            return null;
        }

        @Override
        public ActionProvider getActionProvider() {
            return null;
        }

        @Override
        public boolean expandActionView() {
            return false;
        }

        @Override
        public boolean collapseActionView() {
            return false;
        }

        @Override
        public boolean isActionViewExpanded() {
            return false;
        }

        @Override
        public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
            return null;
        }
    }
}
