package app.net.http.routing;

import com.welvelia.android.vvm.data.model.RoutingData;

public class RoutingState {

    /**
     * Reads isRedirectEnabled from routingData, which must not be null.
     */
    public RoutingState(RoutingData routingData) {
        this.setActive(routingData.isRedirectEnabled());
    }

    // The value is not kept
    public void setActive(Boolean active) {
    }

    /**
     * Get the routing state string
     */
    @Override
    public String toString() {
        return "";
    }
}
