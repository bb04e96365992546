/*
 * Every entry point ends in showErrorMessage, which builds an AlertDialog with one OK button that
 * only dismisses it. The ApiException paths always show the generic retry text and never the
 * exception's own message. A null title or message falls back to string resources. Nothing is
 * shown once the activity is finishing.
 */
package app;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.welvelia.android.vvm.R;

import app.error.ApiException;

/**
 * Shows the errors of the web services to the user, in a dialog over the activity.
 */
public class ErrorHandler {

    public final Activity activity;

    public ErrorHandler(Activity activity) {
        this.activity = activity;
    }

    public void handle(ApiException error) {
        showError(error);
    }

    public void handleError(ApiException error) {
        showError(error);
    }

    public void showError(ApiException error) {
        // A null error is accepted and passes code 0; the message is always the generic retry
        // text.
        showErrorMessage(error != null ? error.getErrorCode() : 0, null, activity.getString(R.string.generic_error_retry));
    }

    public void showError(int code, String title, String message) {
        showErrorMessage(code, title, message);
    }

    public void showErrorMessage(int code, String title, String message) {
        // Skips the dialog when the activity is finishing, because a dialog cannot be attached to
        // a window that is going away.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title != null ? title : activity.getString(R.string.error_title))
                .setMessage(message != null ? message : activity.getString(R.string.generic_error_retry))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
