/*
 * Client for upload tasks: it gives ClientBase an ApiClient with an empty name, no options and the
 * shared FACTORY, so every instance builds its tasks through one UploadTaskFactory.
 */
package analytics.upload.connect;

import android.content.Context;

import api.client.ApiClient;
import sdk.mobile.services.client.ClientBase;

public class UploadClient extends ClientBase<ApiClient.ApiOptions.NoOptions> {
    public final static UploadTaskFactory FACTORY = new UploadTaskFactory();

    public UploadClient(Context context) {
        super(context, new ApiClient(""), new ApiClient.ApiOptions.NoOptions(), FACTORY);
    }
}
