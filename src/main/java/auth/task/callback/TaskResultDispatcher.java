/*
 * Routes outcomes for a LoginModel: two methods report PasswordResponse through
 * ServerResponseCallback, and one reports CheckLoginResponse through BooleanCallback.
 */
package auth.task.callback;

import app.login.LoginModel;

public interface TaskResultDispatcher {
    void dispatchServerResponse(LoginModel loginModel, ServerResponseCallback callback, Object... args);
    void dispatchStatus(LoginModel loginModel, BooleanCallback callback, Object... args);
    void dispatchFailure(LoginModel loginModel, ServerResponseCallback callback, Object... args);
}
