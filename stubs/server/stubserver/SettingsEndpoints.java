/*
 * The voicemail settings web service (VoicemailWebService): GET/PUT .../mobile/{login}/line/{line}/voiceMail and
 * POST .../mobile/{login}/line/{line}/voiceMail?product={Feature}. Settings are held per line in memory; a PUT
 * stores what it sends once each value is checked, a GET returns what is held. A paid product (call screening,
 * the voicemail itself) is not subscribed, and subscribing it is refused as ineligible, unless a test's own call
 * offers it.
 */
package stubserver;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SettingsEndpoints {

    /** Settings of each known line, by line id. */
    static final Map<String, JSONObject> SETTINGS = new LinkedHashMap<>();
    /** Products that a test offers to a line ("line PRODUCT"). */
    static final Set<String> OFFERED = new HashSet<>();
    /** Products that a line holds (subscribed), as "line PRODUCT". */
    static final Set<String> SUBSCRIBED = new HashSet<>();

    private static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    private SettingsEndpoints() {
    }

    static void install(StubServer server) {
        String path = ".*/mobile/([^/]+)/line/([^/]+)/voiceMail$";
        server.on("GET", path, r -> {
            JSONObject held = settings(r.group(2));
            if (held == null) return error(404, "UNKNOWN_LINE", "no such line");
            JSONObject result = new JSONObject(held.toString());
            result.remove("secretCode");  // the code itself is never read back
            return StubServer.Response.json(200, new JSONObject().put("result", result));
        });
        server.on("PUT", path, r -> {
            JSONObject held = settings(r.group(2));
            if (held == null) return error(404, "UNKNOWN_LINE", "no such line");
            JSONObject sent = new JSONObject(r.body());
            String refused = check(r.group(2), sent);
            if (refused != null) return error(400, "INVALID_PARAMETER", refused);
            synchronized (SETTINGS) {
                for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    held.put(key, sent.get(key));
                }
            }
            return StubServer.Response.json(200, new JSONObject().put("result", new JSONObject()));
        });
        server.on("POST", path, r -> {
            String line = r.group(2);
            // an eligible line may subscribe the voicemail before it holds any settings
            if (settings(line) == null && AccountEndpoints.holder(line) == null) return error(404, "UNKNOWN_LINE", "no such line");
            String product = r.param("product");
            if (product == null || !product.matches("CALL_SCREENING|VVM")) return error(400, "INVALID_PARAMETER", "product");
            synchronized (SETTINGS) {
                if (SUBSCRIBED.contains(line + " " + product)) return error(511, "ALREADY_SUBSCRIBED", "already subscribed");
                if (!OFFERED.contains(line + " " + product)) return error(502, "NOT_ELIGIBLE", "not eligible");
                SUBSCRIBED.add(line + " " + product);
            }
            return StubServer.Response.json(200, new JSONObject().put("result", new JSONObject()));
        });
    }

    /** Why the service refuses what was sent, or null when each value is acceptable. */
    static String check(String line, JSONObject sent) {
        for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = sent.opt(key);
            switch (key) {
                case "callScreeningState":
                    if (!(value instanceof Boolean)) return key;
                    synchronized (SETTINGS) {
                        if ((Boolean) value && !SUBSCRIBED.contains(line + " CALL_SCREENING")) return "call screening not subscribed";
                    }
                    break;
                case "mediaBoxRecordState":
                case "smsNotificationState":
                case "smsIconNotificationState":
                case "secretCodeState":
                    if (!(value instanceof Boolean)) return key;
                    break;
                case "secretCode":
                    if (!String.valueOf(value).matches("[0-9]{4}")) return key;
                    break;
                case "pushMailNotificationState":
                    if (!String.valueOf(value).matches("DISABLE|ON_DEMAND|AUTOMATIC")) return key;
                    if (!"DISABLE".equals(value) && !String.valueOf(sent.opt("pushMailEmailAddress")).matches(EMAIL)) {
                        return "pushMailEmailAddress";
                    }
                    break;
                case "pushMailEmailAddress":
                    break;
                case "emailAddressToArchive":
                    if (!(value instanceof JSONArray) || ((JSONArray) value).length() > 5) return key;
                    for (int i = 0; i < ((JSONArray) value).length(); i++) {
                        if (!((JSONArray) value).optString(i).matches(EMAIL)) return key;
                    }
                    break;
                default:
                    return key;
            }
        }
        if (sent.optBoolean("smsNotificationState") && sent.optBoolean("smsIconNotificationState")) {
            return "smsIconNotificationState";
        }
        if (sent.has("secretCodeState") != sent.has("secretCode")) return "secretCode";
        return null;
    }

    static JSONObject settings(String line) {
        synchronized (SETTINGS) {
            return SETTINGS.get(line);
        }
    }

    static StubServer.Response error(int code, String name, String text) throws Exception {
        JSONObject error = new JSONObject().put("code", code).put("codeName", name).put("text", text);
        return StubServer.Response.json(200, new JSONObject().put("error", error));
    }

    /** Makes a line known to the service with its settings as the service starts them. */
    public static JSONObject line(String line) throws Exception {
        JSONObject json = new JSONObject()
                .put("callNotificationState", false)
                .put("callScreeningState", false)
                .put("pushMailNotificationState", "DISABLE")
                .put("pushMailEmailAddress", "")
                .put("missedCallState", false)
                .put("mediaBoxRecordState", true)
                .put("secretCodeState", false)
                .put("smsNotificationState", true)
                .put("smsIconNotificationState", false)
                .put("emailAddressToArchive", new JSONArray())
                .put("voiceMailStatus", "ACTIVE")
                .put("quotaLeft", 100);
        synchronized (SETTINGS) {
            SETTINGS.put(line, json);
        }
        return json;
    }

    /** What the service holds for a line (a copy), or null. */
    public static JSONObject held(String line) throws Exception {
        JSONObject held = settings(line);
        return held == null ? null : new JSONObject(held.toString());
    }

    /** A test's own call: the paid call-screening option is offered to this line. */
    public static void offerCallScreening(String line) {
        offer(line, "CALL_SCREENING");
    }

    /** A test's own call: this paid product (a VoiceMailSettings.Feature name) is offered to this line. */
    public static void offer(String line, String product) {
        synchronized (SETTINGS) {
            OFFERED.add(line + " " + product);
        }
    }

    /** A test's own call: the line already holds the paid call-screening option. */
    public static void subscribeCallScreening(String line) {
        synchronized (SETTINGS) {
            SUBSCRIBED.add(line + " CALL_SCREENING");
        }
    }

    public static void reset() {
        synchronized (SETTINGS) {
            SETTINGS.clear();
            OFFERED.clear();
            SUBSCRIBED.clear();
        }
    }
}
