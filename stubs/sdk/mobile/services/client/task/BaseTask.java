package sdk.mobile.services.client.task;

import android.content.Context;

/**
 * Stand-in for the HMS SDK's base client task (the HMS SDK is not on the class path): holds the
 * context, the host that runs it, the callback for its result and its settings.
 */
public abstract class BaseTask implements Task {

    public final Context context;
    public final TaskHost taskHost;
    public final TaskConfig.Callback callback;
    public final TaskConfig.Settings settings;

    public BaseTask(Context context, TaskHost taskHost, TaskConfig.Callback callback, TaskConfig.Settings settings) {
        this.context = context;
        this.taskHost = taskHost;
        this.callback = callback;
        this.settings = settings;
    }
}
