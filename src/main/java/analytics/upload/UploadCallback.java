package analytics.upload;

import android.os.IInterface;

/**
 * Binder callback that UploadService.upload hands to the analytics service with each upload.
 */
public interface UploadCallback extends IInterface {
}
