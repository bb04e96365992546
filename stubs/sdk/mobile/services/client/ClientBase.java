package sdk.mobile.services.client;

import android.content.Context;

import api.client.ApiClient;
import sdk.mobile.services.client.task.TaskFactory;

/**
 * Stand-in for the HMS SDK's API client base (the HMS SDK is not on the class path): holds the
 * context, the API with its options, and the factory that builds the client's tasks.
 */
public class ClientBase<O extends ApiClient.ApiOptions> {

    public final Context context;
    public final ApiClient<O> api;
    public final O options;
    public final TaskFactory taskFactory;

    public ClientBase(Context context, ApiClient<O> api, O options, TaskFactory taskFactory) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.taskFactory = taskFactory;
    }
}
