/*
 * Gives typed access to two preference files through PrefsStore, a standard one and a persistent
 * one. Each value is stored as encrypted text and converted back with the Boolean, Integer or Long
 * parsers. On top of the persistent file it keeps device-bound values: each key is paired with a
 * key + "_dId" entry holding the device ID at write time, and reads return the default once the
 * current ID from DeviceIds no longer matches. Methods ending in Now, and
 * clearPersistentPreferences, write synchronously with commit; the rest use apply.
 */
package app.device.identity;

import android.content.Context;

import org.slf4j.LoggerFactory;

/**
 * Simple wrapper for PrefsStore.
 */
@SuppressWarnings("unused")
public final class DevicePrefs extends PrefsStore {

    static {
        LoggerFactory.getLogger(DevicePrefs.class);
    }

    /*-------------------------------------------------------------------*\
     * Standard way of saving preferences
    \*-------------------------------------------------------------------*/
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // The default goes through the same text form, so a missing key parses back to
        // defaultValue. Boolean.parseBoolean gives false for null or for any text other than
        // "true" in any letter case, which includes a value that failed to decrypt.
        String flagAsStringOrNull = getPrefValue(context, DEVICE_PREFS_NAME, key, Boolean.toString(defaultValue));

        return Boolean.parseBoolean(flagAsStringOrNull);
    }

    public static int getInt(Context context, String key, int defValue) {
        // A stored text that is not a decimal int, or null from a failed decryption, makes
        // Integer.parseInt throw NumberFormatException to the caller.
        String ret = getPrefValue(context, DEVICE_PREFS_NAME, key, Integer.toString(defValue));
        return Integer.parseInt(ret);
    }

    public static long getLong(Context context, String key, long defValue) {
        // Same rule with Long.parseLong.
        String ret = getPrefValue(context, DEVICE_PREFS_NAME, key, Long.toString(defValue));
        return Long.parseLong(ret);
    }

    public static String getStringOrDefault(Context context, String key, String dft) {
        return getPrefValue(context, DEVICE_PREFS_NAME, key, dft);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putPrefValue(context, DEVICE_PREFS_NAME, key, Boolean.toString(value));
    }

    public static void putInt(Context context, String key, int intValue) {
        putPrefValue(context, DEVICE_PREFS_NAME, key, Integer.toString(intValue));
    }

    public static void putLong(Context context, String key, long value) {
        putPrefValue(context, DEVICE_PREFS_NAME, key, Long.toString(value));
    }

    public static String getString2(Context context, String key) {
        // A missing key gives null.
        return getStringOrDefault(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        putPrefValue(context, DEVICE_PREFS_NAME, key, value);
    }

    public static void removePrefs(Context context, String... keys) {
        for (String key : keys) {
        }
        // Keys are passed in plain form; PrefsStore encrypts each one before removing it.
        removePrefKeys(context, DEVICE_PREFS_NAME, keys);
    }

    public static void clearPreferences(Context context, boolean crypto) {
        // With crypto true the persistent file is wiped as well, which removes the persisted
        // device ID, ANDROID_ID and installation ID entries. The static caches in DeviceIds and
        // InstallationId stay filled.
        clearPrefs(context, DEVICE_PREFS_NAME);
        if (crypto) {
            clearPrefs(context, DEVICE_PERSISTENT_PREFS_NAME);
        }
    }

    /*-------------------------------------------------------------------*\
     * Persistent preferences
    \*-------------------------------------------------------------------*/

    public static int getPersistentInt(Context context, String key, int defValue) {
        // Same default-through-text and parse rule as getInt, applied to the persistent file.
        String ret = getPrefValue(context, DEVICE_PERSISTENT_PREFS_NAME, key, Integer.toString(defValue));
        return Integer.parseInt(ret);
    }

    public static long getPersistentLong(Context context, String key, long defValue) {
        String ret = getPrefValue(context, DEVICE_PERSISTENT_PREFS_NAME, key, Long.toString(defValue));
        return Long.parseLong(ret);
    }

    public static boolean getPersistentBoolean(Context context, String key, boolean defaultValue) {
        // Missing key or undecryptable value behaves as in getBoolean.
        String flagAsStringOrNull = getPrefValue(context, DEVICE_PERSISTENT_PREFS_NAME, key, Boolean.toString(defaultValue));

        return Boolean.parseBoolean(flagAsStringOrNull);
    }

    public static String getPersistentString(Context context, String key) {
        return getPersistentStringOrDefault(context, key, null);
    }

    public static String getPersistentStringOrDefault(Context context, String key, String defaultValue) {
        return getPrefValue(context, DEVICE_PERSISTENT_PREFS_NAME, key, defaultValue);
    }

    public static void putPersistentBoolean(Context context, String key, boolean value) {
        putPrefValue(context, DEVICE_PERSISTENT_PREFS_NAME, key, Boolean.toString(value));
    }

    public static void putPersistentInt(Context context, String key, int intValue) {
        putPrefValue(context, DEVICE_PERSISTENT_PREFS_NAME, key, Integer.toString(intValue));
    }

    public static void putPersistentLong(Context context, String key, long value) {
        putPrefValue(context, DEVICE_PERSISTENT_PREFS_NAME, key, Long.toString(value));
    }

    public static void putPersistentString(Context context, String key, String value) {
        putPrefValue(context, DEVICE_PERSISTENT_PREFS_NAME, key, value);
    }

    /**
     * Removes specified preference keys in the shared preferences
     *
     * @param context [IN] Execution context
     * @param keys [IN] Preferences keys to remove
     */
    public static void removePersistentPrefs(Context context, String... keys) {
        for (String key : keys) {
        }
        // The "_dId" companions are left alone; use removeDeviceBoundPrefs for device-bound keys.
        removePrefKeys(context, DEVICE_PERSISTENT_PREFS_NAME, keys);
    }

    public static void clearPersistentPreferences(Context context, boolean crypto) {
        // Blocking counterpart of clearPreferences: commit waits for the disk write. The standard
        // file is always cleared here too, not only the persistent one.
        clearPrefsCommit(context, DEVICE_PREFS_NAME);
        if (crypto) {
            clearPrefsCommit(context, DEVICE_PERSISTENT_PREFS_NAME);
        }
    }

    /*-------------------------------------------------------------------*\
     * Standard way of saving data bound to the device
    \*-------------------------------------------------------------------*/

    /**
     * Returns the device's unique ID
     *
     * @param context [IN] Execution context
     * @return The device's identifier, or null if it can't be specified.
     */
    public static String getDeviceId(Context context) {
        String id = null;

        try {
            // A spoof clears all identifiers before the exception, so the second call rebuilds
            // them from scratch. A second failure yields null.
            id = DeviceIds.getDeviceId(context);
        }
        catch (SpoofDetectedException sde) {
            // Try again
            try { id = DeviceIds.getDeviceId(context); } catch (SpoofDetectedException e) { id = null; }
        }

        return id;
    }

    /**
     * Retrieves the string value associated with the given key's preference.
     * Returns defaultValue if the preference was not stored for the current device id,
     * or if an error occurs (the associated preferences are then removed).
     *
     * @param context      [IN] Execution context
     * @param key          [IN] Preference key to retrieve
     * @param defaultValue [IN] Default value
     * @return value of the preference, or defaultValue if the device id is not the same as for save
     */
    public static String getDeviceBoundString(Context context, String key, String defaultValue) {
        String value;

        try {
            value = getPersistentStringOrDefault(context, key, defaultValue);
            // Example: key "token" is checked against the ID stored under "token_dId".
            String deviceId = getPersistentStringOrDefault(context, key + "_dId", null);

            // Bon device id ?
            String currentDeviceId = getDeviceId(context);
            // equalsIgnoreCase(null) is false, so a value stored without a companion ID also
            // returns the default.
            if (currentDeviceId == null || !currentDeviceId.equalsIgnoreCase(deviceId)) {
                // No
                value = defaultValue;
            }
        }
        catch (Exception e) {
            // Any runtime failure while reading discards both the value and its companion, so the
            // next read starts clean.
            value = defaultValue;
            // Suppression des préférences associées
            removeDeviceBoundPrefs(context, key);
        }

        return value;
    }

    /**
     * Stores the key's preference in the device bound list.
     *
     * @param context [IN] Execution context
     * @param key     [IN] Preference key
     * @param value   [IN] Preference value
     */
    public static void putDeviceBoundString(Context context, String key, String value) {
        putPersistentString(context, key, value);
        // The value is written first, then the current ID. If getDeviceId returns null, no usable
        // ID is recorded and later reads return the default.
        putPersistentString(context, key + "_dId", getDeviceId(context));
    }

    /**
     * Removes specified preferences associated to this device, and
     * the secure preference associated with device id
     *
     * @param context [IN] Execution context
     * @param preferenceRoots [IN] Preferences keys roots to remove
     */
    public static void removeDeviceBoundPrefs(Context context, String... preferenceRoots) {
        for (String preferenceRoot : preferenceRoots) {
            // Each root removes two keys, the root and root + "_dId", with one apply per root.
            removePersistentPrefs(context, preferenceRoot, preferenceRoot + "_dId");
        }

    }

    /*--------------------------------------------------------------------*\
     * Blocking methods handle immediate write access to sharedPrefs
    \*--------------------------------------------------------------------*/

    /**
     * Removes specified preferences associated to this device
     * This call is blocking: Ensures the persistence of the new value
     *
     * @param context [IN] Execution context
     * @param keys [IN] Preferences keys to remove
     */
    public static void removePersistentPrefsNow(Context context, String... keys) {
        for (String key : keys) {
        }
        // commit blocks until the removal is on disk.
        removePrefKeysCommit(context, DEVICE_PERSISTENT_PREFS_NAME, keys);
    }

    public static void removeDeviceBoundPrefsNow(Context context, String... keys) {
        for (String key : keys) {
            // One blocking commit per key and its companion.
            removePersistentPrefsNow(context, key, key + "_dId");
        }
    }

    /// Standard shared prefs
    private static final String DEVICE_PREFS_NAME = "com.welvelia.android.prefs";

    /// Persistent shared prefs
    private static final String DEVICE_PERSISTENT_PREFS_NAME = "com.welvelia.android.prefs.persistent";

}
