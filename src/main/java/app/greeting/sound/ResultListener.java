package app.greeting.sound;

import app.vvm.error.ServiceException;

/**
 * Base callback dedicated to handle results and errors
 * of a single request execution
 */
public interface ResultListener {

    /**
     * Called when the request is finished and successful
     */
    void onSuccess(Object obj, Object... tags);

    /**
     * Called when an error occurs
     */
    void onError(ServiceException error, Object... extra);
}
