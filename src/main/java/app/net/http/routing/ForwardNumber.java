package app.net.http.routing;

import c.c.c.x.a_2;
import c.c.c.x.c_2;

/**
 * Holds a single forwarding phone number.
 */
public class ForwardNumber {

    @a_2
    @c_2("phoneNumber")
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
