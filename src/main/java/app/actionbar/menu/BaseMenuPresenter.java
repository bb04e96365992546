package app.actionbar.menu;

import a.b.i.h.j.h_2;
import a.b.i.h.j.k;
import a.b.i.h.j.p;
import a.b.i.h.j.q;
import a.b.i.h.j.v;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Base class that can be used to implement {@link q}s.
 * <p>
 * In general, clients should only be concerned with the use of
 * {@link #getMenuView(ViewGroup)}. Although subclasses have many
 * responsibilities and APIs, they should rarely be exposed to clients.
 */
public abstract class BaseMenuPresenter implements p {

    /**
     * Context given at construction
     */
    public Context appContext;

    /**
     * Context given with the menu
     */
    public Context context;

    /**
     * Current menu, to be updated from outside.
     */
    public h_2 menu;

    /**
     * Layout resource for the menu
     */
    public int menuLayoutRes;

    /**
     * Layout resource for the menu item
     */
    public int itemLayoutRes;

    /**
     * Layout inflater for menu and menu items.
     */
    public LayoutInflater inflater;

    /**
     * Main menu view
     */
    public q menuView;

    /**
     * Callback.
     */
    public a_2 callback;

    public int menuId;

    public BaseMenuPresenter(Context context, int menuLayoutRes, int itemLayoutRes) {
        // Save context first
        this.appContext = context;
        // New inflater
        this.inflater = LayoutInflater.from(context);
        // Resources
        this.menuLayoutRes = menuLayoutRes;
        this.itemLayoutRes = itemLayoutRes;
    }


    /**
     * Create layout for item view.
     * @param hostView Container
     * @return Item view
     */
    public q.a_2 createItemView (ViewGroup hostView) {
        return (q.a_2) this.inflater.inflate(this.itemLayoutRes, hostView, false);
    }

    /**
     * Bind a menu item to a view
     * @param item     Item to bind.
     * @param itemView View to host item.
     */
    public abstract void bindItemView(k item, q.a_2 itemView);

    /**
     * See abstract
     */
    @Override
    public void a(h_2 menu, boolean allMenusAreClosing) {
        // Call main callback
        if (this.callback != null) {
            this.callback.a(menu, allMenusAreClosing);
        }
    }

    /**
     * See abstract
     */
    @Override
    public boolean a(h_2 menu, k item) {
        return false;
    }

    /**
     * See abstract
     */
    @Override
    public boolean b(h_2 menu, k item) {
        return false;
    }

    /**
     * Set callback
     * @param cb Callback
     */
    @Override
    public void a(a_2 cb) {
        this.callback = cb;
    }


    /**
     * See abstract
     */
    @Override
    public void a(Context context, h_2 menu) {
        this.context = context;
        LayoutInflater.from(this.context);
        this.menu = menu;
    }


    /**
     * See abstract
     */
    @Override
    public boolean a(v subMenu) {

        // Forward to main callback
        if (this.callback != null) {
            return this.callback.a(subMenu);
        }
        return false;
    }

    /**
     * See abstract
     */
    @Override
    public int getId() {
        return this.menuId;
    }


    /**
     * Remove internal view item
     * @param menuView ViewGroup containing children.
     * @param index Index of the child
     * @return True if removal is done.
     */
    public boolean removeItemView (ViewGroup menuView, int index) {

        // Call main remove method
        menuView.removeViewAt(index);
        return true;
    }

    /**
     * Return internal view item
     * @param itemData Typed Item to handle.
     * @param currentView Actual view used as cell to display item.
     * @param parentView Parent view, mandatory to be a menu view.
     * @return View used as a cell to display item.
     */
    public View getItemView (k itemData, View currentView, ViewGroup parentView) {

        // Get new view
        q.a_2 itemView;

        if (currentView instanceof q.a_2) {
            itemView = (q.a_2) currentView;
        } else {
            itemView = createItemView(parentView);
        }

        // Bind item view parameters.
        this.bindItemView(itemData, itemView);
        return (View) itemView;
    }

    /**
     * See abstract
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void a(boolean updateChildren) {

        // Check current view state
        final ViewGroup menuView = (ViewGroup) this.menuView;
        if (menuView == null) {
            return;
        }

        // Update all sub views
        int childCount = 0;
        if (this.menu != null) {

            // Try to find any visible items from the menu
            this.menu.b();
            ArrayList<k> visibleItems = this.menu.n();
            int itemCount = visibleItems.size();

            // Look for currently used views
            for (int index = 0; index < itemCount; index++) {

                // Menu item
                k item = visibleItems.get(index);

                // Check if item should be displayed
                if (this.isItemVisible(childCount, item)) {

                    // View currently at this position
                    final View convertView = menuView.getChildAt(childCount);
                    final k currentItem = convertView instanceof q.a_2 ?
                            ((q.a_2) convertView).getItemData(): null;

                    // Get a new view
                    final View itemView = getItemView(item, convertView, menuView);

                    // Check
                    if (item != currentItem) {
                        // Make sure the item is not toggled
                        itemView.setPressed(false);
                        // Skip any running drawable animation
                        itemView.jumpDrawablesToCurrentState();
                    }
                    if (itemView != convertView) {
                        addItemView(itemView, childCount);
                    }
                    // Increase child count
                    childCount++;
                }
            }
        }

        // Remove leftover views
        while (childCount < menuView.getChildCount()) {
            if (! removeItemView(menuView, childCount)) {
                childCount++;
            }
        }
    }

    /**
     * Test if an item should be displayed
     * @param childIndex Index of the child
     * @param item Item to test
     */
    public abstract boolean isItemVisible(int childIndex, k item);

    /**
     * Add an item view to the menu view.
     * @param itemView       View for the item
     * @param childIndex     Index in the menu view
     */
    public void addItemView(View itemView, int childIndex) {

        // First find group
        ViewGroup currentParent = (ViewGroup) itemView.getParent();
        if (currentParent != null) {
             // Remove itemView
            currentParent.removeView(itemView);
        }
        // Add itemView
        ((ViewGroup) this.menuView).addView(itemView, childIndex);
    }

    /**
     * Get menu view.
     * @param root Root view container.
     * @return New view, or cached object
     */
    public q getMenuView (ViewGroup root) {

        // New view ?
        if (this.menuView == null) {
            this.menuView = (q) this.inflater.inflate(this.menuLayoutRes, root, false);
            // Set menu for the menu view ?
            this.menuView.a(this.menu);
            this.a(true);
        }
        return this.menuView;
    }
}
