/*
 * Reads a subtitle from a screen's creation arguments and puts it on that screen's toolbar once
 * the view exists. onCreateView records the view id, arguments and subtitle in fields, and
 * onViewCreated, which BaseScreen calls afterwards, reads them back to find the toolbar.
 */
package app.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.greeting.sound.VvmPreferences;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.util2.TextNormalizer;

import com.welvelia.android.vvm.VVMApplication;

import org.slf4j.LoggerFactory;

/**
 * Callbacks that set a subtitle on the toolbar of the screen.
 *
 */
public class SubtitleCallbacks extends ScreenCallbacks<VVMApplication> {

    public String subtitle;
    public String viewId;
    public Bundle savedArgs;

    public SubtitleCallbacks(BaseScreen<VVMApplication, ?> screen) {
        super(screen);
        LoggerFactory.getLogger(SubtitleCallbacks.class);

        this.subtitle = null;
        this.viewId = null;
        this.savedArgs = null;
    }

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup root, String viewId, Bundle states) {
        super.onCreateView(inflater, root, viewId, states);
        this.viewId = viewId;
        this.savedArgs = states;
        // Reset on each view creation so a subtitle from an earlier view is not reused when the
        // new arguments lack one.
        this.subtitle = null;

        if (states != null) {
            String s = states.getString("vvm_ccb_bks_ts");
            if (TextUtils.isEmpty(s) == false) {
                this.subtitle = s;
                // When the user theme is not active, the text is shown through formatPhoneNumber
                // instead of as stored.
                if (VvmPreferences.isThemeUserActive(root.getContext()) == false) {
                    this.subtitle = TextNormalizer.formatPhoneNumber(s);
                }
            }
        }

    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // A cleared reference yields null and fails this check, so nothing is set after
        // destruction.
        if (this.screenRef.get() instanceof BaseScreenHost) {
            BaseScreenHost screen = (BaseScreenHost)this.screenRef.get();
            if (screen.screen != null) {
                BaseToolbarManager manager = screen.getOrCreateView(this.viewId, this.savedArgs);
                if (manager.getToolbar() != null) {
                    manager.getToolbar().setSubtitle(this.subtitle);
                }
            }
        }

    }

}
