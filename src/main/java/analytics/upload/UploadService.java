/*
 * Defines a one-method Binder interface for handing an upload callback and an UploadInfo to a
 * remote analytics service, with the usual stub and proxy pair. Callers pass a service IBinder to
 * asInterface, which returns the local implementation when the binder lives in this process and
 * otherwise wraps it in a proxy. The proxy marshals both arguments into a Parcel and makes a
 * blocking transaction.
 */
package analytics.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.analytics.UploadInfo;

public interface UploadService extends IInterface {
    void upload(UploadCallback callback, UploadInfo info) throws RemoteException;

    public abstract static class UploadServiceStub extends Binder implements UploadService {
        public static UploadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // Looks up a same-process implementation registered under the interface descriptor;
            // when one is found, calls go straight to it with no marshalling.
            final IInterface interfaze = binder.queryLocalInterface("com.huawei.hms.analytics.IHiAnalyticsService");
            if (interfaze != null && interfaze instanceof UploadService) {
                return (UploadService) interfaze;
            }

            return new UploadServiceProxy(binder);
        }

        public static class UploadServiceProxy implements UploadService {
            public IBinder remote;

            public UploadServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void upload(UploadCallback callback, UploadInfo info) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();

                try {
                    // Write order is descriptor token, callback binder, then a 1/0 flag followed
                    // by the UploadInfo fields only when the flag is 1; the reading side must
                    // consume fields in this same order.
                    data.writeInterfaceToken("com.huawei.hms.analytics.IHiAnalyticsService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);

                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }

                    // Transaction code 1 with flags 0 is a synchronous call, and readException
                    // rethrows any exception the remote side wrote into the reply.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
