/*
 * Narrows ResultCallback to PasswordResponse results, adding no methods of its own.
 */
package auth.task.callback;

import app.login.response.PasswordResponse;

public interface ServerResponseCallback extends ResultCallback<PasswordResponse> {
}
