/*
 * Base for checked service errors that keeps its own code and message fields.
 */
package net.gardanex;

public abstract class ServiceException extends Exception {

    public int code;
    public String message;

    public ServiceException(String message, int code) {
        this.code = code;
        this.message = message;

    }

    @Override
    public String getMessage() {
        // Example: code 404 with message "x" gives " code: 404 message: x", with a leading space.
        return " code: " + this.code + " message: " + this.message;
    }

}
