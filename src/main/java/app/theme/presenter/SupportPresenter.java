/*
 * Hosts the report screen. It builds or reuses the screen with the about title and, acting as the
 * screen's send listener, asks DiagnosticsReporter to send a report when the user sends.
 */
package app.theme.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.alert.StringIds;
import app.theme.navigation.DiagnosticsReporter;
import app.theme.screen.ReportScreen;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

public class SupportPresenter<T extends BaseApplication> extends BaseScreenHost<T, ReportScreen> implements ReportScreen.SendListener {

    static {
        LoggerFactory.getLogger(SupportPresenter.class);
    }

    /**
     * create a presenter with extra bundle
     *
     * @param activity
     */
    public SupportPresenter(final ActivityHolder activity, final Bundle extras) {
        super(activity, extras);
    }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(final String router, final Bundle extras) {
        // The zone is OUTER for every route and extras, since neither argument is read.
        return ScreenLifecycle.ScreenZone.OUTER;
    }

    @Override
    public void onSend() {
        // The second argument is passed as an explicit null; the cast fixes its type as String for
        // the call.
        DiagnosticsReporter.sendReport(activity, (String) null);
    }

    @Override
    public void onScreenDetached(final ReportScreen view) {
        super.onScreenDetached(view);
        view.release();
    }

    @Override
    public void onHidden(final String route) {
        super.onHidden(route);
        // invalidate internal state
        screen = null;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/theme/support"};
    }

    @Override
    public ReportScreen createScreen(LayoutInflater inflater, ViewGroup container, String previous, Bundle extras) {
        super.createScreen(inflater, container, previous, extras);

        BaseToolbarManager manager = getOrCreateView(previous, extras);

        // The screen is null after onHidden, in which case a new ReportScreen is built and this
        // presenter is registered again as its send listener.
        if (screen == null) {
            screen = new ReportScreen(activity, inflater, container, manager);
            screen.setSendListener(this);
        }
        // The title is set on every call, including when an existing screen is reused, and it is
        // passed as text rather than as a resource id.
        manager.setTitle(app.getText(StringIds.theme_help_home_about));

        return screen;
    }
}
