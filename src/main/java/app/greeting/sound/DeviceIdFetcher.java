/*
 * Obtains the identifier the server assigns to this device and records it as the LOGIN identity
 * tag. loadDeviceId returns the value saved in VvmPreferences when one exists. Otherwise
 * fetchDeviceId sends a GET to the /mobile endpoint with the hardware id from getInstallId, and
 * DeviceIdCallback parses the JSON reply. A non-empty identifier is saved to preferences, to the
 * identity app list and to the update manager's tags; an empty one is reported and thrown as
 * LoadException -221.
 */
package app.greeting.sound;

import android.content.Context;
import android.text.TextUtils;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import java.util.ArrayList;
import java.util.Collections;

import org.slf4j.LoggerFactory;
import org.json.JSONObject;

import app.bridge.AppEvents;
import app.device.identity.DeviceIds;
import app.device.identity.SpoofDetectedException;
import app.error.ApiException;
import app.net.http.HttpRequest;
import app.net.http.HttpRequester;
import app.report.payload.AppPreferences;
import app.strings.StringDecoder;
import app.vvm.error.LoadException;
import session.sync.model.TagEntry;

/**
 * Client d'API pour récupération de l'identifiant du périphérique (tag LOGIN) via l'appel /mobile
 */
public class DeviceIdFetcher extends BaseApiClient {

    static {
        LoggerFactory.getLogger(DeviceIdFetcher.class);
    }

    public DeviceIdFetcher(VVMApplication application) {
        super(application);
    }

    /**
     * Returns the hardware id; on failure the stored ids are reset once, then the current time is used
     */
    public static String getInstallId(Context androidContext) {
        String id = null;
        // Only SpoofDetectedException is handled: the stored ids are cleared and read once more.
        // If that also fails, the current time in milliseconds is returned as a decimal string.
        // Other exceptions reach the caller.
        try {
            id = DeviceIds.getDeviceId(androidContext);
        } catch (SpoofDetectedException e) {
            DeviceIds.clearIds(androidContext);
            try {
                id = DeviceIds.getDeviceId(androidContext);
            } catch (SpoofDetectedException e1) {
                id = String.valueOf(System.currentTimeMillis());
            }
        }
        return id;
    }

    /**
     * Fetch the device id from the web service
     */
    public final String fetchDeviceId() throws ApiException {

        try {
            // A failed refresh is ignored, so the identifier request is still sent.
            application.getMessageStore().refresh();
        } catch (ApiException secEx) {
            //do nothing
        }

        // The base address comes from StringDecoder, and the hardware id is appended to the query
        // unchanged.
        String myUrl = StringDecoder.decode("UMUR2") + "/mobile";
        String query = "hwId=" + getInstallId(application);

        HttpRequest req = new HttpRequest(myUrl+"?"+query);
        req.setMethod(HttpRequester.HttpMethod.GET);
        req.setBody("ws_middle_mobile_get");
        DeviceIdCallback callback = new DeviceIdCallback();
        execute2(req, null, callback);

        // The callback's deviceId is read right after execute2 returns and stays null unless
        // onResult has run by then.
        return callback.getDeviceId();
    }

    public String loadDeviceId() throws ApiException {
        String deviceId = VvmPreferences.getVvmDeviceId(application);
        // A saved id skips the network call but still resets the identity app list to a single
        // LOGIN tag. Unlike the callback, this path does not pass the tag to the update manager.
        if(deviceId!=null) {
            AppPreferences.getInstance().setIdentityAppList(application, Collections.singletonList(TagEntry.create(deviceId, "LOGIN").build()));
            return deviceId;
        }
        return fetchDeviceId();
    }

    /**
     * Callback receiving JSON device id data
     */
    public class DeviceIdCallback implements JsonCallback {

        /**
         * Set only by onResult.
         */
        public String deviceId = null;

        public DeviceIdCallback() {
            LoggerFactory.getLogger(DeviceIdCallback.class);
        }

        /**
         * Get the device identifier
         *
         * @return string the id read from the response if it exists or null otherwise
         */
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void onResult(JSONObject result) throws ApiException {

            // For a reply such as {"result":{"deviceIdentifier":"abc"}}, this yields "abc"; a
            // missing key gives null.
            JSONObject resultObj = result.optJSONObject("result");
            if (null != resultObj) {
                deviceId =  resultObj.optString("deviceIdentifier", null);
            }
            // isEmpty treats both null and "" as failure, so a reply without a "result" object
            // also fails.
            if (TextUtils.isEmpty(deviceId)) {
                AppEvents.sendDetailed(application, "ws_middle_mobile_get", "error", application.getString(R.string.error_format_app, String.valueOf(-221)));
                throw new LoadException(-221);
            } else {
                // Saving to preferences first lets the next loadDeviceId return this id without a
                // request.
                VvmPreferences.setVvmDeviceId(application, deviceId);
                ArrayList<TagEntry> tagStrings = new ArrayList<>();
                tagStrings.add(TagEntry.create(deviceId, "LOGIN").build());
                AppPreferences.getInstance().setIdentityAppList(application, tagStrings);
                application._getUpdateManager().saveTags(tagStrings);
            }

        }
    }
}
