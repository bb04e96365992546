package app.net.http.routing;

import c.c.c.x.a_2;
import c.c.c.x.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * getCallForwarding never returns null.
 */
public class CallForwardingList {
    @a_2
    @c_2("callForwarding")
    public List<RoutingSettings> callForwarding;

    public List<RoutingSettings> getCallForwarding() {
        // Replaces a missing list with an empty mutable one, kept for later calls.
        if (this.callForwarding == null) {
            this.callForwarding = new ArrayList<>();
        }
        return callForwarding;
    }
}
