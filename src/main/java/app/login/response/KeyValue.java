/*
 * Key and value strings set by direct assignment. toString joins them as "key/value" and prints
 * "null" for an unset side.
 */
package app.login.response;

public class KeyValue extends Response {

    public String key;
    public String value;

    public KeyValue() {
    }

    @Override
    public String toString() {
        return key + "/" + value;
    }

}
