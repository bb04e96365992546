/*
 * Builds the call-forwarding settings for a RoutingData. The constructor copies a destination and
 * two condition flags from it, or clears all three when redirection is off. The no-argument
 * constructor leaves every field null.
 */
package app.net.http.routing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.welvelia.android.vvm.data.model.RoutingData;

public class RoutingSettings {
    @Expose
    @SerializedName("phoneNumberDestination")
    public String phoneNumberDestination;

    @Expose
    @SerializedName("onBusy")
    public Boolean onBusy;

    @Expose
    @SerializedName("onNoReply")
    public Boolean onNoReply;

    public RoutingSettings(){}

    public RoutingSettings(RoutingData routingData) {
        routingData.getSubscriberId();

        boolean activated = routingData.isRedirectEnabled();
        // When redirection is disabled, the destination is an empty string and both flags are
        // false rather than null.
        if(!activated) {
            this.phoneNumberDestination = "";
            this.onBusy = false;
            this.onNoReply = false;
        } else {
            int routingType = routingData.getRoutingType();
            String  destination;
            // Routing types 2 and 3 replace the number with fixed destination strings. Any other
            // type, such as 1, uses getRoutingNumber as it is.
            switch (routingType){
                case 2: destination = "999"; break;
                case 3: destination = "B200"; break;
                default: destination = routingData.getRoutingNumber();
            }

            this.phoneNumberDestination = destination;
            // onBusy is taken from isFallbackEnabled and onNoReply from isNoReplyEnabled.
            this.onBusy = routingData.isFallbackEnabled();
            this.onNoReply = routingData.isNoReplyEnabled();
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
