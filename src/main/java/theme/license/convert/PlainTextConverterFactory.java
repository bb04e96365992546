/*
 * Retrofit converter factory for plain text: String response bodies are read whole as text, and
 * String request bodies are sent with the text/plain media type. For any other type both methods
 * return null, which tells Retrofit to try the next registered factory.
 */
package theme.license.convert;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class PlainTextConverterFactory extends Converter.Factory {
    public static final MediaType textPlain = MediaType.parse("text/plain");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if(String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody body) throws IOException {
                    // string() reads the entire body into memory and closes it.
                    return body.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Defers to Retrofit's default, which supplies no converter.
        return super.stringConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if(String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String text) throws IOException {
                    // Every String request body is labelled text/plain through the shared
                    // textPlain constant.
                    return RequestBody.create(getTextPlain(), text);
                }
            };
        }
        return null;
    }

    public static MediaType getTextPlain() {
        return textPlain;
    }
}
