/*
 * Gson-mapped single phone number under the phoneNumber key. It is the element type of the
 * forwardNumbers list in RoutingConfig.
 */
package app.net.http.routing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForwardNumber {

    @Expose
    @SerializedName("phoneNumber")
    public String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String toString() {
        return "";
    }
}
