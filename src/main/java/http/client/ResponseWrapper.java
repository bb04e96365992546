/*
 * Wraps an OkHttp Response and gives access to its status code, status message and body text.
 * parseBody converts the body into a caller's type.
 */
package http.client;

import okhttp3.Response;
import okhttp3.ResponseBody;

import sdk.connect.core.http.adapter.DefaultConverterFactory;

import java.io.IOException;

public class ResponseWrapper {
    public Response rawResponse;

    /**
     * requestSent and code are not stored. getCode reads the code from rawResponse.
     */
    public ResponseWrapper(boolean requestSent, int code, Response rawResponse) {
        this.rawResponse = rawResponse;
    }

    public int getCode() {
        return this.rawResponse.code();
    }

    public <T> T parseBody(Class<T> clazz, Converter.ConverterFactory factory) {
        Converter<ResponseBody, T> converter;
        if (factory == null) {
            // A null factory falls back to DefaultConverterFactory.
            converter = (new DefaultConverterFactory()).createResponseConverter(clazz);
        } else {
            converter = factory.createResponseConverter(clazz);
        }

        if (converter == null) {
            throw new IllegalArgumentException("ResponseBodyAdapter should not be null.");
        }
        T body;
        try {
            try {
                body = converter.convert(this.rawResponse.body());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable e) {
            // a failed conversion still instantiates the target type before rethrowing
            try {
                clazz.newInstance();
            } catch (IllegalAccessException e2) {
                throw new RuntimeException(e2);
            } catch (InstantiationException e2) {
                throw new RuntimeException(e2);
            }
            throw e;
        }
        try {
            // A null conversion result is replaced by a new instance of clazz, which needs an
            // accessible no-argument constructor.
            return body == null ? clazz.newInstance() : body;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the response's status message, not its body, and null when the response has no body.
     */
    public String getRawBody() {
        if (isEmptyBody()) {
            return null;
        }
        return rawResponse == null ? "rawResponse is null" : rawResponse.message();
    }

    /**
     * Reads the whole body as a string and returns "" when the response or body is missing or
     * reading fails.
     */
    public String getBodyString() {
        String bodyString = "";
        try {
            if (rawResponse != null && rawResponse.body() != null) {
                bodyString = rawResponse.body().string();
            }
        } catch (IOException ignored) {
        }
        return bodyString;
    }

    public boolean isEmptyBody() {
        // True only for a non-null response whose body is null, so a null rawResponse counts as
        // not empty.
        return rawResponse != null && rawResponse.body() == null;
    }
}
