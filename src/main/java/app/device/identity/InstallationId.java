/*
 * Gives the app installation a random UUID that is created once, stored in the persistent
 * preference file and memoised in a static field. The method is synchronized, so concurrent first
 * calls cannot create two different UUIDs.
 */
package app.device.identity;

import android.content.Context;

import java.util.UUID;

import org.slf4j.LoggerFactory;

public class InstallationId extends PrefsStore {

    static {
        LoggerFactory.getLogger(InstallationId.class);
    }

    /** Identifiant unique de l'installation de l'appli */
    public static String installationId = null;

    /** Retourne un identifiant unique pour l'installation de l'application */
    public static synchronized String getInstallationId(Context context) {
        if (installationId == null) {
            installationId = getPrefValue(context, "com.welvelia.android.prefs.persistent", "Installation.ID", null);
            // A new UUID is made only when nothing is stored. After the persistent file is
            // cleared, the static copy is still returned until the process restarts.
            if (installationId == null) {
                installationId = UUID.randomUUID().toString();
                putPrefValue(context, "com.welvelia.android.prefs.persistent", "Installation.ID", installationId);
            }
        }

        return installationId;
    }
}
