/*
 * Builds a line account from a server JSON object: the line id, three enum fields, a status
 * message, a rights bitmask, greeting limits, last-update timestamps and a price table keyed by
 * VoiceMailSettings.Feature. fromJson wraps parseAccount and turns any parse failure into null.
 * parseAccount calls parseProducts, which skips entries it cannot use. Once filled, callers query
 * the account through getters, hasRight and getProductPrice.
 */
package app.line.model;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.LoggerFactory;

public class UserAccount {

    public enum Civility {
        M,
        F,
        U,
        UNDEFINED
    }
    
    public enum CustomerPath {
        ACTIVE,
        MOBILE_ELIGIBLE,
        ENTR,
        GP,
        SUSPENDED,
        ERROR;
    }
    
    public enum ServiceStatus {
        ACTIVE,
        MIGRATION,
        ONGOING_SUBSCRIPTION,
        ELIGIBLE,
        NOT_ELIGIBLE,
        ERROR;
        
        /**
         * Null returns defaultValue without parsing; otherwise the name is upper-cased first, so
         * "migration" gives MIGRATION and "unknown" gives defaultValue.
         */
        public static ServiceStatus parseOrDefault(String s, ServiceStatus defaultValue) {
            
            if (s == null) return defaultValue;
            
            try {
                return Enum.valueOf(ServiceStatus.class, s.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                return defaultValue;
            }
        }
    }

    static {
        LoggerFactory.getLogger(UserAccount.class);
    }
    
    public String lineId = "";

    public Civility type = null;
    
    public CustomerPath customerPath = null;
    
    public ServiceStatus status = null;
    
    public String statusMessage = "";
    
    /**
     * A bit field that hasRight tests; it stays 0 when userRights is absent.
     */
    public int profileAccessMask = 0;
    
    public int greetingMax = 0;
    
    public int activeGreetingMax = 0;
    
    public long lastGreetingsUpdateDate = 0;
    
    public long lastMessagesUpdateDate = 0;
    
    /* -- Price table -- */
    
    public HashMap<VoiceMailSettings.Feature, Integer> productPrices = new HashMap<VoiceMailSettings.Feature, Integer>();
    
    public int contactMaxPerGreeting;
    
    /**
     * Fills a in place. Unlike ServiceStatus.parseOrDefault, an absent or unknown type,
     * customerPath or status throws IllegalArgumentException.
     */
    public static UserAccount parseAccount(UserAccount a, JSONObject json) throws JSONException {
        
        a.lineId = json.optString("lineId"); 
        // optString gives "" for an absent key, and Enum.valueOf("") throws
        // IllegalArgumentException. So type, customerPath and status are effectively required, and
        // a failure leaves a partly filled a.
        a.type = Enum.valueOf(Civility.class, json.optString("type").toUpperCase(Locale.US));
        a.customerPath = Enum.valueOf(CustomerPath.class, json.optString("customerPath").toUpperCase(Locale.US));
        a.status = Enum.valueOf(ServiceStatus.class, json.optString("status").toUpperCase(Locale.US));
        a.statusMessage = json.optString("statusMessage");
        
        // The mask sits in a nested object; without userRights, a keeps its previous mask.
        final JSONObject userRights = json.optJSONObject("userRights");
        if (userRights != null) {
            a.profileAccessMask = userRights.optInt("profileAccessMask");
        }
        
        a.greetingMax = json.optInt("greetingMax");
        a.activeGreetingMax = json.optInt("activeGreetingMax");
        a.contactMaxPerGreeting = json.optInt("contactMaxPerGreeting");
        a.lastGreetingsUpdateDate = json.optLong("lastGreetingsUpdateDate");
        a.lastMessagesUpdateDate = json.optLong("lastMessagesUpdateDate");
        
        // Prices are added into the existing map, so calling parseAccount again on the same
        // account keeps entries that the new JSON does not list.
        parseProducts(a, json.optJSONArray("availableProducts"));         
        
        return a;
    }

    /**
     * Returns null on JSONException or an absent or unknown type, customerPath or status.
     */
    public static UserAccount fromJson(JSONObject json) {
        
        try {
            return parseAccount(new UserAccount(), json);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Fills a.productPrices from an array of {name, price} objects and does nothing for a null
     * array. Non-object entries and names that match no Feature are skipped one at a time without
     * stopping the loop.
     */
    public static void parseProducts(UserAccount a, JSONArray products) {
        
        if (products == null) return;
        
        for (int i = 0; i < products.length(); i++) {
            
            try {
                final JSONObject p = products.getJSONObject(i);
                
                final String feature = p.optString("name");
                if (feature == null) continue;
                
                try {
                    // Name matching ignores case, so "call_screening" maps to CALL_SCREENING. An
                    // absent price stores 0, and a repeated name keeps the last price.
                    final VoiceMailSettings.Feature f = VoiceMailSettings.Feature.valueOf(feature.toUpperCase(Locale.US));
                    a.productPrices.put(f, p.optInt("price"));
                } catch (IllegalArgumentException _iae) {
                    //Feature not valid...
                }
                 
            } catch (JSONException _je) {
                //Can not parse object...
            }
        }
    }

    /**
     * @return The maximum number of active greetings.
     */
    public int getActiveGreetingMax() {
        return this.activeGreetingMax;
    }

    /**
     * @return The price of the given product, if it is not found in productPrices table, it will return null.
     */
    public Integer getProductPrice(final VoiceMailSettings.Feature feature) {
        return this.productPrices.get(feature);
    }

    /**
     * hasRight(int) returns true if one of the given right bits are set.
     */
    public boolean hasRight(final int right) {
        // For example, with mask 6 (binary 110), right 4 gives true, right 9 (binary 1001) gives
        // false, and right 0 always gives false.
        return (this.profileAccessMask & right) != 0;
    }

    public ServiceStatus getStatus() {
        return this.status;
    }

    public CustomerPath getCustomerPath() {
        return this.customerPath;
    }

    public int getGreetingMax() {
        return this.greetingMax;
    }
    
    public long getLastGreetingsUpdateDate() {
        return this.lastGreetingsUpdateDate;
    }

    public int getProfileAccessMask() {
        return this.profileAccessMask;
    }

    public Civility getType() {
        return this.type;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public String getLineId() {
        return this.lineId;
    }
    
    @Override
    public String toString() {
        return "";
    }
    
}
