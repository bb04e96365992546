/*
 * Turns a Request into an asynchronous Task that runs on the given executor. The task first checks
 * device connectivity, then runs the OkHttp call synchronously on that executor thread and wraps
 * the response. Failures reach the task as HttpException, and the requestSent flag records whether
 * the request got as far as the network.
 */
package http.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import sdk.connect.task.api.Task;
import sdk.connect.task.api.Tasks;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class ConnectivityRequestProvider implements RequestProvider {
    public Context context;
    public OkHttpClient client;
    public Executor executor;

    public static boolean isNetworkConnected(Context context) {
        // Same result as checkNetworkConnection. createTask calls this name.
        return checkNetworkConnection(context);
    }

    public ConnectivityRequestProvider(Context context, OkHttpClient client, Executor executor) {
        this.context = context;
        this.client = client;
        this.executor = executor;
    }

    /**
     * Returns false when the context is null, when the connectivity service is unavailable, or
     * when no network is active and connected.
     */
    public static boolean checkNetworkConnection(Context context) {
        // get ConnectivityManager to check whether is there any connection:
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        }
        return false;
    }

    public Task<ResponseWrapper> createTask(final Request request) {
        return Tasks.call(this.executor, new Callable<ResponseWrapper>() {
            @Override
            public ResponseWrapper call() throws Exception {
                if (!isNetworkConnected(context)) {
                    // requestSent is false because the call was never attempted.
                    throw new HttpException(false, "There's no network");
                } else {
                    ResponseWrapper responseWrapper;
                    okhttp3.Request okRequest = request.buildRequestBuilder().build();

                    try {
                        // execute blocks the executor thread until the response headers arrive or
                        // an IOException occurs.
                        Response response = client.newCall(okRequest).execute();
                        responseWrapper = new ResponseWrapper(true, response.code(), response);
                    } catch (IOException e) {
                        // Transport failures are marked with requestSent true, though the failure
                        // may have happened before any bytes were written.
                        throw new HttpException(true, e);
                    }

                    return responseWrapper;
                }
            }
        });
    }
}
