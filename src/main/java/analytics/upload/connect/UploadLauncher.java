/*
 * Builds an AnalyticsServiceConnection with a fresh callback and an UploadClient, keeping neither;
 * a null or empty URL list throws before the client is created.
 */
package analytics.upload.connect;

import android.content.Context;

import java.util.List;

public class UploadLauncher {
    public  UploadLauncher(Context context, List<String> url) throws AnalyticsServiceConnection.EmptyUrlsException {
        new AnalyticsServiceConnection(url, new UploadCallbackImpl());
        new UploadClient(context);
    }
}
