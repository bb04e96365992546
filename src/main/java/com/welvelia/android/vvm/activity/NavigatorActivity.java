/*
 * Forwards the activity's lifecycle, key-up events, back presses and view look-ups to the
 * HubPageClient held in navigator. A subclass must create it in onCreate, before onStart runs. The
 * navigator starts and resumes after the activity, pauses before it and is destroyed after it.
 * getPageModel exposes the same navigator to page code.
 */
package com.welvelia.android.vvm.activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import app.theme.navigation.HubPageClient;
import app.theme.navigation.ThemeNavigator;
import app.ui.menu.PageProvider;

/**
 * An activity that shows the theme's routes through its navigator and hands it the activity's
 * life cycle, keys, back and view look-ups.
 */
public abstract class NavigatorActivity extends AppCompatActivity implements PageProvider {

    public HubPageClient navigator;

    @Override
    public void onStart() {
        super.onStart();
        navigator.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        navigator.onResume();
    }

    @Override
    public void onPause() {
        navigator.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        navigator.onDestroy();
    }

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // Views missing from the activity's own hierarchy are looked for in the theme. The null
        // check covers look-ups made before a subclass creates the navigator.
        if (view == null && navigator != null) {
            view = navigator.findViewInTheme(id);
        }
        return view;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The navigator sees the key first; the default handling runs only when the navigator does
        // not consume it.
        return navigator.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling, such as finishing, runs only when the navigator has
        // nothing to go back to.
        if (!navigator.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public ThemeNavigator getPageModel() {
        return navigator;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
