/*
 * Gson-mapped wrapper for the list of routing rules read from the JSON key "rule".
 */
package app.net.http.routing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RuleList {

    @Expose
    @SerializedName("rule")
    public List<RoutingRule> rules = new ArrayList<RoutingRule>();

    public List<RoutingRule> getRules() {
        // Deserialization can leave the list null, so it is recreated here and callers never
        // receive null.
        if ( rules == null) {
            rules = new ArrayList<RoutingRule>();
        }
        return rules;
    }

    @Override
    public String toString() {
        return "";
    }
}
