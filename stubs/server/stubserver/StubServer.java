/*
 * Stand-in for the app's servers (middle office, sign-in, init, reports, content), which can't be had here.
 * A small HTTP proxy on this machine: the run points the JVM's proxy settings (http[s].proxyHost/Port) at it,
 * so the app keeps its own hidden URLs. Plain requests are answered directly; an https CONNECT is answered
 * with TLS for the host that the request names, under a certificate signed by the run's CA (made by the build,
 * pom.xml, before any test), which the run's trust-store setting (javax.net.ssl.trustStore) trusts. State is kept in memory (see StubState).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class StubServer {

    /** A request as the app sent it. */
    public static class Request {
        public String method, host, path, query;
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        public String[] groups = new String[0];

        public String body() { return new String(body, StandardCharsets.UTF_8); }
        public String header(String name) { return headers.get(name.toLowerCase(Locale.ROOT)); }
        public String group(int i) { return groups[i - 1]; }

        public String param(String name) {
            for (String src : new String[]{query, body()}) {
                if (src == null) continue;
                for (String kv : src.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0 && kv.substring(0, eq).equals(name)) {
                        return java.net.URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
                    }
                }
            }
            return null;
        }
    }

    /** An answer. */
    public static class Response {
        public int code;
        public String type;
        public byte[] body;

        public Response(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        public static Response json(int code, Object json) {
            return new Response(code, "application/json", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }
        public static Response text(int code, String type, String text) {
            return new Response(code, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler { Response handle(Request request) throws Exception; }

    private static class Route {
        final String method; final Pattern path; final Handler handler;
        Route(String method, Pattern path, Handler handler) { this.method = method; this.path = path; this.handler = handler; }
    }

    private static StubServer instance;

    private final List<Route> routes = new ArrayList<>();
    private final Map<String, SSLContext> contexts = new ConcurrentHashMap<>();
    /** Every request handled, newest last ("METHOD path"). */
    public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private KeyPair caKeys;
    private X509Certificate caCert;

    /** Starts the stub once per class loader on the port that http.proxyPort names. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            instance = new StubServer(Integer.parseInt(System.getProperty("http.proxyPort", "18089")));
            Endpoints.install(instance);
        }
        return instance;
    }

    StubServer(int port) throws Exception {
        loadAuthority();
        // a stub started by an earlier sandbox class loader of this JVM gives the port up to this one
        String owner = java.util.UUID.randomUUID().toString();
        System.setProperty("stubserver.owner", owner);
        server = new ServerSocket();
        server.setReuseAddress(true);
        for (int tries = 0; ; tries++) {
            try {
                server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
                break;
            } catch (java.net.BindException e) {
                if (tries == 20) throw e;
                Thread.sleep(100);
            }
        }
        server.setSoTimeout(50);
        Thread accept = new Thread(() -> {
            while (owner.equals(System.getProperty("stubserver.owner"))) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "stub-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (java.net.SocketTimeoutException e) {
                    // look at the owner again
                } catch (IOException e) {
                    return;
                }
            }
            try {
                server.close();
            } catch (IOException e) {
                // closed already
            }
        }, "stub-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Adds a route: method ("GET", "POST", ... or "*") and a regular expression on the path (no query). */
    public void on(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            Request r = read(s.getInputStream());
            if (r == null) return;
            if ("CONNECT".equals(r.method)) {
                String host = r.path.split(":")[0];
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) context(host).getSocketFactory().createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                Request inner;
                while ((inner = read(tls.getInputStream())) != null) {
                    inner.host = host;
                    if (!answer(inner, tls.getOutputStream())) break;
                }
                tls.close();
            } else {
                answer(r, s.getOutputStream());
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    private boolean answer(Request r, OutputStream out) throws IOException {
        Response resp = dispatch(r);
        // Every status code below 400 is sent with the reason phrase "OK" and every other code
        // with "Error", unlike a standard HTTP server, which sends the phrase that belongs to the
        // code, such as "Not Found" for 404.
        String head = "HTTP/1.1 " + resp.code + " " + (resp.code < 400 ? "OK" : "Error") + "\r\n"
                + "Content-Type: " + resp.type + "\r\nContent-Length: " + resp.body.length + "\r\n"
                + "Connection: keep-alive\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(resp.body);
        out.flush();
        return true;
    }

    Response dispatch(Request r) {
        log.add(r.method + " " + r.path);
        for (Route route : routes) {
            if (!route.method.equals("*") && !route.method.equals(r.method)) continue;
            Matcher m = route.path.matcher(r.path);
            if (!m.find()) continue;
            r.groups = new String[m.groupCount()];
            for (int i = 0; i < r.groups.length; i++) r.groups[i] = m.group(i + 1);
            try {
                Response response = route.handler.handle(r);
                if (response == null) continue;  // not this route's request
                return response;
            } catch (Exception e) {
                return Response.json(500, "{\"code\":500,\"message\":\"" + e + "\"}");
            }
        }
        return Response.json(404, "{\"code\":404,\"message\":\"no such resource\"}");
    }

    private static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) return null;
        String[] parts = line.split(" ");
        Request r = new Request();
        r.method = parts[0];
        String target = parts[1];
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            r.host = target.substring(target.indexOf("//") + 2, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        r.query = q < 0 ? null : target.substring(q + 1);
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int c = h.indexOf(':');
            r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
        }
        String length = r.header("content-length");
        if (length != null) {
            r.body = in.readNBytes(Integer.parseInt(length));
        } else if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int size;
            // Each chunk-size line is read as a bare hex number, so a chunk extension after a
            // semicolon, which HTTP/1.1 allows, makes parseInt throw. Only one line is read after
            // the last chunk, so trailer fields are not taken as a standard reader would take
            // them.
            while ((size = Integer.parseInt(readLine(in).trim(), 16)) > 0) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            readLine(in);
            r.body = body.toByteArray();
        }
        return r;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') sb.append((char) c);
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    /* ---------- TLS: the run's CA, trusted through javax.net.ssl.trustStore, and a certificate per host ---------- */

    private void loadAuthority() throws Exception {
        // beside the run's trust store, both made before any test JVM: the app's first clients, built before a test
        // starts the stub, trust it too
        KeyStore ca = KeyStore.getInstance("PKCS12");
        try (java.io.FileInputStream in = new java.io.FileInputStream(System.getProperty("javax.net.ssl.trustStore") + ".ca.p12")) {
            ca.load(in, "changeit".toCharArray());
        }
        caCert = (X509Certificate) ca.getCertificate("ca");
        caKeys = new KeyPair(caCert.getPublicKey(), (PrivateKey) ca.getKey("ca", "changeit".toCharArray()));
    }

    private SSLContext context(String host) {
        return contexts.computeIfAbsent(host, h -> {
            try {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(2048);
                KeyPair keys = gen.generateKeyPair();
                X509Certificate cert = certificate(h, keys.getPublic());
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(null, null);
                ks.setKeyEntry("host", keys.getPrivate(), new char[0], new X509Certificate[]{cert, caCert});
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, new char[0]);
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                return ctx;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private X509Certificate certificate(String host, java.security.PublicKey key) throws Exception {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(caCert,
                BigInteger.valueOf(now).add(BigInteger.valueOf(System.nanoTime() & 0xffff)),
                new Date(now - 86_400_000L), new Date(now + 30L * 86_400_000L), new X500Principal("CN=" + host), key);
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, host)));
        return new JcaX509CertificateConverter().getCertificate(
                b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
    }
}
