/*
 * Presents a MenuBuilder's visible items as child views of one inflated menu view, reusing
 * existing children where it can. getMenuView inflates the menu layout once, ties it to the
 * current menu and runs updateMenuView. updateMenuView walks the visible items and lets the
 * subclass decide through isItemVisible which ones get a slot. For each slot it rebinds or
 * inflates a view through getItemView and bindItemView, then removes surplus children. initForMenu
 * has to set menu before getMenuView runs, or the view is built empty; close and submenu events go
 * to the callback given to setCallback.
 */
package app.actionbar.menu;

import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.view.menu.MenuView;
import android.support.v7.view.menu.SubMenuBuilder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Base class that can be used to implement {@link MenuView}s.
 * <p>
 * In general, clients should only be concerned with the use of
 * {@link #getMenuView(ViewGroup)}. Although subclasses have many
 * responsibilities and APIs, they should rarely be exposed to clients.
 */
public abstract class BaseMenuPresenter implements MenuPresenter {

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
    public MenuBuilder menu;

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
    public MenuView menuView;

    /**
     * Callback.
     */
    public Callback callback;

    /**
     * Returned by getId; the shown code never assigns it, so it stays 0 unless set from outside.
     */
    public int menuId;

    /**
     * The inflater is built from the construction context; the context field stays null until
     * initForMenu runs.
     */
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
    public MenuView.ItemView createItemView (ViewGroup hostView) {
        // With attachToRoot false, hostView only supplies layout params and the caller adds the
        // view; the item layout's root must implement MenuView.ItemView or this cast throws
        // ClassCastException.
        return (MenuView.ItemView) this.inflater.inflate(this.itemLayoutRes, hostView, false);
    }

    /**
     * Bind a menu item to a view
     * @param item     Item to bind.
     * @param itemView View to host item.
     */
    public abstract void bindItemView(MenuItemImpl item, MenuView.ItemView itemView);

    /**
     * See abstract
     */
    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Call main callback
        if (this.callback != null) {
            // Close events reach the outer callback only when one was set; otherwise they are
            // dropped.
            this.callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    /**
     * See abstract
     */
    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        // Returning false tells the menu that this presenter does not expand item action views.
        return false;
    }

    /**
     * See abstract
     */
    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        // Returning false tells the menu that this presenter does not collapse item action views.
        return false;
    }

    /**
     * Set callback
     * @param cb Callback
     */
    @Override
    public void setCallback(Callback cb) {
        this.callback = cb;
    }


    /**
     * See abstract
     */
    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        // Stores the menu that updateMenuView and getMenuView read; until this runs both see a
        // null menu.
        this.context = context;
        LayoutInflater.from(this.context);
        this.menu = menu;
    }


    /**
     * See abstract
     */
    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {

        // Forward to main callback
        if (this.callback != null) {
            // Without a callback, a submenu selection is reported as not handled.
            return this.callback.onOpenSubMenu(subMenu);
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
        // Always reports success, so the cleanup loop in updateMenuView advances by removal alone;
        // a subclass that returns false makes that loop step past the child instead.
        return true;
    }

    /**
     * Return internal view item
     * @param itemData Typed Item to handle.
     * @param currentView Actual view used as cell to display item.
     * @param parentView Parent view, mandatory to be a menu view.
     * @return View used as a cell to display item.
     */
    public View getItemView (MenuItemImpl itemData, View currentView, ViewGroup parentView) {

        // Get new view
        MenuView.ItemView itemView;

        // A recycled view is reused only when it is already an item view; anything else, including
        // null past the last child, gets a freshly inflated view.
        if (currentView instanceof MenuView.ItemView) {
            itemView = (MenuView.ItemView) currentView;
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
    public void updateMenuView(boolean updateChildren) {

        // Check current view state
        final ViewGroup menuView = (ViewGroup) this.menuView;
        // Nothing to update until getMenuView has inflated the view.
        if (menuView == null) {
            return;
        }

        // Update all sub views
        int childCount = 0;
        // childCount is both the number of slots filled so far and the index of the next child to
        // reuse; with no menu it stays 0 and every child is removed below.
        if (this.menu != null) {

            // Try to find any visible items from the menu
            this.menu.flagActionItems();
            // Action items are flagged before the visible items are read, so isItemVisible sees
            // the current split.
            ArrayList<MenuItemImpl> visibleItems = this.menu.getVisibleItems();
            int itemCount = visibleItems.size();

            // Look for currently used views
            for (int index = 0; index < itemCount; index++) {

                // Menu item
                MenuItemImpl item = visibleItems.get(index);

                // Check if item should be displayed
                if (this.isItemVisible(childCount, item)) {

                    // View currently at this position
                    final View convertView = menuView.getChildAt(childCount);
                    // The item the reused view showed before, or null when no item view sits at
                    // this index; it is compared below to spot a view that now shows a different
                    // item.
                    final MenuItemImpl currentItem = convertView instanceof MenuView.ItemView ?
                            ((MenuView.ItemView) convertView).getItemData(): null;

                    // Get a new view
                    final View itemView = getItemView(item, convertView, menuView);

                    // Check
                    if (item != currentItem) {
                        // Make sure the item is not toggled
                        itemView.setPressed(false);
                        // Skip any running drawable animation
                        itemView.jumpDrawablesToCurrentState();
                    }
                    // A new view is inserted at childCount and shifts the child there one place
                    // right, while a reused view is already in place; for example, children A,B
                    // with a new view at 0 become N,A,B, and the surplus is removed afterwards.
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
            // Removes children from index childCount on; with 5 children and 3 filled slots, index
            // 3 is removed twice as each removal shifts the next child down, and if a removal
            // fails the index moves on so the loop still ends.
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
    public abstract boolean isItemVisible(int childIndex, MenuItemImpl item);

    /**
     * Add an item view to the menu view.
     * @param itemView       View for the item
     * @param childIndex     Index in the menu view
     */
    public void addItemView(View itemView, int childIndex) {

        // First find group
        ViewGroup currentParent = (ViewGroup) itemView.getParent();
        // A view can have only one parent, so it is detached before being added here.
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
    public MenuView getMenuView (ViewGroup root) {

        // New view ?
        if (this.menuView == null) {
            // Inflated once and cached; later calls return the same view without refreshing it, so
            // later menu changes need updateMenuView.
            this.menuView = (MenuView) this.inflater.inflate(this.menuLayoutRes, root, false);
            // Set menu for the menu view ?
            this.menuView.initialize(this.menu);
            this.updateMenuView(true);
        }
        return this.menuView;
    }
}
