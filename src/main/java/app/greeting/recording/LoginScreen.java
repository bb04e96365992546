/*
 * Presents the password change screen in the OUTER zone and supplies its submit handler. On
 * submit, the login and new password build a LoginModel, which is paired with the old password and
 * passed to the service launcher of the account for the given provider. Success ends the flow, and
 * each known error code chooses the page to show.
 */
package app.greeting.recording;

import android.content.Intent;
import android.os.Bundle;

import com.welvelia.android.theme.widget.LoginAccountProvider;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.account.auth.ErrorCodeException;
import app.base.ActivityHolder;
import app.base.ScreenLifecycle.ScreenZone;
import app.login.LoginModel;
import app.login.LoginPair;
import org.slf4j.LoggerFactory;
import app.theme.callbacks.PageNavigator;
import app.theme.presenter.ChangePasswordPresenter;

import auth.task.callback.TokenCallback;

public class LoginScreen extends ChangePasswordPresenter<VVMApplication> {

	static {
		LoggerFactory.getLogger(LoginScreen.class);
	}

    /**
     * Creates the password change screen.
     *
     * @param host the containing activity
     * @param args the saved arguments
     */
    public LoginScreen(ActivityHolder host, Bundle args) {
        super(host,args);
        super.setListener(new PasswordChangeListener() {
            @Override
            public void submit(final LoginAccountProvider provider, final String login, final String password, final String oldPassword, final PageNavigator navigator) {
				LoginModel model = new LoginModel.LoginModelBuilder(login, password).build();
				LoginPair credentials = new LoginPair(model, oldPassword);
				app.accountFor(provider).getServiceLauncher().start(credentials, new TokenCallback() {
					@Override
					public void onSuccess(Intent intent, Object... params) {
						navigator.onDone();
					}

					@Override
					public void onError(ErrorCodeException e, Object... params) {
						// Maps the error id to a page index: locked account 1, invalid login 2,
						// wrong old password 6, rejected new password 7, new password already used
						// 8; any other code goes to page 0.
						int id = e.getCode();
						int page = 0;

						if (id == R.id.exception_login_account_locked) {
							page = 1;
						} else if (id == R.id.exception_login_invalid) {
							page = 2;
						} else if (id == R.id.exception_old_password_invalid) {
							page = 6;
						} else if (id == R.id.exception_new_password_invalid) {
							page = 7;
						} else if (id == R.id.exception_new_password_already_used) {
							page = 8;
						}
						navigator.goToPage(page);
				    }
				});
			}
        });
    }

	@Override
    public ScreenZone openScreen(String t, Bundle b) {
        return ScreenZone.OUTER;
    }
}
