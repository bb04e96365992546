/*
 * Login presenter for activation: it defines the four account providers, installs
 * ActivationCallbacks as its listener and receives every validation result as an ActionCallback.
 * Each result carries a tag whose first element is 0 for mobile, 1 for residential or 2 for line
 * selection. A success clears the error and goes back, and a failure shows a mapped message. A
 * residential failure with code -301 from a MultiException opens a dialog of the failed lines, and
 * the chosen line starts a further validation tagged 2.
 */
package app.greeting.recording;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import account.route.AccountActivity;
import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.error.ApiException;
import app.greeting.sound.ActionCallback;
import app.theme.presenter.LoginPresenter;
import app.vvm.error.LoadException;
import app.vvm.error.MultiException;
import app.vvm.error.StatusResult;
import c.e.a.k.dialogs.PopupDialog;
import com.welvelia.android.theme.widget.LoginAccountProvider;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import org.slf4j.LoggerFactory;

public class ActivationLoginScreen extends LoginPresenter<VVMApplication> implements ActionCallback { static { LoggerFactory.getLogger(ActivationLoginScreen.class); }

    /**
     * Each mobile and residential pair shares a title but differs in the AccountActivity provider
     * key; ActivationCallbacks compares against these exact instances.
     */
    public static final LoginAccountProvider
            mobileProvider          = new LoginAccountProvider(AccountActivity.PRIMARY_PROVIDER).withTitleRes(R.string.vvm_login_header_mobile),
            residentialProvider     = new LoginAccountProvider(AccountActivity.PRIMARY_PROVIDER).withTitleRes(R.string.vvm_login_header_residential),
            mobileFixProvider       = new LoginAccountProvider(AccountActivity.SECONDARY_PROVIDER).withTitleRes(R.string.vvm_login_header_mobile),
            residentialFixProvider  = new LoginAccountProvider(AccountActivity.SECONDARY_PROVIDER).withTitleRes(R.string.vvm_login_header_residential);

    public ActivationLoginScreen(ActivityHolder context, Bundle params) {
        super(context, params);
        // Set in the constructor so that login events reach ActivationCallbacks from the first
        // use.
        setListener(new ActivationCallbacks(this));
    }

    // Gives the login callbacks access to the application
    VVMApplication getApp() {
        return app;
    }

    /**
     * Maps an error code to a string resource, but only within its exception type: -202 to -204
     * count only for StatusResult, and -216 and -217 only for LoadException. For example, a
     * LoadException with -216 gives fix_activation_not_eligible_message, while a StatusResult with
     * -216 falls back to generic_error_retry.
     */
    public final int errorMessageFor(ApiException cause) {
        final int code = cause.getErrorCode();

        int message = R.string.generic_error_retry;
        if(cause instanceof StatusResult) {
            switch(code) {
                case -202:
                    message = R.string.identification_error_locked;
                    break;
                case -203:
                    message = R.string.identification_error_message;
                    break;
                case -204:
                    message = R.string.application_manager_event_bad_apn;
                    break;
            }
        } else if(cause instanceof LoadException) {
            switch(code) {
                case -216:
                    message = R.string.fix_activation_not_eligible_message;
                    break;
                case -217:
                    message = R.string.fix_activation_error_message;
                    break;
            }
        }

        return message;
    }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String route, Bundle params) {
        return ScreenLifecycle.ScreenZone.OUTER;
    }

    @Override
    public void onError2(ApiException cause, Object... tag) {
        // Results can arrive after the view is gone; without a screen there is nowhere to show
        // them.
        if(screen == null) return;

        // tag[0] must be an Integer or the cast throws; tags outside 0 to 2 are ignored.
        switch((Integer) tag[0]) {
            case 1: // Residential login
                final String login = (String) tag[1];
                final int code = cause.getErrorCode();
                // Only this combination opens the line chooser; any other residential failure
                // falls through to the shared error display below.
                if(cause instanceof MultiException && code == -301) {
                    showLineChooser(login, ((MultiException) cause).failedItems);
                    return;
                }

            case 0: // Mobile login
            case 2: // Line selection
                screen.showError(activity.getString(errorMessageFor(cause)));
        }
    }

    @Override
    public void onSuccess(Object result, Object... tag) {
        if(screen == null) return;

        switch((Integer) tag[0]) {
            case 0: // Mobile login
            case 1: // Residential login
            case 2: // Line selection
                // All three flows finish the same way: the error is cleared and the layout goes
                // back one screen.
                screen.clearError();
                getLayout().goBack();
        }
    }

    public void showLineChooser(final String login, final String[] lines) {
        // Fewer than two lines leaves nothing to pick, so the null-choice path runs and shows the
        // generic error.
        if(lines == null || lines.length == 0 || lines.length == 1) {
            // Default branch for no / single line
            handleLineChoice(login, null);
            return;
        }

        final PopupDialog dialog = new PopupDialog(activity);
        dialog.setTitle(activity.getString(R.string.fix_activation_multi_line_selection_title));

        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.vvm_dialog_available_lines, dialog.getContentPanel(), false);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(R.string.fix_activation_multi_line_selection_message);

        final ListView list = (ListView) view.findViewById(R.id.dialog_list);
        // Rows show the line strings as given, and the clicked position indexes the same array.
        list.setAdapter(new ArrayAdapter<String>(activity, R.layout.vvm_dialog_list_row, lines));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row starts validation for that line before the dialog closes.
                handleLineChoice(login, lines[position]);
                dialog.dismiss();
            }
        });

        dialog.setCustomView(view);

        // Backing out of the dialog counts as no choice and shows the generic error.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handleLineChoice(login, null);
            }
        });

        dialog.show();
    }

    public void handleLineChoice(String login, String choice) {
        // A null choice with a visible screen stops here with an error; -3 matches no case in
        // errorMessageFor, so the text is generic_error_retry. When the screen is gone, the call
        // goes on to startValidation, which returns at once.
        if(choice == null && screen != null) {
            screen.showError(activity.getString(errorMessageFor(new ApiException(-3))));
            return;
        }

        startValidation(login, choice);
    }

    public void startValidation(String login, String choice) {
        if(screen == null) return;

        // Null reaches this branch only when startValidation is called directly; it shows the
        // error and also leaves the screen.
        if(choice == null) {
            screen.showError(activity.getString(errorMessageFor(new ApiException(-3))));
            getLayout().goBack();
            return;
        }

        // Tag 2 routes the outcome to the Line selection cases of onSuccess and onError2.
        app.getMessageStore().validateCredentials(choice, login, 2, 1, this, 2);
    }
}
