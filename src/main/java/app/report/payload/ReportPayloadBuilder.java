/*
 * Builds the JSON body and HTTP headers for a device report. The constructor fixes the headers (a
 * JSON content type and a Basic authorization value from the Base64 app key) and gets its
 * collaborators from StaticStoreFactory. buildPayload then adds a UTC timestamp and the device,
 * os, application and network sections in that order, each a nested object filled from AppInfo,
 * DeviceInfo, stored preferences and Play Services data. Optional fields mostly go through
 * putIfNotEmpty, which leaves empty values out, while putString writes null as an empty string so
 * the key is kept.
 */
package app.report.payload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.welvelia.android.sea.common.StaticStoreFactory;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.StorePreferencesHelper;
import app.api.impl.AppInfo;
import app.report.ResourceIds;
import app.report.callback.ReportHandle;
import app.push.AlertSettings;
import app.push.PlayServicesInfo;
import app.util.net.NetworkUtils;
import org.slf4j.LoggerFactory;

public class ReportPayloadBuilder implements ReportPayloadPart {

    public final Context context;
    public final AppInfo config;
    public final StorePreferencesHelper preferences;
    public final DeviceInfo deviceInfo;
    /**
     * Filled once in the constructor; getHeaders hands out this same mutable map.
     */
    public final Map<String, String> headers = new HashMap<>();
    public final ReportHandle optInRepository;

    static {
        LoggerFactory.getLogger(ReportPayloadBuilder.class);
    }

    public ReportPayloadBuilder(Context context, AppInfo config) {
        this.preferences = StaticStoreFactory.getInstance().getStorePreferencesHelper();
        this.context = context;
        // config must be set before the Authorization header is built, since getAuthToken reads
        // it.
        this.config = config;
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Basic " + getAuthToken());
        this.deviceInfo = new AndroidDeviceInfo(context);
        this.optInRepository =  StaticStoreFactory.getInstance().getOptInRepository(context);
    }

    public String toMegabytes(long bytes) {
        // Shifting right by 20 divides by 1,048,576 and truncates, so 5,000,000 bytes gives "4";
        // zero free space gives "0", which is still written.
        return String.valueOf(bytes >> 20);
    }

    public JSONArray putArray(JSONObject jsonObject, String key) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        jsonObject.put(key, jsonArray);
        return jsonArray;
    }

    public final String getPlatformName() {
        // HMS takes precedence: when AlertSettings says to use HMS the name is androidhms whatever
        // the resource flag says; otherwise the boolean resource picks androidtv or android.
        return AlertSettings.getInstance().shouldUseHms() ? "androidhms" : this.context.getResources().getBoolean(ResourceIds.report_configuration_is_gtv) ? "androidtv" : "android";
    }

    public JSONObject buildPayload() throws JSONException {
        // A single clock read supplies the ts field; each section reads its own values afterwards.
        long timestamp = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        putString(jsonObject, "ts", formatTimestamp(timestamp));
        addDevice(jsonObject);
        addOs(jsonObject);
        addApplication(jsonObject);
        addNetwork(jsonObject);
        return jsonObject;
    }

    public final String getAuthToken() {
        try {
            // Every Java platform must support UTF-8, so the catch that returns an empty token is
            // not expected to run.
            byte[] inputBytes = this.config.getAppKey().getBytes("UTF-8");
            // NO_WRAP keeps the output on one line with no trailing line break.
            return Base64.encodeToString(inputBytes, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public String formatTimestamp(long timeStamp) {
        // A zero time means unknown and formats to an empty string, which putIfNotEmpty then
        // drops.
        if (timeStamp != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Seconds precision in UTC with a literal Z: 1000 ms gives 19700101000001Z, the shape
            // ApiResponse.parseTimestamp reads back.
            return format.format(new Date(timeStamp)) + "Z";
        }
        return "";
    }

    public JSONObject putObject(JSONObject jsonObject, String key) throws JSONException {
        JSONObject jsonObjectItem = new JSONObject();
        jsonObject.put(key, jsonObjectItem);
        return jsonObjectItem;
    }

    public void addApplication(JSONObject jsonObject) throws JSONException {
        String appId = this.config.getId();
        String versionName = this.config.getVersionName();
        int versionCode = this.config.getVersionCode();
        JSONObject jsonObjectItem = putObject(jsonObject, "application");
        putString(jsonObjectItem, "id", appId);
        putString(jsonObjectItem, "versionName", versionName);
        jsonObjectItem.put("versionCode", versionCode);
        // If any of these puts throws, the remaining push fields are skipped, but the section and
        // the fields already added stay.
        try {
            // pushToken is written even when unset, as an empty string, while pushConnector is
            // left out when unset.
            putString(jsonObjectItem, "pushToken", this.preferences.getPushToken(this.context));
            putIfNotEmpty(jsonObjectItem, "pushConnector", this.preferences.getPushConnector(this.context));
            putString(jsonObjectItem, "pushSettings", this.preferences.getAlertSettings(this.context));
        } catch (JSONException e) {
        }
    }

    public void putString(JSONObject jsonObject, String key, String value) throws JSONException {
        // Null becomes an empty string so the key exists; JSONObject.put with a null value removes
        // the key instead.
        if (value == null) {
            value = "";
        }
        jsonObject.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public void addDevice(JSONObject jsonObject) throws JSONException {
        JSONObject jsonObjectItem = putObject(jsonObject, "device");
        // The device id is written outside the try, so a failure there propagates to the caller of
        // buildPayload.
        putString(jsonObjectItem, "id", this.config.getDeviceIdValue());
        try {
            putIfNotEmpty(jsonObjectItem, "name", this.deviceInfo.getModel());
            putIfNotEmpty(jsonObjectItem, "version", this.config.getBuildId());
            putIfNotEmpty(jsonObjectItem, "lastReboot", formatTimestamp(this.deviceInfo.getBootTime()));
            putIfNotEmpty(jsonObjectItem, "processor", this.deviceInfo.getHardwareInfo());
            // The Play Services and HMS lookups are independent; a null install date skips its
            // field instead of formatting it.
            putIfNotEmpty(jsonObjectItem, "playServicesVersion", PlayServicesInfo.getVersionName(this.context, PlayServicesInfo.GMS_PACKAGE));
            Long playServicesInstallDate = PlayServicesInfo.getFirstInstallTime(this.context, PlayServicesInfo.GMS_PACKAGE);
            if (playServicesInstallDate != null) {
                putIfNotEmpty(jsonObjectItem, "playServicesInstallDate", formatTimestamp(playServicesInstallDate));
            }
            String hmsVersion = PlayServicesInfo.getVersionName(this.context, PlayServicesInfo.HUAWEI_PACKAGE);
            if (hmsVersion != null) {
                putIfNotEmpty(jsonObjectItem, "hmsVersion", hmsVersion);
            }
            Long hmsInstallDate = PlayServicesInfo.getFirstInstallTime(this.context, PlayServicesInfo.HUAWEI_PACKAGE);
            if (hmsInstallDate != null) {
                putIfNotEmpty(jsonObjectItem, "hmsInstallDate", formatTimestamp(hmsInstallDate));
            }
            putIfNotEmpty(jsonObjectItem, "freeSpaceInMb", toMegabytes(this.deviceInfo.getFreeSpace()));
            putIfNotEmpty(jsonObjectItem, "manufacturer", this.deviceInfo.getManufacturer());
            // adId is the opt-in repository's session id and is added only when non-null; it is
            // read twice, once for the check and once for the value.
            if (optInRepository.getSessionId() != null) {
                putString(jsonObjectItem, "adId", optInRepository.getSessionId());
            }
        } catch (JSONException e) {
        }
    }

    public void putIfNotEmpty(JSONObject jsonObject, String key, String value) throws JSONException {
        if (value != null && !value.equals("")) {
            putString(jsonObject, key, value);
        }
    }

    public void addNetwork(JSONObject jsonObject) throws JSONException {
        String locale = this.config.getOperator();
        JSONObject jsonObjectItem = putObject(jsonObject, "network");
        // When the TV resource flag is true, no SIM code is reported.
        if (!context.getResources().getBoolean(ResourceIds.report_configuration_is_gtv)) {
            putIfNotEmpty(jsonObjectItem, "simCode", NetworkUtils.getSimCode(context));
        }
        try {
            putString(jsonObjectItem, "operator", locale);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo;
            // 0 equals PackageManager.PERMISSION_GRANTED; the bearer is read only when
            // ACCESS_NETWORK_STATE is granted and a network is active.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE) == 0) {
                networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {
                    putIfNotEmpty(jsonObjectItem, "bearer", networkInfo.getTypeName());
                }
            }
        } catch (JSONException e) {
        }
    }

    public void addOs(JSONObject jsonObject) throws JSONException {
        String platfromId = getPlatformName();
        if (TextUtils.isEmpty(platfromId)) {
            platfromId = getPlatformName();
        }
        // The integer SDK level and the release string both come from AppInfo, not from Build.
        int osLevel = this.config.getSdkVersion();
        String osRelease = this.config.getOsRelease();
        JSONObject jsonObjectItem = putObject(jsonObject, "os");
        putString(jsonObjectItem, "name", platfromId);
        putString(jsonObjectItem, "versionName", osRelease);
        jsonObjectItem.put("versionCode", osLevel);
    }
}
