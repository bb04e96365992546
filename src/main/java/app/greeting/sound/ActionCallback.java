package app.greeting.sound;

import app.error.ApiException;

/**
 * The action feedback.
 */
public interface ActionCallback {

    //--------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------

    /**
     * The on success callback.
     * 
     * @param result an optional result
     * @param extra the extras
     */
    void onSuccess(final Object result, final Object... extra);

    /**
     * The on error callback.
     *
     * @param error the exception
     * @param extra the extras
     */
    void onError2(final ApiException error, final Object... extra);
}
