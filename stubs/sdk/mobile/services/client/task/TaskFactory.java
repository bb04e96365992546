package sdk.mobile.services.client.task;

import android.content.Context;

/**
 * Stand-in for the HMS SDK's task factory (the HMS SDK is not on the class path): builds the
 * tasks of a client.
 */
public abstract class TaskFactory {

    public abstract Task create(Context context, TaskHost taskHost, TaskConfig.Callback callback, TaskConfig.Settings settings);
}
