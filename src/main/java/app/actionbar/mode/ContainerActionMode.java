/*
 * Implements an action mode whose menu lives in a BottomActionBarContainer. The constructor
 * creates a fresh MenuBuilder with this object as its callback. Item selections therefore go to
 * the mode callback's onActionItemClicked, and menu changes re-run onPrepareActionMode and refresh
 * the container's presenter. Title and subtitle are not kept: the setters do nothing and the
 * getters return null. finish runs the callback's destroy step at most once, guarded by the
 * finished flag.
 */
package app.actionbar.mode;

import android.support.v7.view.ActionMode;
import android.support.v7.view.menu.MenuBuilder;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;

import java.lang.ref.WeakReference;

/**
 * Container mode
 */
public class ContainerActionMode extends ActionMode implements MenuBuilder.Callback {

    /**
     * Related menu
     */
    public MenuBuilder menu;

    /**
     * Container view
     */
    public BottomActionBarContainer container;

    /**
     * Custom view
     */
    public WeakReference<View> customViewRef;

    /**
     * Action mode callback
     */
    public ActionMode.Callback callback;

    /**
     * Finished flag
     */
    public boolean finished;

    /**
     * Context
     */
    public Context context;

    /**
     * ContainerActionMode constructor.
     * @param hostContext        Context
     * @param actionBarContainer Related container
     * @param cb                 Mode callback.
     * @param finish             Unused
     */
    public ContainerActionMode(Context hostContext, BottomActionBarContainer actionBarContainer, ActionMode.Callback cb, boolean finish) {

        super();
        context = hostContext;
        container = actionBarContainer;
        callback = cb;
        // Create action BAR mode menu
        MenuBuilder menu = new MenuBuilder(hostContext);
        menu.setDefaultShowAsAction(1);
        // Update object
        this.menu = menu;
        // Registering this mode as the menu callback routes onMenuItemSelected and
        // onMenuModeChange below.
        this.menu.setCallback(this);
    }


    /**
     * See abstract.
     */
    @Override
    public void setTitle(int resourceId) {
    }

    /**
     * See abstract.
     */
    @Override
    public void setCustomView(View view) {

        this.container.setCustomView(view);
        // Only a weak reference is kept, so getCustomView can return null once nothing else holds
        // the view.
        this.customViewRef = (view != null) ? new WeakReference<View>(view): null;
    }

    /**
     * See abstract.
     */
    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater bound to the host context is made on each call.
        return new MenuInflater(this.context);
    }

    /**
     * See abstract.
     */
    @Override
    public CharSequence getTitle() {
        return null;
    }

    /**
     * See abstract.
     */
    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    /**
     * See abstract.
     */
    @Override
    public void invalidate() {
        // Only re-runs the callback's prepare step on the same menu; the container's views are
        // refreshed separately, as in onMenuModeChange.
        this.callback.onPrepareActionMode(this, this.menu);
    }

    /**
     * See abstract.
     */
    @Override
    public void setTitle(CharSequence charSequence) {
    }

    /**
     * See abstract.
     */
    @Override
    public void setSubtitle(CharSequence charSequence) {
    }

    /**
     * See abstract.
     */
    @Override
    public void setSubtitle(int id) {
    }

    /**
     * See abstract.
     */
    @Override
    public void finish() {

        // Finish flag
        if (this.finished) {
            return;
        }

        // The flag is set before the callback runs, so a finish reached again from inside
        // onDestroyActionMode returns at once.
        this.finished = true;
        this.container.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // With the controller's wrapper as callback, this hides and empties the container and
        // clears the controller's activeMode.
        this.callback.onDestroyActionMode(this);
    }

    /**
     * See abstract.
     */
    @Override
    public Menu getMenu() {
        return this.menu;
    }

    /**
     * See abstract.
     */
    @Override
    public View getCustomView() {
        return (this.customViewRef != null) ? this.customViewRef.get(): null;
    }

    /**
     * See abstract.
     */
    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        this.invalidate();
        // The callback prepares the menu first, then the container's presenter rebuilds its item
        // views from it.
        this.container.menuPresenter.updateMenuView(true);
    }

    /**
     * See abstract.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // The callback's result tells the menu whether the selection was handled.
        return this.callback.onActionItemClicked(this, item);
    }
}
