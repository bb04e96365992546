/*
 * Stand-in for the call-forwarding (routing) service that RoutingService calls: the mobile option
 * (profile, ruleset, create, update/{id}, activate/{id}, delete/{id}, subscription) and the fixed
 * line's forwarding (consultation, modification). Each line is known by the CAS token that the app
 * sends in the "casauthenticationtoken" header. A line has not subscribed to the option and has not
 * paid for it unless a test's own call says so.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps one Line record per token in a static map and registers regex routes on a StubServer; each
 * route goes through answer, which refuses a request with no token with 401 and otherwise runs the
 * handler on that token's Line under the class lock, creating the Line on first use. Handlers read
 * and change that Line's state and rules, create draws ids R1, R2, ... from one shared counter,
 * and check compares a rule with the line's other rules before it is stored or activated; reset
 * clears every line and restarts ids at R1.
 */
public final class RoutingEndpoints {

    /** The option's state and rules of one line. */
    public static final class Line {
        /** ELIGIBLE (not subscribed), ON_GOING_SUBSCRIPTION, ACTIVE, SUBSCRIPTION_CLOSED. */
        public String state = "ELIGIBLE";
        /** Whether the line may take the paid option: only a test sets it. */
        public boolean paid;
        public String msisdn;
        public int maxRules = 5;
        public int maxActiveRules = 1;
        public int maxContactsPerRule = 10;
        /** Mobile rules by id, in creation order. */
        public final Map<String, JSONObject> rules = new LinkedHashMap<>();
        /** The fixed line's forwardings. */
        public JSONArray callForwarding = new JSONArray();
    }

    private static final Map<String, Line> LINES = new LinkedHashMap<>();
    private static int nextId = 1;

    private RoutingEndpoints() {
    }

    /** The line that a token names (made on first use). */
    public static synchronized Line line(String token) {
        return LINES.computeIfAbsent(token, t -> new Line());
    }

    public static synchronized void reset() {
        LINES.clear();
        nextId = 1;
    }

    static void install(StubServer server) {
        server.on("GET", ".*/mobile/profile", r -> answer(r, (line, body) -> {
            JSONObject json = new JSONObject();
            json.put("state", line.state);
            json.put("msisdn", line.msisdn);
            json.put("maxRulesNumber", line.maxRules);
            json.put("maxContactsPerRule", line.maxContactsPerRule);
            json.put("maxActiveRulesNumber", line.maxActiveRules);
            return StubServer.Response.json(200, json);
        }));
        server.on("GET", ".*/mobile/ruleset", r -> answer(r, (line, body) -> {
            if (!"ACTIVE".equals(line.state)) return error(409, "UPDATE_NOT_AUTHORIZED");
            return StubServer.Response.json(200, new JSONObject().put("rule", new JSONArray(line.rules.values())));
        }));
        server.on("POST", ".*/mobile/create", r -> answer(r, (line, body) -> {
            if (!"ACTIVE".equals(line.state)) return error(409, "UPDATE_NOT_AUTHORIZED");
            JSONObject rule = new JSONObject(body);
            if (line.rules.size() >= line.maxRules) return error(409, "ROUTING_RULE_MAX_NUMBER_REACHED");
            StubServer.Response refused = check(line, rule, null);
            if (refused != null) return refused;
            String id = "R" + (nextId++);
            rule.put("id", id);
            line.rules.put(id, rule);
            return StubServer.Response.json(200, rule);
        }));
        server.on("POST", ".*/mobile/update/([^/]+)", r -> answer(r, (line, body) -> {
            String id = r.group(1);
            if (!line.rules.containsKey(id)) return error(404, "ROUTING_RULE_NOTFOUND");
            JSONObject rule = new JSONObject(body);
            StubServer.Response refused = check(line, rule, id);
            if (refused != null) return refused;
            rule.put("id", id);
            line.rules.put(id, rule);
            return StubServer.Response.json(200, new JSONObject());
        }));
        server.on("POST", ".*/mobile/activate/([^/]+)", r -> answer(r, (line, body) -> {
            JSONObject rule = line.rules.get(r.group(1));
            if (rule == null) return error(404, "ROUTING_RULE_NOTFOUND");
            boolean active = new JSONObject(body).optBoolean("isActive");
            if (active == rule.optBoolean("isActive")) {
                return error(409, active ? "ROUTING_RULE_ALREADY_ACTIVATED" : "ROUTING_RULE_ALREADY_DESACTIVATED");
            }
            if (active) {
                rule.put("isActive", true);
                StubServer.Response refused = check(line, rule, r.group(1));
                rule.put("isActive", false);
                if (refused != null) return refused;
            }
            rule.put("isActive", active);
            return StubServer.Response.json(200, new JSONObject());
        }));
        server.on("POST", ".*/mobile/delete/([^/]+)", r -> answer(r, (line, body) -> {
            if (line.rules.remove(r.group(1)) == null) return error(404, "ROUTING_RULE_NOTFOUND");
            return StubServer.Response.json(200, new JSONObject());
        }));
        server.on("POST", ".*/mobile/subscription", r -> answer(r, (line, body) -> {
            if ("ACTIVE".equals(line.state) || "ON_GOING_SUBSCRIPTION".equals(line.state)) {
                return error(409, "ALREADY_SUBSCRIBE");
            }
            if (!line.paid) return error(409, "ELIGIBILITE_ERROR");
            line.state = "ON_GOING_SUBSCRIPTION";
            return StubServer.Response.json(200, new JSONObject());
        }));
        server.on("GET", ".*/fixe/consultation", r -> answer(r, (line, body) ->
                StubServer.Response.json(200, new JSONObject().put("callForwarding", line.callForwarding))));
        server.on("POST", ".*/fixe/modification", r -> answer(r, (line, body) -> {
            JSONArray sent = new JSONObject(body).optJSONArray("callForwarding");
            if (sent == null) return error(400, "ILLEGAL_PARAMETER");
            // An emptied forwarding (no destination, no condition) removes it.
            JSONArray kept = new JSONArray();
            for (int i = 0; i < sent.length(); i++) {
                JSONObject f = sent.getJSONObject(i);
                if (!f.optString("phoneNumberDestination").isEmpty()
                        && (f.optBoolean("onBusy") || f.optBoolean("onNoReply"))) {
                    kept.put(f);
                }
            }
            line.callForwarding = kept;
            return StubServer.Response.json(200, new JSONObject());
        }));
    }

    private interface LineHandler {
        StubServer.Response handle(Line line, String body) throws Exception;
    }

    private static StubServer.Response answer(StubServer.Request r, LineHandler handler) throws Exception {
        String token = r.header("casauthenticationtoken");
        if (token == null || token.isEmpty()) return error(401, "USER_NOT_FOUND");
        synchronized (RoutingEndpoints.class) {
            return handler.handle(line(token), r.body());
        }
    }

    /**
     * The service's refusals for a rule as it would stand: a name already used by another rule, more
     * active rules than allowed, two active rules for everyone at all times.
     */
    private static StubServer.Response check(Line line, JSONObject rule, String id) throws Exception {
        String label = rule.optString("label");
        int active = rule.optBoolean("isActive") ? 1 : 0;
        boolean unconditional = rule.isNull("contacts") && rule.isNull("planning");
        for (Map.Entry<String, JSONObject> e : line.rules.entrySet()) {
            if (e.getKey().equals(id)) continue;
            JSONObject other = e.getValue();
            if (!label.isEmpty() && label.equals(other.optString("label"))) return error(409, "ROUTING_RULE_NAME_ALREADY_USED");
            if (other.optBoolean("isActive") && rule.optBoolean("isActive")) {
                active++;
                if (unconditional && other.isNull("contacts") && other.isNull("planning")) {
                    return conflict("ONE_INCONDITIONNAL_RULE_ALLOWED", e.getKey());
                }
            }
        }
        if (active > line.maxActiveRules) return error(409, "ROUTING_RULE_MAX_ACTIVE");
        return null;
    }

    static StubServer.Response error(int code, String name) throws Exception {
        return StubServer.Response.json(code, new JSONObject().put("code", name));
    }

    private static StubServer.Response conflict(String conflictCode, String existingId) throws Exception {
        List<String> exists = new ArrayList<>();
        exists.add(existingId);
        return StubServer.Response.json(409, new JSONObject().put("code", "ROUTING_RULE_CONFLICT")
                .put("conflictCode", conflictCode).put("exists", new JSONArray(exists)));
    }
}
