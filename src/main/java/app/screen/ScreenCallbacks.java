/*
 * Base for hooks that BaseScreen forwards its lifecycle, state and key events to; every hook is
 * empty and every key hook returns false, so subclasses override only what they need. Callbacks
 * reach their screen only through a soft reference that onDestroy clears.
 */
package app.screen;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

import app.base.BaseApplication;

/**
 * Base class for callbacks attached to a screen; every hook does nothing by default.
 *
 */
public abstract class ScreenCallbacks<App extends BaseApplication> {

    // -- Dependency(ies) --
    public final SoftReference<BaseScreen<App, ?>> screenRef;

    // -- Life cycle --

    public ScreenCallbacks(BaseScreen<App, ?> screen) {
        // get() on this reference returns null once onDestroy has run or the referent has been
        // reclaimed, so every use must check it.
        screenRef = new SoftReference<>(screen);
    }

    public void onCreate(Bundle states) {
    };

    public void onSaveState(Bundle state) {
    };

    public void onRestoreState(Bundle state) {
    };

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    public void onStart() {
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public void onPause() {
    };

    public void onConfigurationChanged(Configuration newConfig, boolean reconfig) {
    };

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onCreateView(LayoutInflater inflater, ViewGroup root, String viewId, Bundle states) {
    };

    public void onViewCreated() {
    }

    public void onResume() {
    };

    public void onDestroy() {
        // Subclasses overriding onDestroy should call this to clear the screen reference.
        this.screenRef.clear();
    }

}
