/*
 * Hosts the NPS survey screen. It creates an NpsView on demand and registers itself as the view's
 * listener. It then reacts to the user's cancel or submit. On submit it sends the vote and comment
 * through AppEvents, records that a vote was made and shows a thank-you toast. When the screen is
 * hidden it drops the view and sends a dismiss action only if no vote was submitted. Cancel and
 * submit both finish the activity unless it is the task root.
 */
package app.ui.nps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import app.api.NpsAction;
import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.bridge.AppEvents;
import app.res.attr.StringResources;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import c.e.a.k.dialogs.ThemedToast;

import org.slf4j.LoggerFactory;

/**
 * Presenter for NPS screen.
 */
public class NpsFragment<T extends BaseApplication>
        extends BaseScreenHost<T, NpsView> implements ScreenLifecycle, NpsView.NpsListener {

    /**
     * Set by onSubmit and read by onHidden, so that a dismiss action is reported only when the
     * user leaves without voting; nothing here resets it.
     */
    public boolean submitted = false;

    static {
        LoggerFactory.getLogger(NpsFragment.class);
    }

    public NpsFragment(final ActivityHolder host, final Bundle data) {
        super(host, data);
    }

    /**
     * The NPS screen always opens in the outer zone.
     */
    @Override
    public ScreenZone openScreen(final String path, final Bundle data) {
        return ScreenZone.OUTER;
    }

    @Override
    public void onCancel() {
        // When embedded in the app's root activity, the host owns the screen, so the activity is
        // not finished.
        if (!activity.isTaskRoot()) {
            activity.finish();
        }
    }

    @Override
    public void onSubmit(int vote, String comment) {
        AppEvents.sendError(app, vote, comment);
        // Recorded here so that onHidden skips the dismiss action for a screen that was actually
        // answered.
        submitted = true;

        ThemedToast
                .makeText(app, StringResources.theme_nps_thanks_toast_message, Toast.LENGTH_LONG)
                .show();

        // Same rule as onCancel: a task-root activity is left running after a vote.
        if (!activity.isTaskRoot()) {
            activity.finish();
        }
    }

    @Override
    public void onScreenDetached(final NpsView screen) {
        super.onScreenDetached(screen);
        // Unhooks the button and comment-field listeners the view set on itself.
        screen.release();
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);

        // Clearing screen means a second onHidden without a new createScreen sends no further
        // dismiss action.
        if (screen != null) {
            screen = null;

            if (!submitted) {
                AppEvents.sendMessage(app, NpsAction.DISMISS_NPS_SCREEN);
            }
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[] { "/theme/nps" };
    }

    @Override
    public NpsView createScreen(final LayoutInflater inflater,
                              final ViewGroup parent,
                              final String screenId,
                              final Bundle data) {

        super.createScreen(inflater, parent, screenId, data);
        final BaseToolbarManager controller = getOrCreateView(screenId, data);

        // The view is built only once and reused on later createScreen calls, so the listener is
        // also set only once.
        if (screen == null) {
            screen = new NpsView(activity, inflater, parent, controller);
            screen.setListener(this);
        }

        // The title is applied on every call, to the toolbar manager returned by getOrCreateView.
        controller.setTitle(StringResources.theme_nps_title);

        return screen;
    }
}
