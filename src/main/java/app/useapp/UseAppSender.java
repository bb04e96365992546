/*
 * Sends the usage report whenever an update arrives. onUpdate hands send to the shared thread
 * pool, and send posts the built payload and headers to the endpoint resolved for USEAPP, then
 * checks the JSON reply for an API error. Success and every caught failure each give the responder
 * exactly one entry, keyed ok or error.
 */
package app.useapp;

import android.content.Context;

import app.api.impl.AppInfo;
import app.api.impl.BaseManager;
import app.http.JsonParser;
import app.http.error.HttpStatusException;
import app.net.hotspot.HotspotClient;
import app.report.model.EntryListener;
import app.report.payload.ApiException;
import app.report.payload.ApiResponse;
import app.report.payload.ConfigKeys;
import app.report.payload.ReportPayloadBuilder;
import app.report2.ReportSession;
import app.util.exec.ExecutorPool;
import session.events.UpdateListener;

import java.io.IOException;

import org.json.JSONException;

/**
 * "Use app" web service: each start of the application posts the device/application payload,
 * off the calling thread, and reports the result as a ws_sun_useapp_v1 entry.
 */
public class UseAppSender extends BaseManager implements UpdateListener {
    public final ReportPayloadBuilder requestBuilder;
    public final EntryListener responder;
    /**
     * Resolved once, when the object is built.
     */
    public final String defaultName = ConfigKeys.resolveKey("USEAPP");

    public UseAppSender(Context context, AppInfo appInfo, EntryListener responder) {
        super(context, appInfo);
        this.requestBuilder = new ReportPayloadBuilder(context, appInfo);
        this.responder = responder;
    }

    @Override
    public void onUpdate(HotspotClient hotspot, String key, String value) {
        ExecutorPool.POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Run off the calling thread because send blocks on the network.
                send();
            }
        });
    }

    /**
     * Blocks while posting, so call it only from a background thread.
     */
    public final void send() {
        try {
            String response = getRepository().post(defaultName, requestBuilder.buildPayload().toString(), requestBuilder.getHeaders());
            // checkError throws ApiException for an error reply, which lands in the error branch.
            new ApiResponse(JsonParser.parse(response)).checkError();
            responder.onEntry(ReportSession.create().setType(ReportSession.useAppWs).setKey("ok").setValue("").build());
        } catch (HttpStatusException | IOException | JSONException | ApiException e) {
            // The caught exception is attached to the entry for the responder.
            responder.onEntry(ReportSession.create().setType(ReportSession.useAppWs).setKey("error").setThrowable(e).build());
        }
    }
}
