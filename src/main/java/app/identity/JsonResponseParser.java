/*
 * Turns an identity web service reply into a ChangeSet: server time as startTime, network
 * identities as removedTags, application identities as addedTags and channel entries as
 * ChangeRecords. Every section is optional, so a reply with none of them adds nothing to the
 * lists.
 */
package app.identity;

import app.report.payload.ApiException;
import app.report.payload.ApiResponse;
import session.sync.model.ChangeRecord;
import session.sync.model.ChangeSet;
import session.sync.model.TagEntry;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response parser for JSON identity responses
 */
public class JsonResponseParser implements ResponseParser {

    @Override
    public ChangeSet parse(final JSONObject response) throws JSONException, ApiException, ParseException {
        final ChangeSet ret = new ChangeSet();
        final ApiResponse api = new ApiResponse(response);
        // Runs before any field is read, so an error reply throws ApiException instead of
        // producing a partial result.
        api.checkError();

        ret.startTime = api.getServerTime();
        final JSONObject identities = response.optJSONObject("identities");
        if(identities != null) {
            final JSONArray network = identities.optJSONArray("networkIdentities");
            if(network != null) {
                for(int i=0; i < network.length(); i++) {
                    final JSONObject el = (JSONObject)network.get(i);
                    ret.removedTags.add(parseIdentity(el));
                }
            }
            final JSONArray application = identities.optJSONArray("applicationIdentities");
            if(application != null) {
                for(int i=0; i < application.length(); i++) {
                    final JSONObject el = (JSONObject)application.get(i);
                    ret.addedTags.add(parseIdentity(el));
                }
            }
        }
        final JSONArray channels = response.optJSONArray("channels");
        if(channels != null) {
            for(int i=0; i < channels.length(); i++) {
                // An entry that is not an object throws JSONException. Missing fields fall back to
                // "" for strings and false for flags.
                final JSONObject el = channels.getJSONObject(i);
                ret.changes.add(new ChangeRecord(el.optString("name"), el.optBoolean("enabled"), el.optString("value"), el.optString("source"), el.optBoolean("secure")));
            }
        }
        return ret;
    }

    public final TagEntry parseIdentity(final JSONObject el) {
        final JSONObject userProfile = el.optJSONObject("userProfile");
        // The value goes first and the type second. IdentityRequestBuilder writes a tag's getKey()
        // under "value" and its getValue() under "type". userProfile is null when the reply omits
        // it.
        final TagEntry.Builder ret = TagEntry.create(el.optString("value"), el.optString("type"))
            .withAttributes(userProfile)
            .withFlagged(el.optBoolean("isNetworkAuthenticated"));
        return ret.build();
    }
}
