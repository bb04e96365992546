/*
 * Receives a CheckLoginResponse result or a cancellation through separate methods.
 */
package auth.task.callback;

import app.login.response.CheckLoginResponse;

public interface AuthStatusCallback {
    void onResult(CheckLoginResponse response);
    void onCancel();
}
