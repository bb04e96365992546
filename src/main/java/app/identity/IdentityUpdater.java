/*
 * Posts identity and channel lists to the update web service and keeps the parsed answer.
 * hasPendingChanges, applyChanges, removeChanges and saveTags all go through requestIdentities. It
 * builds the JSON body, posts it under appTag with the builder's headers and hands the reply to
 * parseResponse. The result is kept in lastResponse, which getChanges returns, and success is
 * reported as the absence of an error. parseResponse stores the returned lists in preferences, and
 * both successes and caught failures are reported to responseListener.
 */
package app.identity;

import android.content.Context;

import app.api.StorePreferencesHelper;
import app.api.impl.AppInfo;
import app.api.impl.UpdateAppManagerImpl;
import app.http.JsonParser;
import app.http.error.HttpStatusException;
import app.net.hotspot.HotspotClient;
import app.report.model.EntryListener;
import app.report.payload.ApiException;
import app.report.payload.AppPreferences;
import app.report.payload.ConfigKeys;
import app.report2.ReportSession;
import session.sync.SyncStore;
import session.sync.model.ChangeRecord;
import session.sync.model.ChangeSet;
import session.sync.model.TagEntry;

import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends identity update requests and stores the identities
 * returned by the web service.
 */
public class IdentityUpdater extends UpdateAppManagerImpl implements SyncStore {
    public final IdentityRequestBuilder requestBuilder;
    /**
     * Not final, so parseResponse uses whichever parser is set at the time of the call.
     */
    public ResponseParser parser;
    /**
     * Null until the first request. Each request overwrites it, including results that carry an
     * error.
     */
    public ChangeSet lastResponse;
    public final EntryListener responseListener;
    public StorePreferencesHelper preferences;
    public String appTag;

    static {
        LoggerFactory.getLogger(IdentityUpdater.class);
    }

    public IdentityUpdater(Context context, AppInfo info, EntryListener responseListener) {
        super(context, info);
        this.requestBuilder = new IdentityRequestBuilder(context, info);
        this.appTag = ConfigKeys.resolveKey("UPDAPP");
        this.parser = new JsonResponseParser();
        this.responseListener = responseListener;
        preferences = AppPreferences.getInstance();
    }

    @Override
    public ChangeSet getChanges() {
        return lastResponse;
    }

    @Override
    public boolean hasPendingChanges() {
        // With null identities the body carries an empty "identities" object and no channels
        // array, because IdentityRequestBuilder returns before adding either list.
        return sendRequest(null);
    }

    @Override
    public boolean applyChanges(HotspotClient client, List<ChangeRecord> records) {
        // Only the channel records are sent here; identities stay null.
        lastResponse = requestIdentities(appTag, null, records);
        return !lastResponse.hasError();
    }

    @Override
    public boolean removeChanges(List<ChangeRecord> records) {
        // the channels request: sends the channels' states, keeps the channels that the service answers
        lastResponse = requestIdentities(appTag, null, records);
        return !lastResponse.hasError();
    }

    @Override
    public boolean saveTags(List<TagEntry> tags) {
        return sendRequest(tags);
    }

    public final boolean sendRequest(List<TagEntry> identities) {
        lastResponse = requestIdentities(appTag, identities, null);
        return !lastResponse.hasError();
    }

    public ChangeSet requestIdentities(String appTag, List<TagEntry> identities, List<ChangeRecord> channels) {
        final Map<String, String> headers = requestBuilder.getHeaders();
        // The listed exceptions never escape: each becomes a ChangeSet with its error filled in.
        // HTTP errors put the status code in error.message, parse, JSON and I/O failures put
        // "999", and API errors put their own code. error.code takes the cause's message when
        // there is a cause, otherwise the exception's own message.
        try {
            final JSONObject body = requestBuilder.buildBody(identities, channels);
            String response = getRepository().post(appTag, body.toString(), headers);
            return parseResponse(response);
        }
        catch(HttpStatusException x) {
            final ChangeSet ret = new ChangeSet();
            ret.error.message = String.valueOf(x.getStatusCode());
            ret.error.code = x.getCause() != null ? x.getCause().getMessage() : x.getMessage();
            responseListener.onEntry(ReportSession.create().setType(ReportSession.updateAppWs).setKey("error").setThrowable(x).build());
            return ret;
        }
        catch(ParseException | JSONException | IOException x) {
            final ChangeSet ret = new ChangeSet();
            ret.error.message = "999";
            ret.error.code = x.getCause() != null ? x.getCause().getMessage() : x.getMessage();
            responseListener.onEntry(ReportSession.create().setType(ReportSession.updateAppWs).setKey("error").setThrowable(x).build());
            return ret;
        }
        catch(ApiException x) {
            final ChangeSet ret = new ChangeSet();
            ret.error.message = String.valueOf(x.getCode());
            ret.error.code = x.getMessage();
            responseListener.onEntry(ReportSession.create().setType(ReportSession.initAppWs).setKey("error").setThrowable(x).build());
            return ret;
        }
    }

    public final ChangeSet parseResponse(String response) throws JSONException, ParseException, ApiException {
        final JSONObject body = JsonParser.parse(response);
        // Parsing comes before any storage, so an error reply, which the parser turns into an
        // ApiException, leaves the stored lists untouched.
        final ChangeSet ret = parser.parse(body);
        // The parser puts network identities in removedTags and application identities in
        // addedTags. Each list is written to its own stored list, and the channels go to a third.
        preferences.setIdentityNetList(context, ret.removedTags);
        preferences.setIdentityAppList(context, ret.addedTags);
        preferences.setChannelList(context, ret.changes);

        responseListener.onEntry(ReportSession.create().setType(ReportSession.updateAppWs).setKey("ok").setValue("").build());
        return ret;
    }
}
