/*
 * Collects an old password and a new one typed twice, and checks them on the device. It hands the
 * pair to a registered listener only when every check passes. Errors appear one at a time in a
 * single text view that slides in. showAccount resets the form for a given login. A progress
 * dialog can be shown and dismissed around a submission, but the screen neither starts nor ends it
 * itself, so the caller drives that order.
 */
package app.theme.screen;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.R;
import app.alert.StringIds;
import app.alert.ViewIds;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

public class ChangePasswordScreen extends BaseScreen {

    public final TextView accountHeader;

    /**
     * Stays null until setListener runs; while it is null, pressing submit does nothing at all,
     * not even validation.
     */
    public ChangePasswordListener listener;

    public final EditText oldPasswordField;
    public final EditText newPasswordField;
    public final EditText confirmPasswordField;
    public final Button submitButton;
    public final TextView errorView;
    /**
     * Holds only the dialog from the most recent showDialog call.
     */
    public ThemedProgressDialog dialog;

    static {
        LoggerFactory.getLogger(ChangePasswordScreen.class);
    }

    public interface ChangePasswordListener {
        void onSubmit(String oldPassword, String newPassword);

    }

    public ChangePasswordScreen(Activity activity, LayoutInflater inflater, ViewGroup container,
                                BaseToolbarManager toolbarManager) {
        super(activity, inflater, container, R.layout.theme_account_change_password, toolbarManager);
        listener = null;
        accountHeader = (TextView) view.findViewById(ViewIds.theme_account_header_account);

        oldPasswordField = (EditText) view.findViewById(ViewIds.theme_account_change_password_old_password);
        newPasswordField = (EditText) view.findViewById(ViewIds.theme_account_change_password_new_password);
        confirmPasswordField = (EditText) view.findViewById(ViewIds.theme_account_change_password_new_confirm_password);
        submitButton = (Button) view.findViewById(ViewIds.theme_account_change_password_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one error shows at a
                // time. Example: old "abc123", with new and confirm both "abc12", passes the
                // empty, match and same-as-old checks, but length 5 is under 6, so the
                // minimum-size error appears. Comparison uses equals, so case and spaces count.
                if (listener != null) {
                    CharSequence oldPasswordText = oldPasswordField.getText();
                    CharSequence newPasswordText = newPasswordField.getText();
                    CharSequence confirmPasswordText = confirmPasswordField.getText();
                    if (TextUtils.isEmpty(oldPasswordText)) {
                        showError(StringIds.theme_account_error_password_missing);
                    } else if (TextUtils.isEmpty(newPasswordText)) {
                        showError(StringIds.theme_account_error_change_password_new_missing);
                    } else if (TextUtils.isEmpty(confirmPasswordText)) {
                        showError(StringIds.theme_account_error_change_password_new_confirm_missing);
                    } else if (!newPasswordText.toString().equals(confirmPasswordText.toString())) {
                        showError(StringIds.theme_account_error_change_password_not_same);
                    } else if (newPasswordText.toString().equals(oldPasswordText.toString())) {
                        showError(StringIds.theme_account_error_change_password_same_as_old);
                    } else if (newPasswordText.toString().length() < 6) {
                        showError(StringIds.theme_account_error_change_password_min_size);
                    } else {
                        // Reached only when all six checks pass; the fields are not cleared here,
                        // so the entries stay in place after a submission.
                        listener.onSubmit(oldPasswordText.toString(), newPasswordText.toString());
                    }
                }
            }
        });
        errorView = (TextView) view.findViewById(ViewIds.theme_account_change_password_error);
    }

    public void setListener(final ChangePasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Clears all three fields and hides any error, so a reused screen starts blank under the given
     * login.
     */
    public void showAccount(String login) {
        accountHeader.setText(login);
        hideError();
        oldPasswordField.setText(null);
        newPasswordField.setText(null);
        confirmPasswordField.setText(null);
    }

    @Override
    public void release() {
        super.release();
        submitButton.setOnClickListener(null);
    }

    /**
     * code is a string resource id, resolved by setText(int); the slide-in animation restarts on
     * every call, even if an error is already shown.
     */
    public void showError(final int code) {
        errorView.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.theme_animator_slide_in_left));
        errorView.setText(code);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The slide-out runs even when no error is visible; INVISIBLE keeps the view's space, so the
     * layout does not shift.
     */
    public void hideError() {
        errorView.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.theme_animator_slide_out_right));
        errorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing if showDialog has never run; otherwise dismisses the latest dialog.
     */
    public void dismissDialog() {
        if (this.dialog != null) dialog.dismiss();
    }

    /**
     * A fresh dialog with an empty message and a progress bar is built on every call, replacing
     * the stored reference.
     */
    public void showDialog() {
        dialog = new ThemedProgressDialog(view.getContext());
        dialog.setTitle(StringIds.theme_account_change_password_dialog_title);
        dialog.setMessage("");
        dialog.showProgressBar();
        dialog.show();
    }
}
