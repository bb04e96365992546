/*
 * Parses a routing reply, taken from the error body, and turns its string codes into integer
 * statuses. fromBody uses the Retrofit instance's converter to read the response's errorBody into
 * this class. getStatusCode maps the code field and getConflictStatus maps conflictCode, both
 * through switch tables that fall back to 25 for null or unmatched strings. routingRules carries
 * no Gson annotations and starts empty, while exists is mapped and guarded against null by
 * getExists.
 */
package app.net.http.routing;

import org.slf4j.LoggerFactory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.welvelia.android.vvm.data.model.RoutingData;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * Routing response
 */
public class RoutingResponse {

    /**
     * Unlike the other fields it has no Expose or SerializedName annotation. It starts as an empty
     * list, and getRoutingRules hands out this same list.
     */
    public List<RoutingData> routingRules = new ArrayList<>();

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("conflictCode")
    public String conflictCode;

    /**
     * Starts empty, but an explicit JSON null for the key replaces it with null, which getExists
     * then repairs.
     */
    @Expose
    @SerializedName("exists")
    public List<String> exists = new ArrayList<>();

    static {
        LoggerFactory.getLogger(RoutingResponse.class);
    }

    /**
     * Extract routing response from body
     * @param converterFactory converter
     * @param response response body
     * @return routing response, empty one if the body cannot be read
     */
    public static RoutingResponse fromBody(Retrofit converterFactory, Response<?> response) {
        // Asks Retrofit for a converter to RoutingResponse with no annotations, so the converter
        // factory the Retrofit instance was built with decides how the body is parsed.
        Converter<okhttp3.ResponseBody, RoutingResponse> errorBodyConverter =
                converterFactory.responseBodyConverter(
                        RoutingResponse.class, new Annotation[0]);
        RoutingResponse error;
        try {
            // Reads errorBody, not the success body. If reading fails, the method returns a fresh
            // instance whose code and conflictCode are null, so both status getters then return
            // 25.
            error = (RoutingResponse) errorBodyConverter.convert(response.errorBody());
        } catch (IOException e) {
            return new RoutingResponse();
        }
        return error;
    }

    public int getConflictStatus() {
        if (null != conflictCode) {

            // Starts at 25, so a value not listed below, such as "OTHER", falls through the switch
            // and yields the same 25 as a null conflictCode.
            int conflictStatus = 25;
            // A String switch compares with equals, so matching is case-sensitive:
            // "period_conflict" gives 25, not 19.
            switch (conflictCode) {
                case "ONE_INCONDITIONNAL_RULE_ALLOWED":
                    conflictStatus = 18;
                    break;
                case "RECURSIVITY_CONFLICT":
                    conflictStatus = 20;
                    break;
                case "INTERNATIONAL_BARING_CONFLICT":
                    conflictStatus = 23;
                    break;
                case "NATIONAL_BARING_CONFLICT":
                    conflictStatus = 22;
                    break;
                case "PERIOD_CONFLICT":
                    conflictStatus = 19;
                    break;
                case "ANOTHER_RULE_CALLERS_CONFLICT":
                    conflictStatus = 21;
                    break;
            }
            return conflictStatus;
        }
        return 25;
    }

    /**
     * Get a list of call forwarding
     * @return List<RoutingData>
     */
    public List<RoutingData> getRoutingRules() {
        return this.routingRules;
    }

    /**
     * Return a status code from string
     * @return status code, 25 when not known
     */
    public int getStatusCode(){

        // The null check must come first, because a switch on a null String throws
        // NullPointerException.
        if (null != this.code) {

            // Default for strings with no case below. For example, "UNKNOWN" leaves 25 in place.
            int codeInt = 25;

            switch (code) {

                case "ALREADY_SUBSCRIBE":
                    codeInt = 0;
                    break;
                case "USER_NOT_FOUND":
                    codeInt = 2;
                    break;
                case "NOT_LANDLINE_USER":
                    codeInt = 3;
                    break;
                case "ON_GOING_SUBSCRIPTION":
                    codeInt = 7;
                    break;
                case "INCOMPATIBLE_OPTION":
                    codeInt = 5;
                    break;
                case "MISSING_REQUIRED_OPTION":
                    codeInt = 6;
                    break;
                // Both strings give 25, the same value as a null or unknown code, so callers
                // cannot tell these apart from the integer alone.
                case "ELIGIBILITE_ERROR":
                case "ELIGIBLE":
                    codeInt = 25;
                    break;
                case "UPDATE_NOT_AUTHORIZED":
                    codeInt = 8;
                    break;
                case "ILLEGAL_PARAMETER":
                    codeInt = 9;
                    break;
                case "ROUTING_RULE_NOTFOUND":
                    codeInt = 10;
                    break;
                case "ROUTING_RULE_MAX_ACTIVE":
                    codeInt = 11;
                    break;
                case "ROUTING_RULE_CONFLICT":
                    codeInt = 12;
                    break;
                case "ROUTING_RULE_MAX_CONTACTS_REACHED":
                    codeInt = 13;
                    break;
                case "ROUTING_RULE_MAX_NUMBER_REACHED":
                    codeInt = 14;
                    break;
                case "ROUTING_RULE_NAME_ALREADY_USED":
                    codeInt = 15;
                    break;
                case "ROUTING_RULE_ALREADY_ACTIVATED":
                    codeInt = 16;
                    break;
                case "ROUTING_RULE_ALREADY_DESACTIVATED":
                    codeInt = 17;
                    break;
                case "TECHNICAL_ERROR":
                    codeInt = 24;
                    break;
            }
            return codeInt;

        }
        return 25;
    }

    /**
     * Retrieve exists list
     * @return exists list, never null
     */
    public List<String> getExists() {
        // Replaces a null left by Gson with a stored empty list, so callers can iterate without
        // checking.
        if (this.exists == null) {
            this.exists = new ArrayList<>();
        }
        return exists;
    }

    /**
     * Output formatted response
     * @return empty string
     */
    public String toString() {
        return "";
    }

}
