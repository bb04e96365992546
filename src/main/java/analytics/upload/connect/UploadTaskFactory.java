/*
 * Produces UploadTask instances for the task framework from the context, host, callback and
 * settings it receives.
 */
package analytics.upload.connect;

import android.content.Context;

import sdk.mobile.services.client.task.Task;
import sdk.mobile.services.client.task.TaskConfig;
import sdk.mobile.services.client.task.TaskFactory;
import sdk.mobile.services.client.task.TaskHost;

public class UploadTaskFactory extends TaskFactory {
    /**
     * Delegates to createTask, so callers holding the concrete factory get an UploadTask without a
     * cast, while this override meets the Task-returning contract.
     */
    @Override
    public Task create(
            Context context, TaskHost taskHost,
            TaskConfig.Callback callback, TaskConfig.Settings settings
    ) {
        return createTask(context, taskHost, callback, settings);
    }

    public UploadTask createTask(
            Context context, TaskHost taskHost,
            TaskConfig.Callback callback, TaskConfig.Settings settings
    ) {
        return new UploadTask(context, taskHost, callback, settings);
    }
}
