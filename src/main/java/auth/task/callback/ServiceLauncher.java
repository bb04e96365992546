/*
 * Starts work for a LoginPair and reports its Intent outcome through TokenCallback.
 */
package auth.task.callback;

import app.login.LoginPair;

public interface ServiceLauncher {
    void start(LoginPair loginPair, TokenCallback callback, Object... args);
}
