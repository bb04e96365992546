/*
 * Declares conversion between a value and an OkHttp body, with a factory that Request and
 * ResponseWrapper use to get request and response converters.
 */
package http.client;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;

public interface Converter<From, To> {
    To convert(From value) throws IOException;

    class ConverterFactory {
        public <F> Converter<F, RequestBody> createRequestConverter() {
            throw null;
        }

        public <T> Converter<ResponseBody, T> createResponseConverter(final Class<T> clazz) {
            throw null;
        }
    }

}
