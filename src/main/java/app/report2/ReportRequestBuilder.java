/*
 * Builds usage-report payloads on top of ReportPayloadBuilder: a sessions batch, a "tags" array
 * built from Tag objects, and a trigger-stamped object carrying application metadata. The tag and
 * trigger helpers catch JSONException themselves, so they return partly filled objects or drop
 * single tags instead of failing. The same instance serves as the TagParser that UsageReporter
 * exposes.
 */
package app.report2;

import android.content.Context;

import app.api.impl.AppInfo;
import app.report.model.TagParser;
import app.report.payload.ReportPayloadBuilder;

import com.welvelia.android.sea.session.model.Tag;

import org.slf4j.LoggerFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a report request.
 *
 */
public class ReportRequestBuilder extends ReportPayloadBuilder implements ReportObserver,
        TagParser {

    static {
        LoggerFactory.getLogger(ReportRequestBuilder.class);
    }

    /**
     * Constructor of ReportRequestBuilder.
     *
     * @param context the Context object.
     */
    public ReportRequestBuilder(final Context context, final AppInfo appInfo) {
        super(context, appInfo);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int countTags(final JSONObject jo) {

        // Reads versionCode from the "application" block; a missing block gives 0, and optInt also
        // gives 0 when the key is missing or not numeric.
        JSONObject application = jo.optJSONObject("application");

        if (application == null) {
            return 0;
        }

        return application.optInt("versionCode");
    }

    /**
     * Convert tag into a JSONObject.
     *
     * @param tag the Tag instance.
     *
     * @return the JSONObject result.
     */
    public final JSONObject tagToJson(final Tag tag) {

        try {
            final JSONObject jo = new JSONObject();

            // type and key are always written, value and info only when non-null, and ts comes
            // from the tag's start time.
            putString(jo, "type", tag.type);
            putString(jo, "key", tag.key);

            if (tag.value != null) {
                putString(jo, "value", tag.value);
            }

            if (tag.info != null) {
                putString(jo, "info", tag.info);
            }

            putString(jo, "ts", formatTimestamp(tag.start));

            return jo;

        } catch (final JSONException e) {
            // A null result means this tag is skipped by attachTags rather than failing the whole
            // list.
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject parseJson(final String trigger) {

        final JSONObject json = new JSONObject();

        try {
            final long now = System.currentTimeMillis();

            putString(json, "ts", formatTimestamp(now));
            // trigger must be non-null; "auto" maps to background and every other trigger to
            // foreground.
            putString(json, "type", trigger.equals("auto") ? "background" : "foreground");
            putString(json, "trigger", trigger);

            // If this or an earlier put throws, the catch below keeps whatever was already
            // written.
            addAppInfo(json);

        } catch (final JSONException ignored) {
        }

        return json;
    }

    /**
     * Add application metadata to payload body
     * @param json to update
     */
    public void addAppInfo(final JSONObject json) throws JSONException {

        // The application block carries the id, version code and version name from the inherited
        // config.
        final JSONObject application = putObject(json, "application");
        putString(application, "id", config.getId());
        application.put("versionCode", config.getVersionCode());
        application.put("versionName", config.getVersionName());
    }

    /**
     * Prepare request for sessions batch
     * @param sessions to report
     * @return payload json
     * @throws JSONException
     */
    public JSONObject buildSessionsBatch(final List<JSONObject> sessions)
            throws JSONException {

        final JSONObject json = super.buildPayload();

        JSONArray array = new JSONArray();
        // Sessions keep their list order; an empty list yields an empty "sessions" array.
        for (JSONObject session : sessions) {
            array.put(session);
        }
        json.put("sessions", array);
        return json;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject attachTags(JSONObject json, List<Tag> tags) {
        try {

            // If putArray throws, json is returned without tags; otherwise each convertible tag is
            // appended in list order.
            final JSONArray tagsArray = putArray(json, "tags");

            for (final Tag tag : tags) {
                final JSONObject jo = tagToJson(tag);
                if (jo != null) {
                    tagsArray.put(jo);
                }
            }
        } catch (final JSONException e) {
            // NOP
        }
        return json;
    }
}
