/*
 * A Binder that also implements UploadCallback and returns itself from asBinder, so one object
 * serves as both the callback and its binder.
 */
package analytics.upload.connect;

import android.os.Binder;
import android.os.IBinder;

import sdk.mobile.services.analytics.UploadCallback;

/**
 * The callback that UploadLauncher hands to its connection: a local binder the service can call
 * back on.
 */
public class UploadCallbackImpl extends Binder implements UploadCallback {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
