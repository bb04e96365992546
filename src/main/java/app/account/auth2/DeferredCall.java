package app.account.auth2;

import app.account.auth.ErrorCodeException;
import auth.task.callback.ResultCallback;

/**
 * Decorates a callback operation so you can pass it as parameter.
 *
 * @param <T> the type of the result
 */
public class DeferredCall<T> {
    public final ResultCallback<T> callback;
    public final Object[] args;

    public DeferredCall(ResultCallback<T> callback, Object[] args) {
        this.callback = callback;
        this.args = args;
    }

    /**
     * Passing no extra arguments gives an empty array, not null, so the stored args are used
     * when the passed arguments are null or empty.
     */
    public void fail(ErrorCodeException e, Object... failArgs) {
        if (failArgs == null || failArgs.length == 0) {
            callback.onError(e, args);
        } else {
            callback.onError(e, failArgs);
        }
    }

    public void succeed(T intent, Object... succArgs) {
        if (succArgs == null || succArgs.length == 0) {
            callback.onSuccess(intent, args);
        } else {
            callback.onSuccess(intent, succArgs);
        }
    }
}
