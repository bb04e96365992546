/*
 * Gson wrapper for the callForwarding array of RoutingSettings. getCallForwarding swaps a missing
 * array for a stored empty list, so callers never receive null.
 */
package app.net.http.routing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CallForwardingList {
    @Expose
    @SerializedName("callForwarding")
    public List<RoutingSettings> callForwarding;

    public List<RoutingSettings> getCallForwarding() {
        if (this.callForwarding == null) {
            this.callForwarding = new ArrayList<>();
        }
        return callForwarding;
    }
}
