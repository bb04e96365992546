package app.init;

import android.content.Context;

import app.api.impl.AppInfo;
import app.report.payload.ReportPayloadBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an init request.
 *
 */
public class InitRequestBuilder extends ReportPayloadBuilder {

    /**
     * Constructor of InitRequestBuilder.
     *
     * @param context the Context object.
     */
    public InitRequestBuilder(final Context context, final AppInfo appInfo) {
        super(context, appInfo);
    }

    /**
     * Builds the init request.
     *
     * @param pushId the pushId
     *
     * @return the JSONObject
     *
     * @throws JSONException
     */
    public JSONObject buildInitRequest(final String pushId) throws JSONException {
        final JSONObject json = super.buildPayload();

        // A null or empty pushId leaves the "application" object unchanged, so no pushId key is
        // sent.
        if (pushId != null && !pushId.isEmpty()) {
            // Requires the base payload to contain an "application" object, or JSONException is
            // thrown.
            final JSONObject application = json.getJSONObject("application");
            putString(application, "pushId", pushId);
        }

        return json;
    }
}
