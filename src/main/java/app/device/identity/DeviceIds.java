/*
 * Works out one identifier for the device and keeps it stable across runs. getDeviceId calls
 * resolveIds, which loads any persisted ID, reads the ANDROID_ID through getAndroidId (checked
 * against its persisted copy by verifyPersisted) and the installation UUID, then keeps the first
 * non-blank one and persists it. All results live in the shared static cachedIds, so later calls
 * skip the preference reads. clearIds empties both the cache and the persisted entries. A mismatch
 * between a fresh and a persisted ANDROID_ID clears everything and throws SpoofDetectedException,
 * so the next call starts from scratch.
 */
package app.device.identity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;

import org.slf4j.LoggerFactory;

/**
 *  Gère la liste des ID utiles pour identifier de manière unique UN appareil et pour le différencier des autres.
 *
 *    Identifiant : Correspond à l'ID correspondant à l'appareil. Il est construit de la manière suivante
 *             1. Utilisation de Settings.Secure.ANDROID_ID, sauf s'il correspond à une valeur codée en dur connue
 *                   (ex : "9774d56d682e549c")
 *             2. Sinon, utilisation de {@link InstallationId}
 *             3. Sinon, "generic_error_device_id"
 *     L'ID retenu est conservé dans les préférences persistantes.
 */
public class DeviceIds extends PrefsStore {

    static {
        LoggerFactory.getLogger(DeviceIds.class);
    }

    /**
     * Mémorise les ID récupérées pour optimiser leur récupération.
     */
    public static class IdCache {
        /** ID correspondant à l'appareil */
        public String deviceId = null;
        /** Settings.Secure.ANDROID_ID de l'appareil */
        public String androidId = null;
        public String installationId = null;
    }
    /**
     * Process-wide cache, filled lazily by getAndroidId and resolveIds and reset by clearIds; a
     * null field means the value has not been read yet, or was rejected.
     */
    public final static IdCache cachedIds = new IdCache();

    /** Valeurs d'ANDROID_ID codées en dur, ignorées */
    public static final String[] knownBadAndroidIds = {
        "9774d56d682e549c"
    };

    /** Contient le modèle du téléphone (Build.MODEL) */
    public static String model = null;

    /**
     * Reads Build.MODEL once and memoises it; getDisplayVersion calls this on every uncached call.
     */
    public static String getModel() {
        if (model != null) { return model; }
        model = Build.MODEL;
        return model;
    }

    /**
     * Retourne l'ANDROID_ID de l'appareil, vérifié par rapport à la valeur persistée.
     * Retourne null si l'ANDROID_ID est inconnu ou correspond à une valeur codée en dur connue et qu'aucune valeur n'est persistée.
     *
     * @throws SpoofDetectedException Si la valeur persistée diffère de l'ANDROID_ID courant
     */
    public static String getAndroidId(Context context) throws SpoofDetectedException {
        // A null cache entry, including an absent or rejected ANDROID_ID, makes every call read
        // the system setting again.
        if (cachedIds.androidId == null) {
            cachedIds.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Valeur codée en dur connue : ignorée
            if (Arrays.asList(knownBadAndroidIds).contains(cachedIds.androidId)) {
                cachedIds.androidId = null;
            }

            // Replaces the raw value with the checked one. If this throws, clearIds has already
            // nulled the cache field, so the raw value is not kept.
            cachedIds.androidId = verifyPersisted(context, "Device.AID", cachedIds.androidId);
        }
        return cachedIds.androidId;
    }

    /**
     * Vérifie la cohérence entre les données persistées et celles qui sont en cache.
     *
     * @param context [IN] Contexte d'exécution
     * @param key     [IN] Clé utilisée dans les préférences pour stocker la valeur
     * @param value   [IN] Valeur reçue à vérifier
     * @return Valeur conservée et cohérente.
     * @throws SpoofDetectedException La valeur reçue diffère de la valeur persistée, elle a été spoofée
     */
    public static String verifyPersisted(Context context, String key, String value) throws SpoofDetectedException {
        // Vérification qu'il n'y a pas de spoofing
        String persistedValue = getPrefValue(context, "com.welvelia.android.prefs.persistent", key, null);

        // Both present and different: everything known is wiped before throwing, so a retry
        // re-reads the ANDROID_ID and, with no persisted copy left, accepts it and stores it.
        if (persistedValue != null && value != null && !persistedValue.equals(value)) {
            clearIds(context);
            throw new SpoofDetectedException(key + " value is spoofed");
        }

        // The first value seen becomes the reference that later reads are compared against.
        if (persistedValue == null && value != null) {
            putPrefValue(context, "com.welvelia.android.prefs.persistent", key, value);
        }

        // Priorité à l'ID stocké. S'il n'y en a pas, utilisation de celui reçu
        if (persistedValue != null && value == null) {
            // Example: persisted "abc" with current null returns "abc". Equal values, and a value
            // just stored, fall through and return value. Both null returns null.
            return persistedValue;
        }

        return value;
    }

    /** Identifiant de version du système (Build.DISPLAY, ou Build.TIME sur les Samsung Galaxy) */
    public static String displayVersionId = null;

    public static String getDisplayVersion() {
        // Memoised in displayVersionId, like the model.
        if( displayVersionId != null) return displayVersionId;
        String displayVersion = Build.DISPLAY;

        // The model is compared case-insensitively against two exact names; any other model keeps
        // Build.DISPLAY. Build.TIME is a long, so these models get its decimal text, e.g.
        // 1400000000000 becomes "1400000000000".
        if (getModel().equalsIgnoreCase("samsung galaxy") || getModel().equalsIgnoreCase("galaxy")) {
            /* Sur les Samsung Galaxy, l'id de version est calculé à partir de la date de compilation (Build.TIME).
             */
            displayVersionId = Long.valueOf(Build.TIME).toString();
        } else {
            displayVersionId = displayVersion;
        }
        return displayVersionId;
    }

    /**
     * Retourne pour l'appareil courant l'identifiant permettant de l'identifier de manière unique
     * Il est composé de {@link Settings.Secure#ANDROID_ID} si disponible ; sinon basé sur {@link InstallationId}
     */
    public static String getDeviceId(Context context) throws SpoofDetectedException {
        // Unsynchronized fast path; resolveIds checks again while holding its lock.
        if (cachedIds.deviceId == null) {
            resolveIds(context);
        }

        return cachedIds.deviceId;
    }

    /**
     * Résoud les identifiants du terminal
     *
     * @param context [IN] Contexte d'exécution
     * @return L'ensemble des identifiants, jamais null.
     */
    public static synchronized IdCache resolveIds(Context context) throws SpoofDetectedException {
        // A persisted Device.ID wins over everything. Once chosen, the identifier stays the same
        // even if ANDROID_ID or the installation ID change later, until clearIds removes it.
        if (cachedIds.deviceId == null) {
            cachedIds.deviceId = getPrefValue(context, "com.welvelia.android.prefs.persistent", "Device.ID", null);
        }
        if (cachedIds.androidId == null) {
            // May throw SpoofDetectedException, which leaves resolveIds after clearIds has reset
            // every cache field.
            cachedIds.androidId = getAndroidId(context);
        }
        if (cachedIds.installationId == null) {
            cachedIds.installationId = InstallationId.getInstallationId(context);
        }

        // Priorité à l'identifiant android, sinon identifiant d'installation (UUID)
        if (cachedIds.deviceId == null || cachedIds.deviceId.trim().equalsIgnoreCase("")) {
            // Blank values count as missing: an ANDROID_ID of "  " is skipped and the installation
            // UUID is used.
            if (cachedIds.androidId != null && !cachedIds.androidId.trim().equalsIgnoreCase("")) {
                cachedIds.deviceId = cachedIds.androidId;
            } else if (cachedIds.installationId != null && !cachedIds.installationId.trim().equalsIgnoreCase("")) {
                cachedIds.deviceId = cachedIds.installationId;
            } else {
                // This fallback is persisted below like any other choice, so it sticks until
                // clearIds runs.
                cachedIds.deviceId = "generic_error_device_id";
            }

            // Written only when a new choice was made in this call.
            putPrefValue(context, "com.welvelia.android.prefs.persistent", "Device.ID", cachedIds.deviceId);
        }

        return cachedIds;
    }

    /**
     * Supprime les ID connus de l'appareil
     *
     * @param context [IN] Contexte d'exécution
     */
    public static void clearIds(Context context) {
        // Nulling the fields makes the next getAndroidId or resolveIds read the system and the
        // preferences again. The installation ID is cleared from this cache only: its persisted
        // entry and InstallationId's static copy remain, so the same UUID comes back.
        cachedIds.deviceId = null;
        cachedIds.androidId = null;
        cachedIds.installationId = null;

        removePrefKeys(context, "com.welvelia.android.prefs.persistent", "Device.ID", "Device.AID");
    }
}
