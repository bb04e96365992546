/*
 * Wraps a request object and turns it into an OkHttp Request.Builder through RequestParser.parse.
 * Request subclasses use the result as their starting builder.
 */
package http.client;

public class RequestHolder<HttpsRequest> {
    public HttpsRequest request;

    public static <HttpsRequest> RequestHolder of(HttpsRequest httpsRequest) {
        return new RequestHolder(httpsRequest);
    }

    public RequestHolder(HttpsRequest httpsRequest) {
        this.request = httpsRequest;
    }

    public okhttp3.Request.Builder toRequestBuilder() {
        okhttp3.Request.Builder requestBuilder = RequestParser.parse(this.request);
        return requestBuilder;
    }
}
