package app.diagnostics;

import app.bridge.AppEvents;
import app.line.model.UserAccount;

/**
 * Utility class for building short string keys
 */
public final class CacheKeyBuilder extends AppEvents {

    /**
     * Generate key from the user's customer path
     *
     * @param user User account or null
     * @param context Context identifier when user is null
     * @return Key built from the customer path, or from the context when user is null
     */
    public static String buildStateKey( UserAccount user, String context ) {
        // A null user gives "e:" plus the context, so anonymous keys never clash with customer
        // keys that start with "c:".
        if ( user == null ) {
            return "e:" + context;
        }
        else {
            UserAccount.CustomerPath customerPath = user.getCustomerPath();
            // A user with no customer path gives the key "c:null".
            return "c:" + ( customerPath != null ? customerPath.name() : null );
        }
    }

    /**
     * Generate key for indexed items
     *
     * @param base Base key prefix
     * @param level Optional level index
     * @return Key for indexed item
     */
    public static String buildIndexKey( String base, Integer level ) {
        // A null level becomes "x": buildIndexKey("a", null) gives "a_x", and level 3 gives "a_3".
        return base + "_" + ( level != null ? level.toString() : "x" );
    }

    /**
     * Generate key for timestamped items
     *
     * @param type Type identifier
     * @param timestamp Timestamp value
     * @return Key for timestamped item
     */
    public static String buildTimedKey( String type, String timestamp) {
        // Gives "s:voice tm:123" for type "voice" and timestamp "123"; null parts appear as
        // "null".
        return "s:" + type + " tm:" + timestamp;
    }
}
