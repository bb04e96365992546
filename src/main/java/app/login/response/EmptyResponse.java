/*
 * A Response subtype that adds no fields, for results carrying no data.
 */
package app.login.response;

public class EmptyResponse extends Response {

    public EmptyResponse() {
    }

}
