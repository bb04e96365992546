/*
 * Converts an init reply into an UpdateAppResponse. checkError runs first, so an error reply
 * raises ApiException before any field is read. It then copies the server and client times, reads
 * the required "action" block, and fills the key-value entries from the first configuration and
 * two poll entries from the optional "polls" object. Missing required keys ("action", its "action"
 * string, "configurations") raise JSONException to the caller.
 */
package app.init;

import app.init.model.UpdateAppResponse;
import app.report.payload.ApiException;
import app.report.payload.ApiResponse;

import org.slf4j.LoggerFactory;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default init parser implementation
 *
 */
public class DefaultInitParser implements InitParser {

    static {
        LoggerFactory.getLogger(DefaultInitParser.class);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public UpdateAppResponse parse(final JSONObject json)
            throws ApiException, ParseException, JSONException {

        final UpdateAppResponse uaResponse = new UpdateAppResponse();
        final ApiResponse apiResponse = new ApiResponse(json);

        // Must come before any field access so error replies never yield a half-filled response.
        apiResponse.checkError();

        uaResponse.serverTime = apiResponse.getServerTime();
        // clientTime is the local clock in seconds, to sit beside the server-provided serverTime.
        uaResponse.clientTime = System.currentTimeMillis() / 1000;

        final JSONObject action = json.getJSONObject("action");

        final String status = action.getString("action");

        // Without a default, optString gives "" when count is absent, while message and url below
        // fall back to null.
        final String count = action.optString("count");

        final String message = action.optString("message", null);

        final String downloadUrl = action.optString("downloadUrl", null);

        // "configurations" is required even when empty; getJSONArray throws if the key is absent.
        parseConfigurations(json, uaResponse);
        parsePolls(json, uaResponse);

        uaResponse.status.code = status;
        uaResponse.status.detail = count;
        uaResponse.status.message = message;
        uaResponse.status.url = downloadUrl;

        return uaResponse;
    }

    /**
     * Read configurations content and fill correspondent section
     */
    public final void parseConfigurations(final JSONObject json, final UpdateAppResponse uaResponse)
            throws JSONException {

        JSONObject config;
        final JSONArray configurations = json.getJSONArray("configurations");

        // Only the first configuration is read; e.g.
        // [{name:"a",content:[{key:"k",value:"v"}]},{...}] yields one entry k=v.
        if (configurations.length() != 0) {
            config = configurations.getJSONObject(0);
            config.getString("name");
            JSONArray content = config.getJSONArray("content");

            JSONObject entry;
            String key;
            String value;
            UpdateAppResponse.KeyValue kv;
            for (int i = 0; i < content.length(); i++) {
                entry = content.getJSONObject(i);

                // Both key and value are required in each content item; a missing one aborts the
                // whole parse.
                key = entry.getString("key");
                value = entry.getString("value");

                kv = new UpdateAppResponse.KeyValue(key, value);
                uaResponse.entries.add(kv);
            }
        }
    }

    /**
     * Read polls object and fill correspondent section
     */
    public final void parsePolls(final JSONObject json, final UpdateAppResponse uaResponse)
            throws JSONException {

        // Polls are optional: absent or {} leaves nps empty, but when present both "nps" and
        // "redirectToStore" must be ints.
        JSONObject polls = json.optJSONObject("polls");
        if (polls != null && polls.length() > 0) {

            int valueNps = polls.getInt("nps");
            int valueRts = polls.getInt("redirectToStore");

            UpdateAppResponse.NpsInfo npsInfo = createPoll(uaResponse, valueNps);
            UpdateAppResponse.NpsInfo rtsInfo = createPoll(uaResponse, valueRts);

            // Added in fixed order, so for {nps:3, redirectToStore:5} index 0 has position 3 and
            // index 1 has position 5.
            uaResponse.nps.add(npsInfo);
            uaResponse.nps.add(rtsInfo);
        }
    }

    /**
     * Creates an inner NpsInfo bound to uaResponse, with type NPS and the given value as its
     * position.
     */
    public final UpdateAppResponse.NpsInfo createPoll(final UpdateAppResponse uaResponse, final int valueNps) {
        UpdateAppResponse.NpsInfo npsInfo = uaResponse.new NpsInfo();
        npsInfo.type = UpdateAppResponse.NpsType.NPS;
        npsInfo.position = valueNps;

        return npsInfo;
    }

}
