/*
 * A BaseTask that passes its context, host, callback and settings straight to the superclass and
 * adds only a fixed priority.
 */
package analytics.upload.connect;

import android.content.Context;

import sdk.mobile.services.client.task.BaseTask;
import sdk.mobile.services.client.task.TaskConfig;
import sdk.mobile.services.client.task.TaskHost;

public class UploadTask extends BaseTask {
    public UploadTask(Context context, TaskHost taskHost,
                      TaskConfig.Callback callback,
                      TaskConfig.Settings settings) {
        super(context, taskHost, callback, settings);
    }

    /**
     * Returns the same constant for every instance; it does not depend on the settings.
     */
    @Override
    public int priority() {
        return 40000000;
    }
}
