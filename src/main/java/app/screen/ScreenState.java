package app.screen;

import android.os.Bundle;

/**
 * Contract for screens that save and restore their state in a bundle.
 */
public interface ScreenState {

    /**
     * Capture screen state, then inject personal state inside provided bundle
     *
     * @param state To be filled with your screen data.
     */
    public void onSaveState(Bundle state);

    /**
     * Restore view content from a bundle.
     *
     * Bundle state have to be produced by onSaveState().
     *
     * @param state The saved state.
     */
    public void onRestoreState(Bundle state);
}
