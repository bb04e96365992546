/*
 * Callbacks a screen implements to build its view, declare the permissions it needs and follow the
 * activity lifecycle, results and configuration changes.
 */
package app.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ScreenLifecycle extends KeyEvent.Callback {
    View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, String str, Bundle bundle);

    String[] getPermissions();

    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onConfigChanged(Configuration config, boolean flag);
    void onDestroy();
    void onPause();

    void onResume();

    /**
     * The returned zone tells the caller where the opened screen is placed.
     */
    ScreenZone openScreen(String title, Bundle bundle);

    void onHidden(String route);

    void onStart();

    public enum ScreenZone {
        HUB, INNER, OUTER, INNER_RIGHT
    }
}
