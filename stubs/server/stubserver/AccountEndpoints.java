/*
 * Stand-ins for the account services: the sign-in (CAS) token service (also the transparent one over the
 * mobile network), the profile service, the lines web service (.../tokens,
 * .../mobile/{uid}/lines, .../mobile/{uid}/line/{line}) and the password service. Answers are computed from the
 * account list below (each account's profile and lines, each line's status, rights, products and greeting limits)
 * and from the tokens issued.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountEndpoints {

    /** A login: its password, its line type (M mobile, F residential), its holder's profile and its lines. */
    public static final class Account {
        public String password;
        public final String type, lastName, firstName, civility;
        public final Map<String, Line> lines = new LinkedHashMap<>();

        Account(String password, String type, String lastName, String firstName, String civility, String... lines) {
            this.password = password;
            this.type = type;
            this.lastName = lastName;
            this.firstName = firstName;
            this.civility = civility;
            for (String line : lines) this.lines.put(line, new Line(type));
        }

        String first() {
            return lines.keySet().iterator().next();
        }
    }

    /** A line as the lines service holds it: its status, customer path, rights, products and greeting limits. */
    public static final class Line {
        public final String type;
        public String status = "ACTIVE", customerPath = "ACTIVE";
        public int rights = 4 | 8 | 32 | 64 | 128 | 256 | 512;
        public int greetingMax = 10, activeGreetingMax = 5, contactMaxPerGreeting = 10;
        /** The products the line may subscribe ({name, price}). */
        public final JSONArray products = new JSONArray();

        Line(String type) {
            this.type = type;
        }
    }

    public static final String MOBILE = "0611223344", MOBILE_PASSWORD = "mobile-pass";
    public static final String RESIDENTIAL = "jean.martin", RESIDENTIAL_PASSWORD = "home-pass";
    public static final String RESIDENTIAL_ONE = "anne.roux", RESIDENTIAL_ONE_PASSWORD = "roux-pass";

    public static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    /** Tokens issued: token -> login. */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** Line and password-service requests received, in order ("verifierLogin login", "resetPassword login SMS", ...). */
    public static final List<String> REQUESTS = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static int issued;
    /** The line of the SIM on the device's mobile network (the transparent sign-in), null when there is none. */
    public static volatile String CELLULAR;

    static {
        reset();
    }

    public static synchronized void reset() {
        ACCOUNTS.clear();
        ACCOUNTS.put(MOBILE, new Account(MOBILE_PASSWORD, "M", "Durand", "Paul", "M", MOBILE));
        ACCOUNTS.put(RESIDENTIAL, new Account(RESIDENTIAL_PASSWORD, "F", "Martin", "Jean", "M", "0140000001", "0140000002"));
        ACCOUNTS.put(RESIDENTIAL_ONE, new Account(RESIDENTIAL_ONE_PASSWORD, "F", "Roux", "Anne", "MME", "0140000003"));
        TOKENS.clear();
        CELLULAR = null;
        REQUESTS.clear();
    }

    /** The account that holds this line, or null. */
    static Map.Entry<String, Account> holder(String line) {
        for (Map.Entry<String, Account> e : ACCOUNTS.entrySet()) {
            if (e.getValue().lines.containsKey(line)) return e;
        }
        return null;
    }

    /**
     * A test's own call: this line (M mobile, F residential), as the lines service starts it, on the account of this
     * login (a new one of that type unless the list holds it); returns the line.
     */
    public static synchronized Line line(String login, String type, String line) {
        Account account = ACCOUNTS.computeIfAbsent(login, l -> new Account(l + "-pass", type, "Durand", "Paul", "M"));
        account.lines.put(line, new Line(type));
        return account.lines.get(line);
    }

    /** The line held under this number, or null. */
    public static synchronized Line line(String line) {
        Map.Entry<String, Account> holder = holder(line);
        return holder == null ? null : holder.getValue().lines.get(line);
    }

    /** Issues a sign-in token for a login. */
    public static synchronized String token(String login) {
        String token = "TGT-" + (++issued) + "-" + login;
        TOKENS.put(token, login);
        return token;
    }

    /** The lines named in the login headers whose token belongs to the line's account (as "line~#~token"). */
    static List<String> signedLines(StubServer.Request r) {
        List<String> lines = new ArrayList<>();
        for (String header : new String[]{r.header("X_MASTER_LOGIN"), r.header("X_SLAVE_LOGIN")}) {
            if (header == null) continue;
            for (String login : header.split("_#_")) {
                String[] pair = login.split("~#~");
                Account account = pair.length < 2 ? null : ACCOUNTS.get(String.valueOf(TOKENS.get(pair[1])));
                if (account != null && account.lines.containsKey(pair[0])) lines.add(pair[0]);
            }
        }
        return lines;
    }

    static void install(StubServer server) {
        // sign-in: the user's credentials come as Basic in the "secret" header (CAS v3), else in Authorization
        server.on("GET", ".*/createToken\\.json$", r -> {
            String basic = r.header("secret") != null ? r.header("secret") : r.header("Authorization");
            if (basic == null || !basic.startsWith("Basic ")) return null;
            String[] pair = new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            Account account = ACCOUNTS.get(pair[0]);
            if (account == null || pair.length < 2 || !account.password.equals(pair[1])) {
                return StubServer.Response.json(400, new JSONObject().put("createToken", new JSONObject()
                        .put("code", "BAD_CREDENTIALS_EXCEPTION").put("message", "bad credentials")));
            }
            return StubServer.Response.json(200, new JSONObject().put("createToken", new JSONObject().put("token", token(pair[0]))));
        });
        // transparent sign-in: no credentials sent, the mobile network tells the line
        server.on("GET", ".*", r -> {
            if (r.param("duration") == null || r.header("secret") != null || r.header("Authorization") != null) return null;
            String line = CELLULAR;
            if (line == null) {
                return StubServer.Response.json(200, new JSONObject().put("createToken", new JSONObject()
                        .put("code", "NO_MSISDN").put("message", "not on the mobile network")));
            }
            return StubServer.Response.json(200, new JSONObject().put("createToken", new JSONObject()
                    .put("token", token(line)).put("msisdn", line)));
        });
        // the profile of a token's login (sent alone in casauthenticationtoken, with no JSON content type):
        // a mobile account names its line, other accounts name none
        server.on("GET", ".*", r -> {
            String token = r.header("casauthenticationtoken");
            if (token == null || r.header("Content-Type") != null) return null;
            String login = TOKENS.get(token);
            if (login == null) return StubServer.Response.json(401, new JSONObject().put("code", "INVALID_TOKEN"));
            Account account = ACCOUNTS.get(login);
            JSONArray mobiles = new JSONArray();
            if ("M".equals(account.type)) {
                mobiles.put(new JSONObject().put("msisdn", account.first()).put("statutCSU", "ACTIF")
                        .put("segment", "GP").put("statutJoya", "ACTIF").put("profilPSW", "MOBILE"));
            }
            return StubServer.Response.json(200, new JSONObject().put("ficheAccountManagerAndroid", new JSONObject()
                    .put("logins", new JSONArray().put(login)).put("nom", account.lastName).put("prenom", account.firstName)
                    .put("civilite", account.civility).put("lignesMobiles", mobiles)));
        });
        // the lines of each token sent in X_TOKENS (joined by "~#~")
        server.on("GET", ".*/tokens$", r -> {
            String header = r.header("X_TOKENS");
            if (header == null) return null;
            JSONArray tokens = new JSONArray();
            for (String token : header.split("~#~")) {
                String login = TOKENS.get(token);
                if (login == null) {
                    tokens.put(new JSONObject().put("token", token).put("error", "INVALID_TOKEN"));
                    continue;
                }
                JSONArray lines = new JSONArray();
                for (String line : ACCOUNTS.get(login).lines.keySet()) lines.put(new JSONObject().put("phoneNumber", line));
                tokens.put(new JSONObject().put("token", token).put("lines", lines));
            }
            return StubServer.Response.json(200, new JSONObject().put("result", new JSONObject().put("tokens", tokens)));
        });
        // the lines named in the login headers, with the data that their accounts hold; a line sent with a token that
        // is not its account's is refused
        server.on("GET", ".*/mobile/([^/]+)/lines$", r -> {
            JSONArray lines = new JSONArray();
            List<String> signed = signedLines(r);
            for (String line : MessageEndpoints.loggedLines(r)) {
                if (!signed.contains(line)) {
                    lines.put(new JSONObject().put("lineId", line).put("error", "INVALID_TOKEN"));
                    continue;
                }
                Line held = line(line);
                JSONObject data = new JSONObject().put("type", held.type).put("customerPath", held.customerPath)
                        .put("status", held.status).put("userRights", new JSONObject().put("profileAccessMask", held.rights)
                                .put("availableGreetingMask", 0))
                        .put("greetingMax", held.greetingMax).put("activeGreetingMax", held.activeGreetingMax)
                        .put("contactMaxPerGreeting", held.contactMaxPerGreeting).put("availableProducts", held.products);
                lines.put(new JSONObject().put("lineId", line).put("lineData", data));
            }
            return StubServer.Response.json(200, new JSONObject().put("result", new JSONObject().put("lines", lines)));
        });
        // activating a residential line (in place of the one named by phoneNumberToSubstitute)
        server.on("PUT", ".*/mobile/([^/]+)/lines$", r -> {
            JSONObject body = new JSONObject(r.body());
            String line = body.getString("phoneNumber");
            Map.Entry<String, Account> holder = holder(line);
            if (holder == null) return StubServer.Response.json(404, new JSONObject().put("code", 404).put("message", "no such line"));
            REQUESTS.add("activateLine " + line + " " + r.param("phoneNumberToSubstitute"));
            return StubServer.Response.json(200, new JSONObject().put("result", new JSONObject()
                    .put("status", body.optString("status")).put("typeMailBox", holder.getValue().type)));
        });
        server.on("DELETE", ".*/mobile/([^/]+)/line/([^/]+)$", r -> {
            Map.Entry<String, Account> holder = holder(r.group(2));
            if (holder == null) return StubServer.Response.json(404, new JSONObject().put("code", 404).put("message", "no such line"));
            REQUESTS.add("deleteLine " + r.group(2));
            return StubServer.Response.json(200, new JSONObject().put("result", new JSONObject()));
        });
        // the password service
        server.on("POST", ".*/verifierLogin\\.json$", r -> {
            JSONObject body = new JSONObject(r.body());
            String login = body.getString("login");
            REQUESTS.add("verifierLogin " + login);
            Account account = ACCOUNTS.get(login);
            JSONObject answer = account == null
                    ? new JSONObject().put("codeRetour", 3).put("exception", "UserNotFoundException").put("libelleRetour", "unknown login")
                    : new JSONObject().put("codeRetour", 0).put("etat", "ACTIF")
                        .put("emailNotification", login + "@example.invalid").put("msisdnNotification", account.first());
            return StubServer.Response.json(200, new JSONObject().put("ReponseGestionSecuriteVerifierLogin", answer));
        });
        server.on("POST", ".*/creerToken\\.json$", r -> {
            JSONObject body = new JSONObject(r.body());
            String login = body.getString("login");
            REQUESTS.add("creerToken " + login + " " + body.optString("notificationMedia"));
            JSONObject answer = ACCOUNTS.containsKey(login) ? new JSONObject().put("codeRetour", 0)
                    : new JSONObject().put("codeRetour", 3).put("exception", "UserNotFoundException").put("libelleRetour", "unknown login");
            return StubServer.Response.json(200, new JSONObject().put("ReponseGestionTokenCreerToken", answer));
        });
        server.on("POST", ".*/resetPassword\\.json$", r -> {
            JSONObject body = new JSONObject(r.body());
            String login = body.getString("login");
            String media = body.optString("notificationMedia");
            REQUESTS.add("resetPassword " + login + " " + media);
            Account account = ACCOUNTS.get(login);
            if (account == null) {
                return StubServer.Response.json(200, new JSONObject().put("wsPasswordError",
                        new JSONObject().put("code", "UserNotFoundException").put("message", "unknown login")));
            }
            String address = "SMS".equals(media) ? account.first() : login + "@example.invalid";
            return StubServer.Response.json(200, new JSONObject().put("notification",
                    new JSONObject().put("notificationAdresse", address).put("notificationMedia", media)));
        });
        server.on("POST", ".*/changePassword\\.json$", r -> {
            JSONObject body = new JSONObject(r.body());
            String login = body.getString("login");
            REQUESTS.add("changePassword " + login);
            Account account = ACCOUNTS.get(login);
            if (account == null || !account.password.equals(body.optString("currentPassword"))) {
                return StubServer.Response.json(200, new JSONObject().put("wsPasswordError", new JSONObject()
                        .put("code", account == null ? "UserNotFoundException" : "InvalidOldPasswordException").put("message", "refused")));
            }
            account.password = body.getString("newPassword");
            return StubServer.Response.json(200, new JSONObject());
        });
    }

    private AccountEndpoints() {
    }
}
