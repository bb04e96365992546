/*
 * Shows help text for an account provider on a detail screen, choosing the text by the route the
 * user came from. createScreen restores the provider from the extras. For the "first" route it
 * loads the provider's subtitle string array as the text blocks, and for the "lost" route it loads
 * the action string array. It returns null instead of a screen when no provider is available or
 * when the chosen array resource is missing.
 */
package app.theme.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.alert.StringIds;
import app.theme.screen.HelpDetailedScreen;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

import com.welvelia.android.theme.widget.LoginAccountProvider;

public class LoginHelpPresenter<T extends BaseApplication> extends BaseScreenHost<T, HelpDetailedScreen> {

    static {
        LoggerFactory.getLogger(LoginHelpPresenter.class);
    }

    /**
     * create a presenter with extra bundle
     *
     * @param activity
     */
    public LoginHelpPresenter(final ActivityHolder activity, final Bundle extras) {
        super(activity, extras);
    }

    public LoginAccountProvider accountProvider;

    @Override
    public void onScreenDetached(final HelpDetailedScreen view) {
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
        // These are the same two route strings that createScreen compares against previous.
        return new String[]{"/theme/account/lc2/first", "/theme/account/lc2/lost"};
    }

    @Override
    public HelpDetailedScreen createScreen(LayoutInflater inflater, ViewGroup container, String previous, Bundle extras) {
        super.createScreen(inflater, container, previous, extras);

        BaseToolbarManager manager = getOrCreateView(previous, extras);

        if (screen == null) {
            screen = new HelpDetailedScreen(activity, inflater, container, manager);
        }

        // include extract content in case of restore operation
        restoreState(extras);

        // This is checked after restoreState, so a provider kept from an earlier call still counts
        // when extras is null.
        if (accountProvider == null) {
            return null;
        }

        if ("/theme/account/lc2/first".equals(previous)) {
            if (accountProvider.getSubtitleRes() == null) {
                return null;
            }
            manager.setTitle(StringIds.theme_account_login_help_first_title);
            // Both branches pass 0 for the header text resource and put the content into the block
            // texts.
            screen.setHeaderTextRes(0);
            screen.setBlockTexts(activity.getResources().getStringArray(accountProvider.getSubtitleRes()));
        } else if ("/theme/account/lc2/lost".equals(previous)) {
            if (accountProvider.getActionRes() == null) {
                return null;
            }
            manager.setTitle(StringIds.theme_account_login_help_lost_title);
            screen.setHeaderTextRes(0);
            screen.setBlockTexts(activity.getResources().getStringArray(accountProvider.getActionRes()));
        }
        // A previous value matching neither route reaches this line with the screen returned, but
        // with no title or block texts set in this call.
        return screen;
    }

    /**
     * restore any saved state from bundle, and initialize private member variables accordingly.
     */
    public void restoreState(final Bundle extras) {

        if (extras != null) {
            // getParcelable yields null when the key is absent, which then makes createScreen
            // return null.
            this.accountProvider = extras.getParcelable("lc_kbp_dap");
        }
    }
}
