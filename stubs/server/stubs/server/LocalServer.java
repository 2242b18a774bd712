package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local replacement of the app's HTTP server: JDK HttpServer on 127.0.0.1, state in memory.
 * start() sets the system property mds.server to its address, which app.net.ServerApi uses for
 * baseUrl and serverIp. Each part of the app registers its endpoints from a class of its own
 * (AccountEndpoints, ...), one line each in start().
 *
 * Requests are read as the app sends them: GET parameters in the query, POST bodies as a plain
 * a=b&c=d string, both split on the first '=' of each pair; values are URL-decoded, and one that
 * is no valid encoding (the app sends most values as typed) is kept as it came.
 * Run alone: java -cp target/test-classes stubs.server.LocalServer [port]
 */
public final class LocalServer {

    /** One endpoint: answers a request. */
    public interface Endpoint {
        Reply handle(Req req) throws Exception;
    }

    /** A request as an endpoint sees it. */
    public static final class Req {
        public final String method;
        public final String path;
        /** Query and form-body pairs (body wins). */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        /** The request's cookie header, or "". */
        public final String cookie;
        public final Map<String, String> headers = new HashMap<>();

        Req(String method, String path, String query, byte[] body, String cookie) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.cookie = cookie == null ? "" : cookie;
            parsePairs(query, params);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return fallback;
            }
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(params.get(name).trim());
            } catch (Exception e) {
                return fallback;
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: JSON, plain text or bytes, with optional headers. */
    public static final class Reply {
        public int status = 200;
        public final String type;
        public final byte[] bytes;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }

        public static Reply json(Json json) {
            return new Reply("application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(byte[] bytes, String type) {
            return new Reply(type, bytes);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** What one cookie session holds: the captcha shown and the SMS code "sent". */
    public static final class Session {
        public String captcha;
        public String smsCode;
        public String smsMobile;
        public String smsRu;
    }

    private HttpServer server;
    private ExecutorService executor;
    private String base;
    /** The mds.server value before start(), put back by stop(). */
    private String previous;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();

    public final Users users = new Users();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The SMS stand-in: the last code sent to each phone number. */
    public final Map<String, String> smsSent = new ConcurrentHashMap<>();
    /** The captcha stand-in: the last code drawn. */
    public volatile String lastCaptcha;
    /** Every request received, as "METHOD path?pairs", for tests to read. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public static LocalServer start() {
        return start(0);
    }

    public static LocalServer start(int port) {
        LocalServer s = new LocalServer();
        AccountEndpoints.register(s);
        PracticeEndpoints.register(s);
        DocEndpoints.register(s);
        ProfileEndpoints.register(s);
        MemberEndpoints.register(s);
        ArticleEndpoints.register(s);
        CesuanEndpoints.register(s);
        CollectionEndpoints.register(s);
        StartEndpoints.register(s);
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        s.server.createContext("/", s::serve);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.start();
        s.base = "http://127.0.0.1:" + s.server.getAddress().getPort();
        s.previous = System.getProperty("mds.server");
        System.setProperty("mds.server", s.base);
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        // back to the address it replaced (surefire's closed loopback port), never the app's hosts
        if (base.equals(System.getProperty("mds.server"))) {
            if (previous == null) System.clearProperty("mds.server");
            else System.setProperty("mds.server", previous);
        }
    }

    /** The base address, e.g. http://127.0.0.1:40123 */
    public String base() {
        return base;
    }

    /** Serves path (exact match) with the endpoint; a later call for one path replaces the first. */
    public void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** The user a signed request names when its token passes (see Users.checkToken), else null. */
    public Users.User signedUser(Req req) {
        return users.checkToken(req.params);
    }

    /** The answer to a refused token. */
    public static Reply refused() {
        return Reply.json(Json.code(5));
    }

    /** The session of the request's cookie, or null. */
    public Session session(Req req) {
        return sessions.get(req.cookie.trim());
    }

    /** ToastUtil.hash's digest: MD5 of the text's UTF-8 bytes, lowercase hex. */
    public static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void parsePairs(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(pair, "");
                into.put("", decode(pair)); // a value the app sends without a key (its key is blank in the app)
            }
            else into.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath();
            Req req = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body,
                    ex.getRequestHeaders().getFirst("Cookie"));
            for (String h : ex.getRequestHeaders().keySet()) {
                req.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
            }
            String type = req.headers.get("content-type");
            if ("POST".equals(req.method) && (type == null || !type.startsWith("multipart"))) {
                parsePairs(req.bodyText(), req.params);
            }
            received.add(req.method + " " + path + (req.params.isEmpty() ? "" : "?" + pairs(req.params)));
            Endpoint e = routes.get(path);
            Reply reply = e == null ? new Reply("text/plain", "not found".getBytes()) : e.handle(req);
            if (e == null) reply.status = 404;
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static String pairs(Map<String, String> m) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("local server at " + s.base() + " (codes it sends are printed here)");
        Thread.currentThread().join();
    }
}
