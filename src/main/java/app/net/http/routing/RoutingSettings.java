package app.net.http.routing;

import c.c.c.x.a_2;
import c.c.c.x.c_2;

import com.welvelia.android.vvm.data.model.RoutingData;

public class RoutingSettings {
    @a_2
    @c_2("phoneNumberDestination")
    public String phoneNumberDestination;

    @a_2
    @c_2("onBusy")
    public Boolean onBusy;

    @a_2
    @c_2("onNoReply")
    public Boolean onNoReply;

    public RoutingSettings(){}

    /**
     * Disabled redirection yields an empty destination with both flags false.
     */
    public RoutingSettings(RoutingData routingData) {
        routingData.getSubscriberId();

        boolean activated = routingData.isRedirectEnabled();
        if(!activated) {
            this.phoneNumberDestination = "";
            this.onBusy = false;
            this.onNoReply = false;
        } else {
            // Types 2 and 3 map to fixed destinations; any other type uses the routing number.
            int routingType = routingData.getRoutingType();
            String  destination;
            switch (routingType){
                case 2: destination = "999"; break;
                case 3: destination = "B200"; break;
                default: destination = routingData.getRoutingNumber();
            }

            this.phoneNumberDestination = destination;
            // onBusy is taken from isFallbackEnabled and onNoReply from isBusyEnabled.
            this.onBusy = routingData.isFallbackEnabled();
            this.onNoReply = routingData.isBusyEnabled();
        }
    }

    public Boolean isOnBusy() {
        return onBusy;
    }

    public Boolean isOnNoReply() {
        return onNoReply;
    }

    public String getPhoneNumberDestination() {
        return phoneNumberDestination;
    }
}
