/*
 * Receives a LoginPairResponse result or a cancellation through separate methods.
 */
package auth.task.callback;

import app.login.response.LoginPairResponse;

public interface CompletionCallback {
    void onResult(LoginPairResponse response);
    void onCancel();
}
