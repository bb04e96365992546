/*
 * API exception with code 0 that only subclasses or this package can create.
 */
package app.vvm.error;

import app.error.ApiException;

/**
 * Service exception
 */
public class ServiceException extends ApiException {

    protected ServiceException() {
        super(0);
    }

}
