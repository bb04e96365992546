/*
 * Static helpers that read and write device preference keys for the application manager. The keys
 * hold the last used version, an optional-popup counter, device-bound credentials, an NPS
 * position, SIM state, a launched flag and a blocked flag. The credential helpers write both to
 * DevicePrefs and to the store preferences helper, which is fetched once at class load.
 * exchangeUsedVersion, shouldShowPopup and incrementPopupCount share the popup counter key.
 * saveSimState, loadSimState and hasBeenLaunched share the launched key.
 */
package app.manager2;

import android.content.Context;

import app.api.StorePreferencesHelper;
import app.device.identity.DevicePrefs;
import app.manager.module.AddApplicationsModule;
import app.manager.module.InitialCheckState;

import com.welvelia.android.sea.common.StaticStoreFactory;

import org.slf4j.LoggerFactory;

public class AppManagerStore {

    /**
     * Fetched once when the class loads, so every later call uses the helper instance the factory
     * returned at that moment.
     */
    public static final StorePreferencesHelper storePreferencesHelper;

    static {
        LoggerFactory.getLogger(AppManagerStore.class);

        storePreferencesHelper = StaticStoreFactory.getInstance().getStorePreferencesHelper();
    }

    public static StorePreferencesHelper getStore() {
        return storePreferencesHelper;
    }

    /**
     * Returns the previously stored version, or null if there is none, and stores the new one. A
     * non-null name that differs from the old one also removes the popup counter, so
     * shouldShowPopup counts from zero again. Example: stored "1.2", new "1.3" returns "1.2" and
     * removes the counter. A null versionName changes nothing.
     */
    public static String exchangeUsedVersion(Context context, String versionName) {
        String versionName2 = DevicePrefs.getStringOrDefault(context, "com.welvelia.android.applicationmanagerlast.used.version", null);
        if (versionName != null) {
            DevicePrefs.putString(context, "com.welvelia.android.applicationmanagerlast.used.version", versionName);
            if (!versionName.equals(versionName2)) {
                DevicePrefs.removePrefs(context, new String[]{"com.welvelia.android.applicationmanagernb.optional.popup"});
            }
        }
        return versionName2;
    }

    /**
     * Removes the login and password from device-bound preferences, then has the store helper
     * clear its own copy.
     */
    public static void clearCredentials(Context context) {
        DevicePrefs.removeDeviceBoundPrefs(context, new String[]{"com.welvelia.android.applicationmanager.ags.login", "com.welvelia.android.applicationmanager.ags.password"});
        getStore().clearCredentials(context);
    }

    /**
     * A zero coordinate is not written, so the value stored earlier for that axis stays.
     * getNpsPosition returns 0 only for an axis that was never stored. Exceptions from the writes
     * are caught and dropped.
     */
    public static void saveNpsPosition(Context context, int x, int y) {
        try {
            if (x != 0) {
                DevicePrefs.putInt(context, "com.welvelia.android.applicationmanager.nps.x", x);
            }
            if (y != 0) {
                DevicePrefs.putInt(context, "com.welvelia.android.applicationmanager.nps.y", y);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * The launched flag is written only when the state is marked modified. The note is always
     * stored as the SIM id.
     */
    public static void saveSimState(Context context, InitialCheckState simbaffe) {
        if (simbaffe.modified) {
            DevicePrefs.putBoolean(context, "com.welvelia.android.applicationmanagerhas.been.launched", simbaffe.active);
        }
        DevicePrefs.putString(context, "com.welvelia.android.applicationmanagersim.card.id", simbaffe.note);
    }

    /**
     * Does nothing unless both values are non-null. It writes both device-bound entries and then
     * copies them to the store helper. Any exception stops the remaining steps without being
     * reported.
     */
    public static void saveCredentials(Context context, String login, String password) {
        if (login != null && password != null) {
            try {
                DevicePrefs.putDeviceBoundString(context, "com.welvelia.android.applicationmanager.ags.login", login);
                DevicePrefs.putDeviceBoundString(context, "com.welvelia.android.applicationmanager.ags.password", password);
                getStore().saveCredentials(context, login, password);
            } catch (Exception ignore) {

            }
        }
    }

    public static void setActive(Context context, boolean flag) {
        setActive(context, flag, true, true);
    }

    /**
     * flag goes to clearPersistentPreferences, and false also removes the stored login and
     * password at once. flag1 resets the store helper, and flag2 clears the add-applications
     * module preferences. The two-argument overload sets both to true.
     */
    public static void setActive(Context context, boolean flag, boolean flag1, boolean flag2) {
        DevicePrefs.clearPersistentPreferences(context, flag);

        if (!flag) {
            DevicePrefs.removeDeviceBoundPrefsNow(context, new String[]{"com.welvelia.android.applicationmanager.ags.login", "com.welvelia.android.applicationmanager.ags.password"});
        }
        if (flag1) {
            getStore().reset(context);
        }
        if (flag2) {
            AddApplicationsModule.clearPreferences(context);
        }
    }

    /**
     * Returns true for a null or non-numeric limit. Otherwise it returns true while the stored
     * popup count is below the limit. Example: limit "3" with count 2 gives true, and with count 3
     * gives false.
     */
    public static boolean shouldShowPopup(Context context, String s1) {
        if (s1 == null) {
            return true;
        }
        try {
            int k = Integer.parseInt(s1);
            int l = DevicePrefs.getInt(context, "com.welvelia.android.applicationmanagernb.optional.popup", 0);
            return l < k;
        } catch (NumberFormatException ignore) {
            return true;
        }
    }

    /**
     * flag is the value returned when the blocked key has never been written.
     */
    public static boolean isBlocked(Context context, boolean flag) {
        return DevicePrefs.getBoolean(context, "com.welvelia.android.applicationmanageris.application.blocked", flag);
    }

    public static int[] getNpsPosition(Context context) {
        return new int[] {
                DevicePrefs.getInt(context, "com.welvelia.android.applicationmanager.nps.x", 0),
                DevicePrefs.getInt(context, "com.welvelia.android.applicationmanager.nps.y", 0)
        };
    }

    public static void storeUsedVersion(Context context, String versionName) {
        if (versionName != null) {
            DevicePrefs.putString(context, "com.welvelia.android.applicationmanagerlast.used.version", versionName);
        }
    }

    public static void setBlocked(Context context, boolean flag) {
        DevicePrefs.putBoolean(context, "com.welvelia.android.applicationmanageris.application.blocked", flag);
    }

    public static boolean hasBeenLaunched(Context context) {
        return DevicePrefs.getBoolean(context, "com.welvelia.android.applicationmanagerhas.been.launched", false);
    }

    /**
     * Uses 0 when the counter is absent, so the first call stores 1.
     */
    public static void incrementPopupCount(Context context) {
        int i = DevicePrefs.getInt(context, "com.welvelia.android.applicationmanagernb.optional.popup", 0);
        DevicePrefs.putInt(context, "com.welvelia.android.applicationmanagernb.optional.popup", i + 1);
    }

    /**
     * Both branches set active to true and note to the same placeholder. They differ only in
     * enabled and modified. These are true when the app was never marked launched or no SIM id is
     * stored, and false otherwise. When modified is true, saveSimState writes active, which is
     * true, as the launched flag.
     */
    public static InitialCheckState loadSimState(Context context) {
        String s1 = DevicePrefs.getStringOrDefault(context, "com.welvelia.android.applicationmanagersim.card.id", null);
        boolean flag = DevicePrefs.getBoolean(context, "com.welvelia.android.applicationmanagerhas.been.launched", false);

        // L'identifiant de la carte SIM est toujours remplacé par une valeur factice
        InitialCheckState simbaffe = new InitialCheckState();
        if (!flag || s1 == null) {
            simbaffe.active = true;
            simbaffe.note = "fake-sim-serial-number";
            simbaffe.enabled = true;
            simbaffe.modified = true;
        } else {
            s1.equals("fake-sim-serial-number");
            simbaffe.active = true;
            simbaffe.note = "fake-sim-serial-number";
            simbaffe.enabled = false;
            simbaffe.modified = false;
        }
        return simbaffe;
    }
}
