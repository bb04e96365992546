/*
 * Builds a Gson-mapped routing rule, either empty for deserialization or converted from a
 * RoutingData record. The exposed fields map to the JSON keys named in their annotations. The
 * RoutingData constructor fills the id, active flag and label, uses the priority value to choose
 * which optional section to fill, and always builds a RoutingConfig that describes where calls go.
 */
package app.net.http.routing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welvelia.android.vvm.data.model.RoutingData;
import com.welvelia.android.vvm.data.webservice.psw.data.Contacts;

import java.util.Collections;

public class RoutingRule {

    @Expose
    @SerializedName("id")
    public String ruleId;

    @Expose
    @SerializedName("label")
    public String label;

    @Expose
    @SerializedName("isActive")
    public Boolean active;

    @Expose
    @SerializedName("routing")
    public RoutingConfig routing;

    @Expose
    @SerializedName("contacts")
    public Contacts contacts;

    @Expose
    @SerializedName("planning")
    public PlanningRule planning;

    public RoutingRule() {
    }

    /**
     * Priority 1 fills only contacts, priority 2 fills only planning, and any other value leaves
     * both null; routing is set in every case.
     */
    public RoutingRule(RoutingData data) {
        setRuleId(data.getMailboxNumber());
        setActive(data.isRedirectEnabled());
        setLabel(data.getCustomerCode());

        if (data.getPriority() == 1) { // Contact filter
            // If the source contact list is null, contacts stays null instead of wrapping a null
            // list.
            setContacts(data.getContacts()!=null ? new Contacts(data.getContacts()) : null);
        }
        PlanningRule planning = null;
        // Planning is copied field by field from the source planning; if the source has none, null
        // is still assigned explicitly.
        if (data.getPriority() == 2) {
            if(data.getPlanning() != null) {
                planning = new PlanningRule();
                planning.setDays(data.getPlanning().getDaysMask());
                planning.setStartDate(data.getPlanning().getStartDate());
                planning.setEndDate(data.getPlanning().getEndDate());
                planning.setStartTime(data.getPlanning().getStartTime());
                planning.setEndTime(data.getPlanning().getEndTime());
            }
            setPlanning(planning);
        }
        RoutingConfig routingConfig = new RoutingConfig();
        routingConfig.setRoutingOnNoResponse(data.isNoReplyEnabled());
        // Routing type 1 sets only the answer-phone flag and leaves forward numbers unset. Every
        // other type forwards to a single number, so type 2 with routing number N yields a
        // one-element list holding N.
        if(data.getRoutingType()==1) { // Voicemail
           routingConfig.setRedirectToAnswerPhone(true);
        } else {
            routingConfig.setRedirectToAnswerPhone(false);
            ForwardNumber forwardNumber = new ForwardNumber();
            forwardNumber.setPhoneNumber(data.getRoutingNumber());
            // Collections.singletonList cannot be modified, so adding a second forward number
            // later means replacing the whole list.
            routingConfig.setForwardNumbers(Collections.singletonList(forwardNumber));
        }
        setRouting(routingConfig);
    }

    public Contacts getContacts() {
        return contacts;
    }

    public PlanningRule getPlanning() {
        return planning;
    }

    public RoutingConfig getRouting() {
        return routing;
    }

    public void setPlanning(PlanningRule planning) {
        this.planning = planning;
    }

    public void setRouting(RoutingConfig routing) {
        this.routing = routing;
    }

    public void setContacts(Contacts contacts) {
        this.contacts = contacts;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "";
    }
}
