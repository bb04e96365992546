/*
 * Sends upload URLs to a remote analytics service: when the system reports the service connected,
 * it builds an UploadInfo from the app id, the EventSender id and the URLs, then passes it with
 * the stored callback through UploadService. The URLs and callback are fixed at construction, and
 * a null or empty list is rejected there, so every instance holds at least one URL.
 */
package analytics.upload.connect;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import sdk.mobile.base.common.events.sender.EventSender;
import sdk.mobile.base.common.log.core.Logger;
import sdk.mobile.base.common.utils.CoreApi;
import sdk.mobile.services.analytics.UploadCallback;
import analytics.upload.UploadService;

import com.huawei.hms.analytics.UploadInfo;

import java.util.List;

public class AnalyticsServiceConnection implements ServiceConnection {
    public String[] urls;
    public UploadCallback callback;

    public AnalyticsServiceConnection(List<String> inputUrls,
                                      UploadCallback callback) throws EmptyUrlsException {
        if (inputUrls == null || inputUrls.size() == 0) {
            throw new EmptyUrlsException("bindUploadUrls is empty");
        }

        // Copies the list into a new array, so later changes to the list do not reach the URLs
        // sent on connect.
        this.urls = inputUrls.toArray(new String[inputUrls.size()]);
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.info("HAServiceConnection", "onServiceConnected");

        final UploadService uploadService = UploadService.UploadServiceStub.asInterface(service);

        try {
            UploadInfo uploadInfo = new UploadInfo();
            uploadInfo.b(CoreApi.getAppId());
            uploadInfo.c(EventSender.getInstance().getId());
            uploadInfo.a(urls);

            // Sends only when g() and f() are non-empty and h() has at least one entry; otherwise
            // the upload is skipped with a warning and not retried here.
            if (TextUtils.isEmpty(uploadInfo.g())
                || TextUtils.isEmpty(uploadInfo.f())
                || uploadInfo.h().length <= 0) {
                Logger.warn("HAServiceConnection", "Upload info is not correct");
            }
            else {
                Logger.info("HAServiceConnection", "Upload info is correct");
                uploadService.upload(callback, uploadInfo);
            }
        }
        catch (RemoteException e) {
            Logger.error("HAServiceConnection", "registerCallback RemoteException");
        }
    }

    /**
     * Only logs; the URLs and callback are kept, and nothing here rebinds or resends.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.error("HAServiceConnection", "onServiceDisconnected");
    }

    public static class EmptyUrlsException extends Exception {
        public EmptyUrlsException(String message) {
            super(message);
        }
    }
}
