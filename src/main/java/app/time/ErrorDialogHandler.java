/*
 * Binds ErrorHandler to an activity for the greeting screens, adding no behaviour of its own.
 */
package app.time;

import android.app.Activity;

import app.ErrorHandler;

/**
 * Error handler of the greeting screens: the error is shown in a dialog.
 */
public class ErrorDialogHandler extends ErrorHandler {

    public ErrorDialogHandler(Activity activity) {
        super(activity);
    }
}
