package http.client;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Fluent wrapper around an OkHttpClient.Builder. Each setter changes the wrapped builder and
 * returns this, and build produces a client from the settings made so far. Every timeout is given
 * in milliseconds.
 */
public class HttpClientBuilder {

    public OkHttpClient.Builder builder = new OkHttpClient.Builder();

    public HttpClientBuilder setConnectTimeout(long timeOutMills) {
        builder.connectTimeout(timeOutMills, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClientBuilder addInterceptor(Interceptor interceptor) {
        // A null interceptor is rejected here, before it reaches the OkHttp builder.
        if (interceptor == null) {
            throw new IllegalArgumentException("interceptor == null");
        } else {
            this.builder.addInterceptor(interceptor);
            return this;
        }
    }

    public HttpClientBuilder setSslSocketFactory(SSLSocketFactory factory, X509TrustManager x509TrustManager) {
        builder.sslSocketFactory(factory, x509TrustManager);
        return this;
    }

    /**
     * The builder stays usable after this call, so calling build again, after more setters or
     * without them, yields a separate client.
     */
    public OkHttpClient build() {
        return builder.build();
    }

    public HttpClientBuilder setReadTimeout(long timeOutMills) {
        builder.readTimeout(timeOutMills, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClientBuilder setWriteTimeout(long timeOutMills) {
        builder.writeTimeout(timeOutMills, TimeUnit.MILLISECONDS);
        return this;
    }

}
