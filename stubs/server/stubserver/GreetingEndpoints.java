/*
 * The greetings web service (GreetingRemoteService, GreetingSoundManager, RecoApiClient):
 * GET .../mobile/{uid}/greetings, POST .../mobile/{uid}/line/{line}/greetings,
 * PUT/DELETE .../mobile/{uid}/line/{line}/greeting/{id}, GET .../mobile/{dev}/line/{line}/sound/{id},
 * GET .../mobile/{dev}/line/{line}/sounds (the purchased sounds) and GET .../reco/v1/tel:{tel}/{n}.
 * Greetings are held per line in memory; a POST stores what it sends under a new id (its sound under the same
 * id), a PUT merges what it sends, a DELETE removes. A POST or PUT is refused as the line's limits and the
 * greetings it holds say: 302 over the line's greeting or active greeting limit, 316 a label the line already
 * holds, 304 an active greeting for a number that another active greeting of the line has. The list answers
 * the lines that the request signs in; a line of the account list that no test set up holds its own two greetings. No sound is purchased unless a test's own call records one; no track is
 * recommended unless a test's own call records one. A recommended track's artwork is a plain placeholder PNG.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GreetingEndpoints {

    /** Greetings of each known line, by line id. */
    static final Map<String, List<JSONObject>> GREETINGS = new LinkedHashMap<>();
    /** Purchased sounds of each line, by line id. */
    static final Map<String, List<JSONObject>> PURCHASED = new LinkedHashMap<>();
    /** Recommended tracks, by the number they are for. */
    static final Map<String, List<JSONObject>> RECOS = new LinkedHashMap<>();
    static long nextId = 1000;
    /** The sound held for a greeting: an AMR header, Base64 encoded as the app sends and reads sounds. */
    static final String AMR = "IyFBTVIK";

    private GreetingEndpoints() {
    }

    public static synchronized void reset() {
        GREETINGS.clear();
        PURCHASED.clear();
        RECOS.clear();
        nextId = 1000;
    }

    /** A line the service knows, with no greeting yet. */
    public static synchronized void line(String line) {
        GREETINGS.put(line, new ArrayList<>());
    }

    /** Adds a greeting to a line as the service would hold it; returns its id. */
    public static synchronized long greeting(String line, String type, String label, boolean active) throws Exception {
        long id = nextId++;
        GREETINGS.get(line).add(new JSONObject().put("idGreeting", id).put("typeGreeting", type).put("label", label)
                .put("isActive", active).put("priority", 0).put("soundType", "TEXT").put("soundId", id).put("file", AMR));
        return id;
    }

    /** The greeting held under this id, or null. */
    public static synchronized JSONObject held(String line, long id) {
        List<JSONObject> list = GREETINGS.get(line);
        if (list == null) return null;
        for (JSONObject g : list) {
            if (g.optLong("idGreeting") == id) return g;
        }
        return null;
    }

    public static synchronized List<JSONObject> held(String line) {
        return new ArrayList<>(GREETINGS.get(line));
    }

    /** A test's own purchase of a sound for a line. */
    public static synchronized void purchase(String line, long soundId, String trackName) throws Exception {
        PURCHASED.computeIfAbsent(line, k -> new ArrayList<>()).add(new JSONObject().put("soundId", soundId)
                .put("type", "MUSIC").put("trackId", 9000 + soundId).put("trackName", trackName).put("artistName", "").put("file", AMR));
    }

    /** A track recommended for a number. */
    public static synchronized void recommend(String tel, String trackId, String trackName) throws Exception {
        RECOS.computeIfAbsent(tel, k -> new ArrayList<>()).add(new JSONObject().put("trackId", trackId)
                .put("trackName", trackName).put("artworkUrl", "/art/" + trackId + ".png"));
    }

    static StubServer.Response error(int code, String name) throws Exception {
        return StubServer.Response.json(code, new JSONObject().put("error",
                new JSONObject().put("code", code).put("name", name).put("message", name)));
    }

    /** The service's refusal of a greeting, as its clients read it (an error node with its code). */
    static StubServer.Response refused(int code, String name) throws Exception {
        return StubServer.Response.json(200, new JSONObject().put("error",
                new JSONObject().put("code", code).put("codeName", name).put("text", name)));
    }

    /** Why the line refuses this greeting (held under its idGreeting, or new), or null. */
    static StubServer.Response refusal(String line, JSONObject greeting, boolean created) throws Exception {
        AccountEndpoints.Line limits = AccountEndpoints.line(line);
        boolean active = greeting.optBoolean("isActive");
        int held = 0, heldActive = 0;
        for (JSONObject g : GREETINGS.get(line)) {
            if (g.optLong("idGreeting") == greeting.optLong("idGreeting", -1)) continue;
            if (!g.optString("typeGreeting").matches("DEFAULT|NAME")) held++;
            if (g.optBoolean("isActive")) heldActive++;
            if (!greeting.optString("label").isEmpty() && greeting.optString("label").equals(g.optString("label"))) {
                return refused(316, "LABEL_ALREADY_USED");
            }
            if (active && g.optBoolean("isActive") && !java.util.Collections.disjoint(phones(greeting), phones(g))) {
                return refused(304, "GREETING_CONFLICT");
            }
        }
        if (limits != null && (created && held >= limits.greetingMax || active && heldActive >= limits.activeGreetingMax)) {
            return refused(302, "MAX_GREETINGS");
        }
        return null;
    }

    /** The first number of each of a greeting's contacts. */
    static List<String> phones(JSONObject greeting) {
        List<String> phones = new ArrayList<>();
        JSONObject params = greeting.optJSONObject("params");
        JSONArray contacts = params == null ? null : params.optJSONArray("contacts");
        for (int i = 0; contacts != null && i < contacts.length(); i++) {
            JSONArray numbers = contacts.optJSONObject(i).optJSONArray("phones");
            if (numbers != null && numbers.length() > 0) phones.add(numbers.optString(0));
        }
        return phones;
    }

    static StubServer.Response ok(JSONObject result) throws Exception {
        return StubServer.Response.json(200, new JSONObject().put("result", result));
    }

    static void install(StubServer server) {
        server.on("GET", ".*/mobile/([^/]+)/greetings$", r -> {
            JSONArray lines = new JSONArray();
            List<String> signed = AccountEndpoints.signedLines(r);
            synchronized (GreetingEndpoints.class) {
                for (String line : signed) {
                    // a line of the account list that no test set up holds its own greetings: its number and its name
                    if (!GREETINGS.containsKey(line) && AccountEndpoints.line(line) != null) {
                        line(line);
                        greeting(line, "DEFAULT", "", true);
                        greeting(line, "NAME", "", false);
                    }
                }
                for (Map.Entry<String, List<JSONObject>> e : GREETINGS.entrySet()) {
                    if (!signed.contains(e.getKey())) continue;
                    JSONArray greetings = new JSONArray();
                    for (JSONObject g : e.getValue()) {
                        JSONObject copy = new JSONObject(g.toString());
                        copy.remove("file");  // sounds are fetched one by one
                        greetings.put(copy);
                    }
                    lines.put(new JSONObject().put("lineId", e.getKey()).put("greetings", greetings));
                }
            }
            return ok(new JSONObject().put("lines", lines));
        });
        server.on("POST", ".*/mobile/([^/]+)/line/([^/]+)/greetings$", r -> {
            synchronized (GreetingEndpoints.class) {
                List<JSONObject> list = GREETINGS.get(r.group(2));
                if (list == null) return error(404, "UNKNOWN_LINE");
                JSONObject sent = new JSONObject(r.body());
                if (!sent.has("label") || !sent.has("isActive")) return error(400, "INVALID_PARAMETER");
                StubServer.Response refused = refusal(r.group(2), sent, true);
                if (refused != null) return refused;
                long id = nextId++;
                sent.put("idGreeting", id);
                if (!sent.has("soundId")) sent.put("soundId", id);
                if (!sent.has("typeGreeting")) sent.put("typeGreeting", "PERSONALIZED");
                list.add(sent);
                return ok(new JSONObject().put("idGreeting", id));
            }
        });
        String one = ".*/mobile/([^/]+)/line/([^/]+)/greeting/(\\d+)$";
        server.on("PUT", one, r -> {
            synchronized (GreetingEndpoints.class) {
                JSONObject held = held(r.group(2), Long.parseLong(r.group(3)));
                if (held == null) return error(404, "UNKNOWN_GREETING");
                JSONObject sent = new JSONObject(r.body());
                JSONObject merged = new JSONObject(held.toString());
                for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    merged.put(key, sent.get(key));
                }
                StubServer.Response refused = refusal(r.group(2), merged, false);
                if (refused != null) return refused;
                for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equals("idGreeting")) held.put(key, sent.get(key));
                }
                return ok(new JSONObject());
            }
        });
        server.on("DELETE", one, r -> {
            synchronized (GreetingEndpoints.class) {
                JSONObject held = held(r.group(2), Long.parseLong(r.group(3)));
                if (held == null) return error(404, "UNKNOWN_GREETING");
                GREETINGS.get(r.group(2)).remove(held);
                return ok(new JSONObject());
            }
        });
        server.on("GET", ".*/mobile/([^/]+)/line/([^/]+)/sounds$", r -> {
            synchronized (GreetingEndpoints.class) {
                if (!GREETINGS.containsKey(r.group(2))) return error(404, "UNKNOWN_LINE");
                List<JSONObject> sounds = PURCHASED.getOrDefault(r.group(2), new ArrayList<>());
                return ok(new JSONObject().put("lines", new JSONArray().put(
                        new JSONObject().put("lineId", r.group(2)).put("sounds", new JSONArray(sounds)))));
            }
        });
        server.on("GET", ".*/mobile/([^/]+)/line/([^/]+)/sound/(\\d+)$", r -> {
            synchronized (GreetingEndpoints.class) {
                List<JSONObject> sounds = new ArrayList<>(PURCHASED.getOrDefault(r.group(2), new ArrayList<>()));
                sounds.addAll(GREETINGS.getOrDefault(r.group(2), new ArrayList<>()));
                for (JSONObject s : sounds) {
                    if (s.optLong("soundId") == Long.parseLong(r.group(3))) {
                        JSONObject sound = new JSONObject().put("soundId", s.optLong("soundId")).put("file", s.optString("file", AMR));
                        return ok(new JSONObject().put("lines", new JSONArray().put(new JSONObject()
                                .put("lineId", r.group(2)).put("sounds", new JSONArray().put(sound)))));
                    }
                }
                return error(404, "UNKNOWN_SOUND");
            }
        });
        server.on("GET", ".*/reco/v1/tel:([^/]+)/(\\d+)$", r -> {
            synchronized (GreetingEndpoints.class) {
                // the first n recommendations held for the number (none unless a test recorded some)
                List<JSONObject> held = RECOS.getOrDefault(r.group(1).replace("%2B", "+"), new ArrayList<>());
                return StubServer.Response.json(200, new JSONObject().put("recommendation",
                        new JSONArray(held.subList(0, Math.min(held.size(), Integer.parseInt(r.group(2)))))));
            }
        });
        // the artwork that a recommendation names (under the image server's prefix that the app keeps)
        server.on("GET", ".*/art/([^/]+)\\.png$", r -> ContentEndpoints.png());
    }
}
