package app.greeting.sound;

import android.content.Context;
import android.text.TextUtils;

import app.device.identity.DevicePrefs;
import app.line.model.PhoneEntry;
import app.line.model.Session;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static accessors over DevicePrefs keys. Keys ending in a login, device number or user id hold
 * one value per line.
 */
public final class VvmPreferences {

    //--------------------------------------
	//
	// CONSTANTS
	//
	//--------------------------------------

    /**
     * The user theme drawables.
     */
    public static int[] themeDrawables = new int[] {
            R.drawable.theme_01,
            R.drawable.theme_02,
            R.drawable.theme_03,
            R.drawable.theme_04,
            R.drawable.theme_05,
            R.drawable.theme_07,
            R.drawable.theme_08 };

	//--------------------------------------
	//
	// GETTERS / SETTERS
	//
	//--------------------------------------

    static {
        LoggerFactory.getLogger(VvmPreferences.class);
    }

    public static String getCasToken(Context context, String login) {
        // The key is the prefix followed directly by the login, with no separator, and it must
        // match the key used by setCasToken.
        return DevicePrefs.getDeviceBoundString(context, "vvm.token.cas" + login, null);
    }

    public static JSONArray getAccountList(Context context) {
        // Returns null both when no list is stored and when the stored text is not a valid JSON
        // array.
        String listJson = DevicePrefs.getPersistentStringOrDefault(context, "vvm.account.list", null);
        if (listJson != null) {
            try {
                return new JSONArray(listJson);
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static int getThemeBackground(Context context) {
        // -1 means no background has been chosen.
        return DevicePrefs.getInt(context, "vvm.theme_user.background", -1);
    }

    public static void setGreetingUpdateDate(Context context, long timestamp) {
        // The key ends with a dot but has no suffix, so there is one global value;
        // getGreetingUpdateDate reads the same key.
        DevicePrefs.putLong(context, "vvm.greeting.update_date.", timestamp);
    }

    /**
     * Both values are stored together so that getTransparentTokenLastAttempt and
     * getTransparentTokenBackoff stay consistent.
     */
    public static void setTransparentTokenRetry(Context context, long lastRetryDate, long lastBackOff) {
        DevicePrefs.putLong(context, "vvm.token.transparent.last_attempt", lastRetryDate);
        DevicePrefs.putLong(context, "vvm.token.transparent.back_off", lastBackOff);
    }

    public static void setPopulation(Context context, Session.Platform population) {
        // Stored as 0 for GP and 1 for any other platform; getPopulation maps 0 back to GP and
        // every other value to ENTR.
        DevicePrefs.putInt(context, "vvm.population", (Session.Platform.GP == population) ? 0 : 1);
    }

    /**
     * Returns the stored SIM status.
     */
    public static PhoneEntry getSimStatus(Context context) {
        PhoneEntry simStatus = new PhoneEntry();
        // With nothing stored, the status index is 0 and the serial is null.
        simStatus.index = DevicePrefs.getInt(context, "vvm.sim.status", 0);
        simStatus.label = DevicePrefs.getStringOrDefault(context, "vvm.sim.serial", null);
        return simStatus;
    }

    public static void setSimStatus(Context context, PhoneEntry status) {
        DevicePrefs.putInt(context, "vvm.sim.status", status.index);
        DevicePrefs.putString(context, "vvm.sim.serial", status.label);
    }

    public static long getTransparentTokenBackoff(Context context) {
        // Falls back to 10000 ms when no back-off is stored or after clearTransparentTokenBackoff.
        return DevicePrefs.getLong(context, "vvm.token.transparent.back_off", 10000L);
    }

    public static long getTransparentTokenLastAttempt(Context context) {
        return DevicePrefs.getLong(context, "vvm.token.transparent.last_attempt", 0L);
    }

    public static void clearVvmDeviceId(Context context) {
        // Removes the id from device-bound storage rather than from the plain preferences.
        DevicePrefs.removeDeviceBoundPrefsNow(context, "vvm.vvm_device_id");
    }

    public static void setCasValidity(Context context, String deviceNumber, long validity) {
        // Persistent storage, keyed per device number; getCasValidity reads it with 0 as the
        // default, which counts as already expired.
        DevicePrefs.putPersistentLong(context, "vvm.token.cas.validity" + deviceNumber, validity);
    }

    public static void setCasToken(Context context, String deviceNumber, String deviceToken) {
        DevicePrefs.putDeviceBoundString(context, "vvm.token.cas" + deviceNumber, deviceToken);
    }

    public static String getVvmDeviceId(Context context) {
        return DevicePrefs.getDeviceBoundString(context, "vvm.vvm_device_id", null);
    }

    public static void setVvmDeviceId(Context context, String deviceId) {
        DevicePrefs.putDeviceBoundString(context, "vvm.vvm_device_id", deviceId);
    }

    public static void setAccountList(Context context, JSONArray accountsList) {
        // The whole list is stored as one JSON string and replaces the previous list.
        DevicePrefs.putPersistentString(context, "vvm.account.list", accountsList.toString());
    }

    public static void setProximitySensorActive(Context context, boolean enabled) {
        DevicePrefs.putBoolean(context, "vvm.proximity_sensor.active", enabled);
    }

    public static void setThemeBackground(Context context, int id) {
        DevicePrefs.putInt(context, "vvm.theme_user.background", id);
    }

    /**
     * Sets the routing last update date of the given user.
     *
     * @param context
     *         the context
     * @param userId
     *         the user id
     * @param date
     *         the date
     */
    public static void setRoutingUpdateDate(Context context, String userId, long date) {
        DevicePrefs.putLong(context, "vvm.routing.update_date." + userId, date);
    }

    /**
     * Returns the routing last update date of the given user.
     *
     * @param context
     *         the context
     * @param userId
     *         the user id
     *
     * @return the routing last update date, 0 if none is stored
     */
    public static long getRoutingUpdateDate(Context context, String userId) {
        // A value of 0 is also written on purpose to force a refresh of the routing.
        return DevicePrefs.getLong(context, "vvm.routing.update_date." + userId, 0L);
    }

    public static void setMobileLineNew(Context context, boolean hasNewMain) {
        DevicePrefs.putBoolean(context, "vvm.mobile_line.new", hasNewMain);
    }

    public static boolean isMobileLineNew(Context context) {
        return DevicePrefs.getBoolean(context, "vvm.mobile_line.new", false);
    }

    public static boolean isArchiveRightSwipedOnTouch(final Context context) {
        // Defaults to true, unlike the delete swipe, which defaults to false.
        return DevicePrefs.getBoolean(context, "vvm.archive_right_swiped_message_on_touch", true);
    }

    public static void setExpiringMessagesDisplayed(final Context context, boolean isDisplayed) {
        DevicePrefs.putBoolean(context, "vvm.expiring_messages.displayed", isDisplayed);
    }

    public static void setThemeUserActive(Context context, boolean enabled) {
        DevicePrefs.putBoolean(context, "vvm.theme_user.active", enabled);
    }

    public static void setThemeDisplayed(Context context, boolean enabled) {
        DevicePrefs.putBoolean(context, "vvm.theme_user.displayed", enabled);
    }

    /**
     * Stores the routing notification phone number and its active state.
     *
     * @param context
     *         the {@link Context} to be used to save the settings
     */
    public static void setRoutingNotification(Context context, String phoneNumber, boolean active) {
        DevicePrefs.putString(context, "vvm.routing.notification.phoneNumber", phoneNumber);
        DevicePrefs.putBoolean(context, "vvm.routing.notification.active", active);
    }

    /**
     * Returns TRUE if the routing notification is active in preferences.
     *
     * @param context
     *         the {@link Context} to be used to read the settings
     *
     * @return TRUE if the routing notification is active, FALSE otherwise.
     */
    public static boolean isRoutingNotificationActive(Context context) {
        return DevicePrefs.getBoolean(context, "vvm.routing.notification.active", false);
    }

    /**
     * Returns the phone number associated with the routing notification.
     *
     * @param context
     *         the {@link Context} to be used to read the settings
     *
     * @return the phone number associated with the routing notification.
     */
    public static String getRoutingNotificationPhoneNumber(Context context) {
        return DevicePrefs.getString2(context, "vvm.routing.notification.phoneNumber");
    }

    public static void setRoutingNotificationUserActive(Context context, boolean active) {
        DevicePrefs.putBoolean(context, "vvm.routing.notification.user.active", active);
    }

    public static boolean isRoutingNotificationUserActive(Context context) {
        // Defaults to true, so the user setting reads as enabled until it is set to false.
        return DevicePrefs.getBoolean(context, "vvm.routing.notification.user.active", true);
    }

    public static long getCasValidity(Context context, String deviceNumber) {
        return DevicePrefs.getPersistentLong(context, "vvm.token.cas.validity" + deviceNumber, 0L);
    }

    public static long getGreetingUpdateDate(Context context) {
        return DevicePrefs.getLong(context, "vvm.greeting.update_date.", 0L);
    }

    public static void setMessageUpdateDate(Context context, long date) {
        DevicePrefs.putLong(context, "vvm.message.update_date.", date);
    }

    public static long getMessageUpdateDate(Context context) {
        return DevicePrefs.getLong(context, "vvm.message.update_date.", 0L);
    }

    /**
     * Clears the new mobile line flag.
     *
     * @param context
     *         the {@link Context} to be used to clear the settings
     */
    public static void clearMobileLineNew(Context context) {
        // Removal makes isMobileLineNew fall back to false.
        DevicePrefs.removePrefs(context, new String[] { "vvm.mobile_line.new" });
    }

    /**
     * Clears the stored residential line.
     *
     * @param context
     *         the context to use to access device settings
     */
    public static void clearResidentialLine(Context context) {
        // Removal from persistent storage makes getResidentialLine return null again.
        DevicePrefs.removePersistentPrefs(context, new String[] { "vvm.account.residential_line" });
    }

    public static boolean isThemeUserActive(Context context) {
        return DevicePrefs.getBoolean(context, "vvm.theme_user.active", true);
    }

    public static boolean isThemeDisplayed(Context context) {
        return DevicePrefs.getBoolean(context, "vvm.theme_user.displayed", false);
    }

    public static boolean isProximitySensorActive(Context context) {
        return DevicePrefs.getBoolean(context, "vvm.proximity_sensor.active", true);
    }

    public static boolean isExpiringMessagesDisplayed(final Context context) {
        return DevicePrefs.getBoolean(context, "vvm.expiring_messages.displayed", false);
    }

    public static boolean isDeleteLeftSwipedOnTouch(final Context context) {
        return DevicePrefs.getBoolean(context, "vvm.delete_left_swiped_message_on_touch", false);
    }

    /**
     * Retrieves the residential number of the VVM Account
     *
     * @param context
     *         the context to use to access device settings
     */
    public static String getResidentialLine(Context context) {
        return DevicePrefs.getPersistentStringOrDefault(context, "vvm.account.residential_line", null);
    }

    public static Session.Platform getPopulation(Context context) {
        // Any stored value other than 0 maps to ENTR; the default 0 maps to GP.
        return (0 == DevicePrefs.getInt(context, "vvm.population", 0)) ? Session.Platform.GP : Session.Platform.ENTR;
    }

    /**
     * Saves the residential number of the VVM Account, or clears it when empty.
     *
     * @param context
     *         the context to use to access device settings
     */
    public static void setResidentialLine(Context context, String number) {
        // Both null and "" clear the line instead of storing an empty number, so
        // getResidentialLine returns null.
        if (TextUtils.isEmpty(number)) {
            clearResidentialLine(context);
        } else {
            DevicePrefs.putPersistentString(context, "vvm.account.residential_line", number);
        }
    }

    /**
     * Removes the transparent token back-off setting.
     *
     * @param context
     *         the context to use to access device settings
     */
    public static void clearTransparentTokenBackoff(Context context) {
        DevicePrefs.removePrefs(context, new String[] { "vvm.token.transparent.back_off" });
    }
}
