package http.client;

import android.content.Context;

import sdk.connect.task.api.Task;

/**
 * Creates Tasks that run Requests. The factory always returns a ConnectivityRequestProvider built
 * from the given HttpConfig's client and executor.
 */
public interface RequestProvider {
    Task<ResponseWrapper> createTask(Request request);

    class RequestProviderFactory {

        public static RequestProvider create(Context context, HttpConfig config) {
            return new ConnectivityRequestProvider(context, config.getClient(), config.getExecutor());
        }
    }
}
