/*
 * Stores SDK settings as key-value preferences through DevicePrefs, behind the
 * StorePreferencesHelper interface, with one shared instance created lazily by getInstance. The
 * DevicePrefs call used puts each value in one of three stores: plain preferences (channels,
 * identity lists, push data, alert settings, time offset, launch count), persistent booleans
 * (opt-in and session flags) and device-bound strings (ad id and credentials). Lists are turned
 * into strings by their model classes before storage and parsed back on read. reset removes the
 * plain keys it names and then the credentials; the persistent flags and the ad id are left
 * untouched.
 */
package app.report.payload;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.api.StorePreferencesHelper;
import app.device.identity.DevicePrefs;
import org.slf4j.LoggerFactory;
import session.sync.model.ChangeRecord;
import session.sync.model.TagEntry;

public class AppPreferences implements StorePreferencesHelper {
    public static AppPreferences instance;

    static {
        LoggerFactory.getLogger(AppPreferences.class);
    }

    public static StorePreferencesHelper getInstance() {
        // Locking on the class object makes the null check and the creation one step, so
        // concurrent first calls build a single instance.
        synchronized (AppPreferences.class) {
            if (instance == null) {
                instance = new AppPreferences();
            }
            return instance;
        }
    }

    public static void writeString(Context context, String psKey, String currency) {
        // Any null argument makes the write a no-op, and any exception from DevicePrefs is
        // swallowed, so callers get no signal when a value was not stored.
        if (!(context == null || psKey == null || currency == null)) {
            try {
                DevicePrefs.putString(context, psKey, currency);
            } catch (Exception e) {
            }
        }
    }

    public static String readString(Context context, String psKey, String defaultValue) {
        // A null context or key returns null, not the given default.
        if (context == null || psKey == null) {
            return null;
        }
        return DevicePrefs.getStringOrDefault(context, psKey, defaultValue);
    }

    public static String readStringOrNull(Context context, String psSessionRecord) {
        // With a null default, callers see null when nothing is stored.
        return AppPreferences.readString(context, psSessionRecord, null);
    }

    @Override
    public void onAppStart(Context context) {
    }

    @Override
    public void markChannelsRegistered(Context context) {
        DevicePrefs.putBoolean(context, "com.welvelia.android.sea.chan.init", true);
    }

    @Override
    public boolean isChannelsRegistered(Context context) {
        return DevicePrefs.getBoolean(context, "com.welvelia.android.sea.chan.init", false);
    }

    @Override
    public void setChannelList(Context context, ArrayList<ChangeRecord> channelList) {
        String psSessionRecord;
        psSessionRecord = "com.welvelia.android.sea.chan.list";
        // The whole channel list becomes one string from ChangeRecord.serialize; getChannelList
        // reverses it, passing null when nothing was stored.
        AppPreferences.writeString(context, psSessionRecord, ChangeRecord.serialize(channelList));
    }

    @Override
    public ArrayList<ChangeRecord> getChannelList(Context context) {
        return ChangeRecord.deserialize(AppPreferences.readStringOrNull(context, "com.welvelia.android.sea.chan.list"));
    }

    @Override
    public void setIdentityNetList(Context context, List<TagEntry> identityNetList) {
        String psSessionRecord;
        psSessionRecord = "com.welvelia.android.sea.iden.net.list";
        AppPreferences.writeString(context, psSessionRecord, TagEntry.Builder.serialize(identityNetList));
    }

    @Override
    public void setIdentityAppList(Context context, List<TagEntry> identityAppList) {
        String psSessionRecord;
        psSessionRecord = "com.welvelia.android.sea.iden.app.list";
        AppPreferences.writeString(context, psSessionRecord, TagEntry.Builder.serialize(identityAppList));
    }

    @Override
    public void setTimeOffset(Context context, long deltaTimestamp) {
        String psKey;
        psKey = "com.welvelia.android.sea.timstamp.delta";
        // Written straight to DevicePrefs, not through writeString, so there is no null guard or
        // exception catch on this path.
        DevicePrefs.putLong(context, psKey, deltaTimestamp);
    }

    @Override
    public int getSavedVersion(Context context) {
        Integer count;
        // Increments the stored launch count and returns the new value, so with 4 stored it writes
        // and returns 5; every call counts once.
        count = getLaunchCount(context) + 1;
        DevicePrefs.putInt(context, "com.welvelia.android.sea.nb.launch.nps", count);
        return count;
    }

    public int getLaunchCount(Context context) {
        // Reads 0 when the key has never been written.
        return Integer.valueOf(DevicePrefs.getInt(context, "com.welvelia.android.sea.nb.launch.nps", 0));
    }

    public boolean isOptInEnabled(Context context) {
        return DevicePrefs.getPersistentBoolean(context, "com.welvelia.android.sea.opt_in.enable", false);
    }

    public boolean isOptInAuthorized(Context context) {
        // Authorization defaults to true, unlike the enable flag, which defaults to false.
        return DevicePrefs.getPersistentBoolean(context, "com.welvelia.android.sea.opt_in.authorize", true);
    }

    public boolean isSessionEnabled(Context context) {
        // Sessions count as enabled until set otherwise.
        return DevicePrefs.getPersistentBoolean(context, "com.welvelia.android.sea.session.enabled", true);
    }

    public void setOptInEnabled(Context context, boolean isOptInEnabled) {
        DevicePrefs.putPersistentBoolean(context, "com.welvelia.android.sea.opt_in.enable", isOptInEnabled);
    }

    public void setOptInAuthorized(Context context, boolean isOptInEnabled) {
        // The argument is written to the authorize key, not the enable key.
        DevicePrefs.putPersistentBoolean(context, "com.welvelia.android.sea.opt_in.authorize", isOptInEnabled);
    }

    public void setGoogleAdId(Context context, String googleAdId) {
        DevicePrefs.putDeviceBoundString(context, "com.welvelia.android.sea.opt_in.google_ad_id", googleAdId);
    }

    public String getGoogleAdId(Context context) {
        // Returns an empty string, not null, when no ad id is stored.
        return DevicePrefs.getDeviceBoundString(context, "com.welvelia.android.sea.opt_in.google_ad_id", "");
    }

    @Override
    public String getPushConnector(Context context) {
        return AppPreferences.readStringOrNull(context, "com.welvelia.android.sea.ip.push_connector");
    }

    @Override
    public void saveProvider(Context context, String pushConnector) {
        String psSessionRecord;
        psSessionRecord = "com.welvelia.android.sea.ip.push_connector";
        AppPreferences.writeString(context, psSessionRecord, pushConnector);
    }

    @Override
    public String getPushToken(Context context) {
        return AppPreferences.readStringOrNull(context, "com.welvelia.android.sea.ip.token");
    }

    @Override
    public void saveToken(Context context, String pushToken) {
        String psSessionRecord;
        psSessionRecord = "com.welvelia.android.sea.ip.token";
        AppPreferences.writeString(context, psSessionRecord, pushToken);
    }

    @Override
    public void setAlertingMode(Context context, String alertSettings) {
        String psSessionRecord;
        psSessionRecord = "com.welvelia.android.sea.alertsettings";
        AppPreferences.writeString(context, psSessionRecord, alertSettings);
    }

    @Override
    public String getAlertSettings(Context context) {
        String defaultValue;
        // With nothing saved, the string "7" is returned, and the payload passes it on as
        // pushSettings.
        defaultValue = "7";
        return AppPreferences.readString(context, "com.welvelia.android.sea.alertsettings", defaultValue);
    }

    @Override
    public void saveCredentials(Context context, String login, String token) {
        String psAgslogin;
        psAgslogin = "com.welvelia.android.sea.agsl";
        // Login and token go to the device-bound store under separate keys; clearCredentials
        // removes both.
        DevicePrefs.putDeviceBoundString(context, psAgslogin, login);
        String psAgstoken;
        psAgstoken = "com.welvelia.android.sea.agsp";
        DevicePrefs.putDeviceBoundString(context, psAgstoken, token);
    }

    @Override
    public void clearCredentials(Context context) {
        String psPrefsEntry;
        psPrefsEntry = "com.welvelia.android.sea.agsp";
        DevicePrefs.removeDeviceBoundPrefs(context, new String[]{psPrefsEntry});
        psPrefsEntry = "com.welvelia.android.sea.agsl";
        DevicePrefs.removeDeviceBoundPrefs(context, new String[]{psPrefsEntry});
    }

    @Override
    public void clear(Context context) {
        // Only the push token is removed; every other setting stays.
        DevicePrefs.removePrefs(context, "com.welvelia.android.sea.ip.token");
    }

    @Override
    public void reset(Context context) {
        // The opt-in flags, the session flag and the ad id are not in this list, so they survive a
        // reset.
        DevicePrefs.removePrefs(context, "com.welvelia.android.sea.chan.init", "com.welvelia.android.sea.chan.list", "com.welvelia.android.sea.iden.net.list", "com.welvelia.android.sea.iden.app.list", "com.welvelia.android.sea.timstamp.delta", "com.welvelia.android.sea.nb.launch.nps", "com.welvelia.android.sea.ip.push_connector", "com.welvelia.android.sea.ip.token", "com.welvelia.android.sea.alertsettings");
        // Credentials live in the device-bound store, which the plain removal above does not
        // reach.
        clearCredentials(context);
    }
}
