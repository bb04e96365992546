package app.net.http.routing;

import c.c.c.x.a_2;
import c.c.c.x.c_2;

import java.util.List;

/**
 * Forwarding configuration; every field is null when absent.
 */
public class RoutingConfig {

    @a_2
    @c_2("forwardNumbers")
    public List<ForwardNumber> forwardNumbers;

    @a_2
    @c_2("redirectToAnswerPhone")
    public Boolean redirectToAnswerPhone;

    @a_2
    @c_2("routingOnNoResponse")
    public Boolean routingOnNoResponse;

    public List<ForwardNumber> getForwardNumbers() {
        return forwardNumbers;
    }

    public void setRedirectToAnswerPhone(Boolean redirectToAnswerPhone) {
        this.redirectToAnswerPhone = redirectToAnswerPhone;
    }

    public void setForwardNumbers(List<ForwardNumber> forwardNumbers) {
        this.forwardNumbers = forwardNumbers;
    }

    public Boolean getRedirectToAnswerPhone() {
        return redirectToAnswerPhone;
    }

    public void setRoutingOnNoResponse(Boolean routingOnNoResponse) {
        this.routingOnNoResponse = routingOnNoResponse;
    }

    public Boolean getRoutingOnNoResponse() {
        return routingOnNoResponse;
    }

    public String toString() {
        return "";
    }
}
