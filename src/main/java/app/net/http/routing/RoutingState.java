/*
 * Wraps the single isActive flag of a routing rule. It is taken from RoutingData.isRedirectEnabled
 * at construction and serialized under the isActive key.
 */
package app.net.http.routing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.welvelia.android.vvm.data.model.RoutingData;

public class RoutingState {

    @Expose
    @SerializedName("isActive")
    public Boolean active;

    public RoutingState(RoutingData routingData) {
        this.setActive(routingData.isRedirectEnabled());
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Get the routing state string
     */
    @Override
    public String toString() {
        return "";
    }
}
