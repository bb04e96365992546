package app.identity;

import android.content.Context;

import app.api.impl.AppInfo;
import app.report.payload.ReportPayloadBuilder;
import session.sync.model.ChangeRecord;
import session.sync.model.TagEntry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build identity request payload in JSON identity format
 */
public class IdentityRequestBuilder extends ReportPayloadBuilder {

    public IdentityRequestBuilder(final Context context, final AppInfo appInfo) {
        super(context, appInfo);
    }

    /**
     * Build JSON payload with identities
     *
     * @param identities application identities, may be null
     * @param channels alert channels to set, may be null
     * @return JSON object
     * @throws JSONException if some JSON model error occurred
     */
    public JSONObject buildBody(final List<TagEntry> identities, final List<ChangeRecord> channels) throws JSONException {
        final JSONObject payload = this.buildPayload();
        addIdentities(payload, identities);
        addChannels(payload, channels);
        return payload;
    }

    public final void addIdentities(final JSONObject payload, final List<TagEntry> identities) throws JSONException {
        // The identities object is always added, even when there is nothing to send.
        JSONObject identitiesModel = putObject(payload, "identities");

        // Null leaves identities empty with no array. An empty list adds an empty
        // applicationIdentities array instead.
        if (identities == null) return;

        final JSONArray newIdentities = putArray(identitiesModel, "applicationIdentities");
        for (TagEntry tag : identities) {
            final JSONObject o = new JSONObject();
            // The tag's value goes into "type" and its key into "value".
            putString(o, "type", tag.getValue());
            putString(o, "value", tag.getKey());
            o.put("isNetworkAuthenticated", tag.isFlagged());
            newIdentities.put(o);
        }
    }

    /**
     * Null leaves the payload without a channels array.
     */
    public final void addChannels(final JSONObject payload, final List<ChangeRecord> channels) throws JSONException {
        if (channels == null) return;
        final JSONArray array = putArray(payload, "channels");
        for (ChangeRecord channel : channels) {
            final JSONObject o = new JSONObject();
            putString(o, "name", channel.key);
            o.put("enabled", channel.enabled);
            putString(o, "value", channel.value);
            putString(o, "source", channel.source);
            o.put("secure", channel.secure);
            array.put(o);
        }
    }
}
