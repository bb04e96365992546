/*
 * Load exception that also keeps the array of failed items it was given.
 */
package app.vvm.error;

public class MultiException extends LoadException {

    public String[] failedItems;

    public MultiException(int code, String[] failed) {
        super(code);
        failedItems = failed;
    }
}
