/*
 * Gson-mapped service status: a state string, the msisdn and three rule limits, plus an
 * unannotated timestamp. getStateCode turns the state into an integer code. equals compares the
 * five mapped fields and that code, and leaves timestamp out.
 */
package app.net.http.routing;

import org.slf4j.LoggerFactory;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceStatus {
    /**
     * Has no Gson annotations and is not compared in equals, so two statuses that differ only in
     * timestamp are equal.
     */
    public long timestamp;

    @Expose
    @SerializedName("state")
    public String state;

    @Expose
    @SerializedName("msisdn")
    public String msisdn;

    @Expose
    @SerializedName("maxRulesNumber")
    public Integer maxRulesNumber;

    @Expose
    @SerializedName("maxContactsPerRule")
    public Integer maxContactsPerRule;

    @Expose
    @SerializedName("maxActiveRulesNumber")
    public Integer maxActiveRulesNumber;

    static {
        LoggerFactory.getLogger(ServiceStatus.class);
    }

    /**
     * State as status code, 7 when missing or not known
     * @return status code
     */
    public int getStateCode() {
        // Comparison ignores case, so "active" and "Active" both give 0. A null, empty or unlisted
        // state gives 7, the same as "ERROR".
        if (!TextUtils.isEmpty(state)) {
            if (state.equalsIgnoreCase("ACTIVE")) {
                return 0;
            }
            if (state.equalsIgnoreCase("ON_GOING_SUBSCRIPTION")) {
                return 5;
            }
            if (state.equalsIgnoreCase("SUBSCRIPTION_CLOSED")) {
                return 3;
            }
            if (state.equalsIgnoreCase("ERROR")) {
                return 7;
            }
            if (state.equalsIgnoreCase("ELIGIBLE")) {
                return 4;
            }
        }
        return 7;
    }

    public void setMaxActiveRulesNumber(Integer maxActiveRulesNumber) {
        this.maxActiveRulesNumber = maxActiveRulesNumber;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public Integer getMaxActiveRulesNumber() {
        return maxActiveRulesNumber;
    }

    public void setMaxContactsPerRule(Integer maxContactsPerRule) {
        this.maxContactsPerRule = maxContactsPerRule;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getMaxContactsPerRule() {
        return maxContactsPerRule;
    }

    public void setMaxRulesNumber(Integer maxRulesNumber) {
        this.maxRulesNumber = maxRulesNumber;
    }

    public Integer getMaxRulesNumber() {
        return maxRulesNumber;
    }

    public String getMsisdn() {
        return msisdn;
    }

    @Override
    public boolean equals(Object o) {
        // A null field is equal only to a null field on the other side.
        boolean isInstance = o instanceof ServiceStatus;
        boolean result = false;
        if (isInstance) {
            ServiceStatus other = (ServiceStatus) o;
            // All five mapped fields must match through same. For example, a status with
            // maxRulesNumber 5 is not equal to one whose maxRulesNumber is null.
            if (same(other.msisdn, msisdn) && same(other.state, state) && same(other.maxRulesNumber, maxRulesNumber)
                    && same(other.maxActiveRulesNumber, maxActiveRulesNumber) && same(other.maxContactsPerRule, maxContactsPerRule)
                    && getStateCode() == other.getStateCode()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true for two nulls and false for a null and a value; otherwise the value's equals
     * decides. So two separate Integer objects holding 5 count as the same.
     */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public String getState() {
        return state;
    }

    /**
     * Service status string
     * @return empty string
     */
    public String toString() {
        return "";
    }

}
