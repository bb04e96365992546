/*
 * Lays out menu items as action views with a cap on their number. isItemVisible is called per
 * child and keeps a visible item only while its index is below the smaller of the item limit and
 * the number of 48 dp slots that fit in the width limit. setItemLimit and setWidthLimit therefore
 * change what the next updateMenuView shows.
 */
package com.welvelia.android.theme.actionbar.internal.view.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuView;

import app.actionbar.menu.BaseMenuPresenter;

/**
 * Presents the visible items of a menu as action items, as many as the width and item limits
 * allow. It opens no overflow popup, so the popup calls have nothing to close.
 */
public class ActionMenuPresenter extends BaseMenuPresenter {

    public int overflowButtonStyle;
    public boolean reserveOverflow;
    /**
     * In pixels, since it is divided by the pixel width of a slot; the default leaves the width
     * unbounded.
     */
    public int widthLimit = Integer.MAX_VALUE;
    public int itemLimit = Integer.MAX_VALUE;

    public ActionMenuPresenter(Context context, int menuLayoutRes, int itemLayoutRes) {
        super(context, menuLayoutRes, itemLayoutRes);
    }

    public void setOverflowButtonStyle(int style) {
        this.overflowButtonStyle = style;
    }

    public void setReserveOverflow(boolean reserveOverflow) {
        this.reserveOverflow = reserveOverflow;
    }

    public void setWidthLimit(int width, boolean strict) {
        this.widthLimit = width;
    }

    public void setItemLimit(int itemCount) {
        this.itemLimit = itemCount;
    }

    @Override
    public void bindItemView(MenuItemImpl item, MenuView.ItemView itemView) {
        itemView.initialize(item, 0);
        // The invoker lets a tap on the item view run the item through the menu view.
        if (itemView instanceof ActionMenuItemView && menuView instanceof MenuBuilder.ItemInvoker) {
            ((ActionMenuItemView) itemView).setItemInvoker((MenuBuilder.ItemInvoker) menuView);
        }
    }

    /**
     * An item is shown while it fits: each action item takes at least 48 dp of the width limit.
     */
    @Override
    public boolean isItemVisible(int childIndex, MenuItemImpl item) {
        final int minItemWidth = (int) (48 * appContext.getResources().getDisplayMetrics().density);
        // With density 2 a slot is 96 px, so a width of 400 allows 4 items, and an item limit of 3
        // then caps them at 3.
        final int maxItems = Math.min(itemLimit, widthLimit / minItemWidth);
        return item.isVisible() && childIndex < maxItems;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the item views so visibility is worked out again for the new configuration's
        // density.
        updateMenuView(true);
    }

    public boolean isOverflowMenuShowing() {
        return false;
    }

    public boolean hideOverflowMenu() {
        return false;
    }

    public void hideSubMenus() {
    }

    public void dismissPopupMenus() {
    }

    @Override
    public boolean flagActionItems() {
        // No items are flagged here.
        return false;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Nothing is saved, so restoring has nothing to apply.
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
    }
}
