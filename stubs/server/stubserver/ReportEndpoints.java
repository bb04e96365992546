/*
 * Stand-in for the report web services (usage-report upload, identity/channel update, push registration) and the
 * middle's device-id lookup (GET .../mobile?hwId=).
 * Their URLs stay hidden in the app, so requests are told apart by the shape of the payload: "sessions" is a
 * usage report; "identities" is an identity update, with "channels" when the alert channels are set, and with
 * "application.pushToken" it registers the device's push token.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportEndpoints {

    /** Sessions received by the usage-report service, in order. */
    public static final List<JSONObject> sessions = new ArrayList<>();
    /** Identity update payloads received, in order. */
    public static final List<JSONObject> identityRequests = new ArrayList<>();
    /** The alert channels held for the device, by name ({name, enabled, value, source, secure}). */
    public static final Map<String, JSONObject> channels = new LinkedHashMap<>();
    /** Application identities held for the device. */
    public static final List<JSONObject> applicationIdentities = new ArrayList<>();
    /** Push tokens registered, in order (with their connector). */
    public static final List<String> pushTokens = new ArrayList<>();
    /** The last usage report received, whole (device, os, application, network, sessions). */
    public static volatile JSONObject lastReport;
    /** Device identifiers given out by the middle, by hardware id. */
    public static final Map<String, String> devices = new LinkedHashMap<>();
    /** When set, the services answer with this API error code. */
    public static volatile int failWithCode = 0;

    private ReportEndpoints() {
    }

    public static synchronized void reset() {
        try {
            clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear() throws Exception {
        sessions.clear();
        identityRequests.clear();
        applicationIdentities.clear();
        pushTokens.clear();
        failWithCode = 0;
        lastReport = null;
        devices.clear();
        channels.clear();
        // the source is the label that the alert settings show on each channel's box
        String[][] held = {{"TECH_VVM", "Messagerie vocale"}, {"TECH_BETA", "Versions bêta"}, {"NEWS", "Actualités et offres"}};
        for (String[] c : held) {
            channels.put(c[0], new JSONObject().put("name", c[0]).put("enabled", true).put("value", c[0].toLowerCase())
                    .put("source", c[1]).put("secure", false));
        }
    }

    static {
        reset();
    }

    static void install(StubServer server) {
        server.on("POST", ".*", r -> {
            if (!r.body().trim().startsWith("{")) return null;
            JSONObject body = new JSONObject(r.body());
            if (body.has("sessions")) return report(body);
            if (body.has("identities")) return identity(body);
            return null;
        });
        // the middle's device identifier for this hardware id (one per hardware id, kept)
        server.on("GET", ".*/mobile$", r -> {
            String hwId = r.param("hwId");
            if (hwId == null) return StubServer.Response.json(400, new JSONObject().put("code", 400).put("message", "no hwId"));
            String id;
            synchronized (ReportEndpoints.class) {
                id = devices.computeIfAbsent(hwId, h -> "dev-" + (devices.size() + 1));
            }
            return StubServer.Response.json(200, new JSONObject().put("result", new JSONObject().put("deviceIdentifier", id)));
        });
    }

    private static JSONObject envelope() throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", failWithCode);
        if (failWithCode != 0) json.put("message", "refused");
        json.put("ts", Endpoints.timestamp(System.currentTimeMillis()));
        return json;
    }

    static synchronized StubServer.Response report(JSONObject body) throws Exception {
        if (failWithCode == 0) {
            lastReport = body;
            JSONArray list = body.getJSONArray("sessions");
            for (int i = 0; i < list.length(); i++) sessions.add(list.getJSONObject(i));
        }
        return StubServer.Response.json(200, envelope());
    }

    static synchronized StubServer.Response identity(JSONObject body) throws Exception {
        identityRequests.add(body);
        if (failWithCode != 0) return StubServer.Response.json(200, envelope());
        JSONObject application = body.optJSONObject("application");
        String token = application != null ? application.optString("pushToken", "") : "";
        if (!token.isEmpty() && (pushTokens.isEmpty() || !pushTokens.get(pushTokens.size() - 1).equals(token))) {
            pushTokens.add(token);
        }
        JSONArray sent = body.getJSONObject("identities").optJSONArray("applicationIdentities");
        if (sent != null) {
            applicationIdentities.clear();
            for (int i = 0; i < sent.length(); i++) applicationIdentities.add(sent.getJSONObject(i));
        }
        JSONArray changed = body.optJSONArray("channels");
        if (changed != null) {
            for (int i = 0; i < changed.length(); i++) {
                JSONObject c = changed.getJSONObject(i);
                JSONObject held = channels.get(c.optString("name"));
                if (held != null) held.put("enabled", c.optBoolean("enabled"));
            }
        }
        JSONObject json = envelope();
        json.put("identities", new JSONObject().put("networkIdentities", new JSONArray())
                .put("applicationIdentities", new JSONArray(applicationIdentities)));
        JSONArray out = new JSONArray();
        for (JSONObject c : channels.values()) out.put(new JSONObject(c.toString()));
        json.put("channels", out);
        return StubServer.Response.json(200, json);
    }
}
