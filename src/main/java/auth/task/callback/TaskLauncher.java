/*
 * Launches work for a LoginModel and reports an Intent outcome via IntentCallback.
 */
package auth.task.callback;

import app.login.LoginModel;

public interface TaskLauncher {
    void launch(LoginModel model, IntentCallback callback, Object... args);
}
