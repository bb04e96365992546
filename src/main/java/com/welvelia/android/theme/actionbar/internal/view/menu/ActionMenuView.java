/*
 * Shows a menu's action items in a row and, as the menu's item invoker, hands a tapped item back
 * to the MenuBuilder given to initialize. initialize must run before any tap, since invokeItem
 * reports an item as not handled while no menu is set.
 */
package com.welvelia.android.theme.actionbar.internal.view.menu;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal row of action items; a tapped item is performed on the menu it was built from.
 */
public class ActionMenuView extends LinearLayout implements MenuView, MenuBuilder.ItemInvoker {

    /**
     * Set only by initialize; null until then.
     */
    public MenuBuilder menu;

    public ActionMenuView(Context context) {
        super(context);
    }

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(MenuBuilder menu) {
        this.menu = menu;
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }

    @Override
    public boolean invokeItem(MenuItemImpl item) {
        // Passes 0 as the flags of performItemAction; returns false without a call when no menu
        // was set.
        return menu != null && menu.performItemAction(item, 0);
    }
}
