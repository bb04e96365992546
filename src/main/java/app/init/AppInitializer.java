/*
 * Runs the app's init web-service call and turns its outcome into an UpdateAppResponse. execute
 * picks the endpoint name, and buildInitRequest reads the push token, sets the push id to null,
 * builds the body with InitRequestBuilder and posts it through the inherited repository. The raw
 * reply is parsed into JSON and handed to the swappable parser. On success and on each caught
 * failure, execute builds an "ok" or "error" report entry for the responder and stores the result
 * in the response field, which getInitResponse returns and isOk refreshes.
 */
package app.init;

import android.content.Context;

import app.http.JsonParser;
import app.http.error.HttpStatusException;
import app.api.impl.AppInfo;
import app.api.impl.InitAppManagerImpl;
import app.init2.InitAppManager;
import app.init.model.UpdateAppResponse;
import app.report.model.EntryListener;
import app.account.core.base.Entry;
import app.net.hotspot.HotspotClient;
import app.report.payload.ApiException;
import app.report.payload.ConfigKeys;
import app.report2.ReportSession;

import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.text.ParseException;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App Initializer
 */
public class AppInitializer extends InitAppManagerImpl implements InitAppManager {

    /**
     * Built from the same context and app info as the parent; supplies both the request headers
     * and the body.
     */
    public final InitRequestBuilder requestBuilder;

    /**
     * Public and non-final, so it can be replaced; execute uses whichever parser is set at the
     * moment it runs.
     */
    public InitParser parser = new DefaultInitParser();

    /**
     * Receives exactly one entry per execute call that ends normally or in one of the caught
     * exceptions.
     */
    public final EntryListener responder;

    /**
     * Null until the first execute, then overwritten by every call, including failed ones.
     */
    public UpdateAppResponse response;

    /**
     * Resolved once per instance; used whenever execute gets an empty name.
     */
    public String defaultName = ConfigKeys.resolveKey("INITAPP");

    static {
        LoggerFactory.getLogger(AppInitializer.class);
    }

    /**
     * Constructor
     *
     * @param context    the context
     * @param appInfo    the app info
     * @param responder  the result responder
     */
    public AppInitializer(final Context context, final AppInfo appInfo,
                          final EntryListener responder) {
        super(context, appInfo);

        this.requestBuilder = new InitRequestBuilder(context, appInfo);
        this.responder = responder;
    }

    /**
     * Sends the init request
     *
     * @param name      the <code>String</code> query
     * @param settings  the <code>Map<String, Object></code> settings
     * @return a <code>UpdateAppResponse</code> result object.
     */
    public UpdateAppResponse execute(final String name,
                                    final Map<String, Object> settings) {

        // name must be non-null: an empty string falls back to defaultName, but null would throw
        // before any request is sent.
        String effectiveName = name.isEmpty() ? defaultName : name;

        // Every catch branch below assigns it, so the responder is not handed null for the
        // exceptions handled here.
        Entry entry = null;
        try {
            // Besides sending, this sets the push id to null, so repeated calls can send different
            // bodies.
            String response = buildInitRequest(effectiveName);

            final JSONObject json = JsonParser.parse(response);

            // The parser throws ApiException when the reply body carries an error, which lands in
            // the branch below.
            this.response = parser.parse(json);

            entry = ReportSession.create().setType(ReportSession.initAppWs)
                    .setKey("ok").setValue("").build();

        } catch(final HttpStatusException e) {
            this.response = new UpdateAppResponse();
            // The HTTP status becomes the error code, e.g. a 503 reply gives code "503";
            // String.valueOf turns a null message into the text "null".
            this.response.error.code = String.valueOf(e.getStatusCode());
            this.response.error.message = String.valueOf(e.getMessage());

            entry = ReportSession.create().setType(ReportSession.initAppWs)
                    .setKey("error").setThrowable(e).build();

        } catch(final ParseException | IOException | JSONException e) {
            this.response = new UpdateAppResponse();
            // "999" is the shared code for transport, date-parse and JSON failures, which have no
            // status of their own.
            this.response.error.code = "999";
            this.response.error.message = e.getMessage();

            entry = ReportSession.create().setType(ReportSession.initAppWs)
                    .setKey("error").setThrowable(e).build();

        } catch(final ApiException e) {
            this.response = new UpdateAppResponse();
            // Uses the code reported inside the reply body rather than an HTTP status.
            this.response.error.code = String.valueOf(e.getCode());
            this.response.error.message = e.getMessage();

            entry = ReportSession.create().setType(ReportSession.initAppWs)
                    .setKey("error").setThrowable(e).build();
        }

        // Runs after the response field is set, so a responder may read getInitResponse.
        responder.onEntry(entry);

        return this.response;
    }

    /**
     * Sends the init request using the default process name
     *
     * @param settings  the <code>Map<String, Object></code> settings
     * @return a <code>UpdateAppResponse</code> result object.
     */
    @Override
    public UpdateAppResponse getInitResult(final Map<String, Object> settings) {

        return execute(this.defaultName, settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOk(final HotspotClient wds, final boolean loop) {

        // Runs a fresh init with no settings, replacing the stored response.
        this.response = this.execute(this.defaultName, Collections.<String, Object>emptyMap());

        // Any status other than ERROR counts as ok.
        return !this.response.getUpdateStatus().equals(UpdateAppResponse.UpdateStatus.ERROR);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UpdateAppResponse getInitResponse() {
        return this.response;
    }

    /**
     * Builds and sends the init request, consuming the current push token
     *
     * @param name  the name of the process
     * @return the raw response
     */
    public final String buildInitRequest(final String name)
        throws JSONException, HttpStatusException, IOException {

        final Map<String, String> headers = requestBuilder.getHeaders();

        // Read before setPushId(null), so this call still sends the current token; an empty or
        // null id is left out of the body by InitRequestBuilder.
        final String pushId = this.getToken();

        this.setPushId(null);

        final JSONObject requestBody = requestBuilder.buildInitRequest(pushId);

        return getRepository().post(name, requestBody.toString(), headers);
    }

}
