/*
 * The voicemail message web service (MessageRepository, AttachmentDownloader): GET .../mobile/{uid}/messages lists
 * the messages of the lines that the request's login headers name; PUT .../mobile/{uid}/line/{line}/message/{ids}
 * sets what its JSON sends (callState, folder, important) on each message; DELETE on the same path removes them;
 * each message's urlMsg points at its audio, served by GET; its deleteDate comes a retention period after it was
 * left (longer once archived). Messages are held per line in memory; tests add them.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageEndpoints {

    /** Messages of each line, by line id then message id. */
    static final Map<String, Map<String, JSONObject>> LINES = new LinkedHashMap<>();

    /** How long the service keeps a message after it was left, and an archived one. */
    static final long KEPT = 30 * 24 * 3600_000L, KEPT_ARCHIVED = 365 * 24 * 3600_000L;

    private MessageEndpoints() {
    }

    static void install(StubServer server) {
        server.on("GET", ".*/mobile/([^/]+)/messages$", r -> {
            List<String> lines = loggedLines(r);
            if (lines.isEmpty()) return error(401, "NO_LOGIN", "no line named");
            JSONArray result = new JSONArray();
            synchronized (LINES) {
                for (String line : lines) {
                    Map<String, JSONObject> held = LINES.get(line);
                    if (held == null) continue;
                    JSONArray messages = new JSONArray();
                    for (JSONObject m : held.values()) {
                        JSONObject sent = new JSONObject(m.toString());
                        sent.put("urlMsg", "https://" + r.host + "/audio/" + line + "/" + m.getString("idCall"));
                        // deleted a retention period after it was left, unless a test set its date
                        sent.put("deleteDate", m.optLong("deleteDate", m.getLong("callDate")
                                + ("AUN_MSG".equals(m.getString("callState")) ? KEPT_ARCHIVED : KEPT)));
                        messages.put(sent);
                    }
                    result.put(new JSONObject().put("lineId", line).put("messages", messages));
                }
            }
            return StubServer.Response.json(200, new JSONObject().put("result", new JSONObject().put("lines", result)));
        });
        String one = ".*/mobile/([^/]+)/line/([^/]+)/message/(.+)$";
        server.on("PUT", one, r -> {
            JSONObject sent = new JSONObject(r.body());
            synchronized (LINES) {
                List<JSONObject> found = find(r.group(2), r.group(3));
                if (found == null) return error(404, "UNKNOWN_MESSAGE", "no such message");
                for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.matches("callState|folder|important")) return error(400, "INVALID_PARAMETER", key);
                }
                for (JSONObject m : found) {
                    if (sent.has("callState")) m.put("callState", sent.getString("callState"));
                    // archiving dates the deletion again, from the archived retention period
                    if ("AUN_MSG".equals(m.getString("callState"))) m.remove("deleteDate");
                    if (sent.has("folder")) m.put("folder", sent.getString("folder"));
                    // a message in the trash is held as deleted until it is restored or deleted for good
                    if ("Trash".equals(m.getString("folder"))) m.put("callState", "DEL_MSG");
                    if (sent.has("important")) m.put("important", Boolean.parseBoolean(sent.getString("important")));
                }
            }
            return StubServer.Response.json(200, new JSONObject().put("result", new JSONObject()));
        });
        server.on("DELETE", one, r -> {
            synchronized (LINES) {
                List<JSONObject> found = find(r.group(2), r.group(3));
                if (found == null) return error(404, "UNKNOWN_MESSAGE", "no such message");
                for (JSONObject m : found) LINES.get(r.group(2)).remove(m.getString("idCall"));
            }
            return StubServer.Response.json(200, new JSONObject().put("result", new JSONObject()));
        });
        server.on("GET", "^/audio/([^/]+)/([^/]+)$", r -> {
            JSONObject m;
            synchronized (LINES) {
                Map<String, JSONObject> held = LINES.get(r.group(1));
                m = held == null ? null : held.get(r.group(2));
            }
            if (m == null) return error(404, "UNKNOWN_MESSAGE", "no such message");
            return new StubServer.Response(200, "audio/amr", audio(m.getString("idCall")));
        });
    }

    /** The lines named in the login headers ("number~#~token", joined by "_#_"). */
    static List<String> loggedLines(StubServer.Request r) {
        List<String> lines = new ArrayList<>();
        for (String header : new String[]{r.header("X_MASTER_LOGIN"), r.header("X_SLAVE_LOGIN")}) {
            if (header == null) continue;
            for (String login : header.split("_#_")) {
                if (!login.isEmpty()) lines.add(login.split("~#~")[0]);
            }
        }
        return lines;
    }

    /** The messages of the line named by "id1/id2/...", or null when one of them is unknown. */
    static List<JSONObject> find(String line, String ids) {
        Map<String, JSONObject> held = LINES.get(line);
        List<JSONObject> found = new ArrayList<>();
        for (String id : ids.split("/")) {
            JSONObject m = held == null ? null : held.get(id);
            if (m == null) return null;
            found.add(m);
        }
        return found;
    }

    static StubServer.Response error(int code, String name, String text) throws Exception {
        return StubServer.Response.json(code, new JSONObject().put("error",
                new JSONObject().put("code", code).put("codeName", name).put("text", text)));
    }

    /** The audio of a message: an AMR header followed by bytes made from its id. */
    public static byte[] audio(String id) {
        byte[] head = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        byte[] body = new byte[head.length + 320];
        System.arraycopy(head, 0, body, 0, head.length);
        for (int i = head.length; i < body.length; i++) body[i] = (byte) id.charAt(i % id.length());
        return body;
    }

    public static void reset() {
        synchronized (LINES) {
            LINES.clear();
        }
    }

    /** Adds a new (unheard) message of the inbox to the line: caller number, call date, length in seconds. */
    public static JSONObject add(String line, String id, String caller, long callDate, int length) throws Exception {
        JSONObject m = new JSONObject().put("idCall", id).put("callDate", callDate).put("caller", caller)
                .put("callerType", "M").put("callState", "NEW_MSG").put("folder", "Inbox")
                .put("recipient", line).put("recipientType", "M").put("callee", line).put("calleeType", "M")
                .put("important", false).put("remindDate", 0).put("note", "").put("length", length)
                .put("delivered", true).put("format", "AMR");
        synchronized (LINES) {
            LINES.computeIfAbsent(line, k -> new LinkedHashMap<>()).put(id, m);
        }
        return m;
    }

    /** The message as the service holds it, or null once deleted. */
    public static JSONObject held(String line, String id) throws Exception {
        synchronized (LINES) {
            Map<String, JSONObject> held = LINES.get(line);
            JSONObject m = held == null ? null : held.get(id);
            return m == null ? null : new JSONObject(m.toString());
        }
    }
}
