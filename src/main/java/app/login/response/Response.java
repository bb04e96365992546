/*
 * Base type with no state, extended by payload classes such as StatusResponse, KeyValue and
 * EmptyResponse.
 */
package app.login.response;

public class Response {

    public Response() {
    }

}
