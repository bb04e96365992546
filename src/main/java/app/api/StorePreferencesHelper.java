/*
 * Every operation takes a Context, which leaves each implementation free to pick its own storage.
 * Values are stored and read in pairs: saveToken with getPushToken, saveProvider with
 * getPushConnector, setAlertingMode with getAlertSettings, setChannelList with getChannelList.
 * markChannelsRegistered sets the flag that isChannelsRegistered reads back. clear,
 * clearCredentials and reset each wipe some part of the store, but the interface does not say
 * which values each one covers.
 */
package app.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import session.sync.model.ChangeRecord;
import session.sync.model.TagEntry;

/**
 * Store of the SEA preferences: push token and connector, alert settings, alert channels,
 * identity lists, launch count, time offset and AGS credentials.
 */
public interface StorePreferencesHelper {
    void onAppStart(Context context);

    void markChannelsRegistered(Context context);

    boolean isChannelsRegistered(Context context);

    void setChannelList(Context context, ArrayList<ChangeRecord> channelList);

    ArrayList<ChangeRecord> getChannelList(Context context);

    void setIdentityNetList(Context context, List<TagEntry> identityNetList);

    void setIdentityAppList(Context context, List<TagEntry> identityAppList);

    /**
     * The offset is given as a timestamp difference, not as an absolute time.
     */
    void setTimeOffset(Context context, long deltaTimestamp);

    int getSavedVersion(Context context);

    String getPushConnector(Context context);

    void saveProvider(Context context, String pushConnector);

    String getPushToken(Context context);

    void saveToken(Context context, String pushToken);

    void clear(Context context);

    void setAlertingMode(Context context, String alertSettings);

    String getAlertSettings(Context context);

    void saveCredentials(Context context, String login, String token);

    void clearCredentials(Context context);

    void reset(Context context);
}
