/*
 * Stand-in for the app's web services: the paths and JSON shapes that the app's own clients send and parse,
 * answered from what they are sent and from the state held in StubState. The app's URLs stay hidden in the
 * app; where a service's path is hidden, its requests are told apart by the shape of what they send.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Endpoints {

    private Endpoints() {
    }

    static void install(StubServer server) {
        // each area's endpoints (one line each)
        ContentEndpoints.install(server);
        AccountEndpoints.install(server);
        ReportEndpoints.install(server);
        MessageEndpoints.install(server);
        GreetingEndpoints.install(server);
        SettingsEndpoints.install(server);
        RoutingEndpoints.install(server);
        StubState state = StubState.get();
        // the init web service (AppInitializer): the common device/application payload, nothing else
        server.on("POST", ".*", r -> {
            if (!r.body().trim().startsWith("{")) return null;
            JSONObject body = new JSONObject(r.body());
            if (!body.has("device") || !body.has("application") || body.has("sessions") || body.has("identities")) {
                return null;
            }
            java.util.concurrent.CountDownLatch hold = state.initHold;
            if (hold != null) hold.await(20, java.util.concurrent.TimeUnit.SECONDS);
            state.initRequests++;
            return StubServer.Response.json(200, init(state, body.getJSONObject("application").optInt("versionCode")));
        });
    }

    /** The init answer: the action that the application's version calls for, the configuration and the polls. */
    static JSONObject init(StubState state, int versionCode) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", 0);
        json.put("ts", timestamp(System.currentTimeMillis() + state.serverClockOffsetMillis));
        JSONObject action = new JSONObject();
        String status;
        if (versionCode < state.minimumVersionCode) {
            status = "MUST_UPGRADE";
        } else if (versionCode < state.latestVersionCode) {
            status = "SHOULD_UPGRADE";
        } else {
            status = "OK";
        }
        action.put("action", status);
        // count: how many times the optional update may be offered before it is no longer shown
        action.put("count", String.valueOf(state.optionalPopupLimit));
        if (state.message != null) action.put("message", state.message);
        if (!status.equals("OK") && state.storeUrl != null) action.put("downloadUrl", state.storeUrl);
        json.put("action", action);
        JSONArray content = new JSONArray();
        for (java.util.Map.Entry<String, String> e : state.configuration.entrySet()) {
            content.put(new JSONObject().put("key", e.getKey()).put("value", e.getValue()));
        }
        json.put("configurations", new JSONArray().put(new JSONObject().put("name", "vvm").put("content", content)));
        if (state.npsPosition >= 0) {
            json.put("polls", new JSONObject().put("nps", state.npsPosition).put("redirectToStore", state.storePosition));
        }
        return json;
    }

    static String timestamp(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
