/*
 * Pairs an OkHttpClient with an Executor and hands both to RequestProvider.RequestProviderFactory,
 * which creates a provider. Builder fills in a fresh default OkHttpClient and the executor from
 * ExecutorProvider.INSTANCE for any value left unset.
 */
package http.client;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.Executor;

public class HttpConfig {

    public OkHttpClient client;
    public Executor executor;

    public HttpConfig(OkHttpClient client, Executor executor) {
        this.client = client;
        this.executor = executor;
    }


    public RequestProvider createCall(Context context) {
        return RequestProvider.RequestProviderFactory.create(context, this);
    }

    public OkHttpClient getClient() {
        return this.client;
    }

    public Executor getExecutor() {
        return this.executor;
    }

    public static final class Builder {

        public OkHttpClient client;
        public Executor executor;


        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }


        public HttpConfig build(){
            if (this.client == null) {
                // A client left null gets a new OkHttpClient with default settings.
                this.client = new OkHttpClient();
            }

            if (this.executor == null) {
                // An executor left null takes the shared executor from ExecutorProvider.
                this.executor = ExecutorProvider.INSTANCE.getExecutor();
            }

            return new HttpConfig(this.client, this.executor);
        }

    }
}
