/*
 * An abstract ApiClientCore that declares two callback interfaces: one for connected and suspended
 * states, and one that receives a ConnectionResult on failure.
 */
package api.client;

import sdk.mobile.services.support.api.core.ApiClientCore;

import com.huawei.hms.api.ConnectionResult;

public abstract class BaseApiClient implements ApiClientCore {
    public interface ConnectionStateCallback {
        void onConnected();
        void onConnectionSuspended(int i);
    }

    public interface ConnectionFailedCallback {
        void onConnectionFailed(ConnectionResult result);
    }
}
