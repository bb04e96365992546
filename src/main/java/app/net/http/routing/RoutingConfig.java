/*
 * Gson-mapped routing configuration: a list of ForwardNumber targets and two flags. The plain
 * getters and setters let it be read from a reply or filled in before being sent.
 */
package app.net.http.routing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutingConfig {

    @Expose
    @SerializedName("forwardNumbers")
    public List<ForwardNumber> forwardNumbers;

    /**
     * Boxed Boolean, so null (key absent or never set) is distinct from false. Callers that unbox
     * it must check for null first, or they get a NullPointerException.
     */
    @Expose
    @SerializedName("redirectToAnswerPhone")
    public Boolean redirectToAnswerPhone;

    @Expose
    @SerializedName("routingOnNoResponse")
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
