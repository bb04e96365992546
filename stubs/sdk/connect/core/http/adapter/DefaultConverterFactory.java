package sdk.connect.core.http.adapter;

import com.google.gson.Gson;

import http.client.Converter;

import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * Stand-in for the AGConnect HTTP default converter factory (the AGConnect SDK is not on the class
 * path): reads a response body as JSON into the asked type, with Gson.
 */
public class DefaultConverterFactory extends Converter.ConverterFactory {

    @Override
    public <T> Converter<ResponseBody, T> createResponseConverter(final Class<T> clazz) {
        return new Converter<ResponseBody, T>() {
            @Override
            public T convert(ResponseBody value) throws IOException {
                return new Gson().fromJson(value.string(), clazz);
            }
        };
    }
}
