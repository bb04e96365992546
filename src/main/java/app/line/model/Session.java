/*
 * Holds a logged-in user's session: user id, token, a numeric token value and a stay-logged-in
 * flag, read from a compact JSON object with the short keys u, token, tk_val and sl. Platform
 * turns a string into GP or ENTR, ignoring case, with a fallback value. Session objects are plain
 * holders with getters and implement Serializable.
 */
package app.line.model;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.LoggerFactory;

public class Session implements Serializable {
	
    public static enum Platform {
        GP,
        ENTR;
        /**
         * Returns defaultValue for null or for any name that does not match a constant after
         * upper-casing, so "entr" gives ENTR while "pro" gives defaultValue.
         */
        public static Platform parse(String s, Platform defaultValue) {
            try {
                return s != null ? Enum.valueOf(Platform.class, s.toUpperCase(Locale.US)) : defaultValue;
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    static {
        LoggerFactory.getLogger(Session.class);
    }
    
    public String userId = null;
    
    public String token = null;
    
    public long tokenValue = 0;
	
    public boolean stayLoggedIn = false;
	
    public Session() {
        super();
    }
    
    public static Session fromJson(JSONObject src) {
        try {
            final Session s = new Session();
            // u is the only required key: if it is missing, getString throws and fromJson returns
            // null. The other keys fall back to null, 0 and false.
            s.userId = src.getString("u");
            s.token = src.optString("token", null);
            s.tokenValue = src.optLong("tk_val", 0);
            s.stayLoggedIn = src.optBoolean("sl", false);
            return s;
        } catch (JSONException e) {
            return null;
        }
    }
    
	public boolean isStayLoggedIn() {
		return stayLoggedIn;
	}

    public String getToken() {
        return token;
    }

    public long getTokenValue() {
        return tokenValue;
    }

    public String getUserId() {
        return userId;
	}
	
	@Override
	public String toString() {
		return "";
	}
	
}
