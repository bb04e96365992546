/*
 * Two-outcome callback: success carries a result, failure an ErrorCodeException, both with extra
 * args.
 */
package auth.task.callback;

import app.account.auth.ErrorCodeException;

public interface ResultCallback<T> {
    void onSuccess(T result, Object... args);
    void onError(ErrorCodeException ex, Object... args);
}
