/*
 * Models an outgoing request that builds an OkHttp Request.Builder from a wrapped request object.
 * RequestHolder parses that object into headers and an address. BodyRequest then adds a body from
 * its converter factory and sends it as POST, EncodedBodyRequest sends the same body as PUT, and
 * PlainRequest adds no body. ConnectivityRequestProvider calls buildRequestBuilder when its task
 * runs.
 */
package http.client;

import okhttp3.RequestBody;

import java.io.IOException;

public abstract class Request<HttpsRequest> {
    public HttpsRequest request;

    public abstract okhttp3.Request.Builder buildRequestBuilder();

    public static class BodyRequest<HttpsRequest> extends Request {
        public Converter.ConverterFactory bodyConverter;

        /**
         * Subclasses override this to choose the HTTP method that carries the body.
         */
        public okhttp3.Request.Builder addBody(okhttp3.Request.Builder requestBuilder, RequestBody requestBody) {
            requestBuilder.post(requestBody);
            return requestBuilder;
        }

        public BodyRequest(HttpsRequest httpsRequest, Converter.ConverterFactory bodyConverter) {
            this.initRequest(httpsRequest, bodyConverter);
        }

        public okhttp3.Request.Builder buildRequestBuilder() {
            RequestHolder requestHolder = RequestHolder.of(this.request);
            okhttp3.Request.Builder requestBuilder = requestHolder.toRequestBuilder();

            try {
                // The factory is asked for a converter twice, once for this null check and again
                // for the conversion.
                if (bodyConverter.<HttpsRequest>createRequestConverter() == null) {
                    throw new IllegalArgumentException("RequestBodyAdapter should not be null.");
                }
                RequestBody body = bodyConverter.createRequestConverter().convert(request);
                requestBuilder = addBody(requestBuilder, body);
            } catch (IOException e) {
                // Conversion failures leave this method unchecked, as RuntimeExceptions, so
                // callers see no IOException here.
                throw new RuntimeException(e);
            }

            return requestBuilder;
        }

        public final void initRequest(HttpsRequest httpsRequest, Converter.ConverterFactory con) {
            this.request = httpsRequest;
            bodyConverter = con;
        }
    }


    public static class EncodedBodyRequest<HttpsRequest> extends Request.BodyRequest {
        @Override
        public okhttp3.Request.Builder addBody(okhttp3.Request.Builder requestBuilder, RequestBody requestBody) {
            // PUT instead of the parent's POST, with the same converted body.
            requestBuilder.put(requestBody);
            return requestBuilder;
        }

        public EncodedBodyRequest(Object httpsRequest, Converter.ConverterFactory con) {
            super(httpsRequest, con);
        }
    }

    public static class PlainRequest<HttpsRequest> extends Request {
        public PlainRequest(HttpsRequest request) {
            this.request = request;
        }

        /**
         * Any method or body comes only from what RequestParser puts on the builder.
         */
        public okhttp3.Request.Builder buildRequestBuilder() {
            return RequestHolder.of(this.request).toRequestBuilder();
        }
    }

}
