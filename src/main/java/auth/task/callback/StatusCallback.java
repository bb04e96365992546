/*
 * Receives a PasswordResponse result or a cancellation through separate methods.
 */
package auth.task.callback;

import app.login.response.PasswordResponse;

public interface StatusCallback {
    void onResult(PasswordResponse serverResponse);
    void onCancel();
}
