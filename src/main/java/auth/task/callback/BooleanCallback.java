/*
 * Narrows ResultCallback to CheckLoginResponse results, adding no methods of its own.
 */
package auth.task.callback;

import app.login.response.CheckLoginResponse;

public interface BooleanCallback extends ResultCallback<CheckLoginResponse> {
}
