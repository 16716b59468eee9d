// Stand-in for the app's backend: content-server.example (categories, posts, comments, reactions,
// files and images), settings-server.example (ad/purchase settings) and push-server.example (push
// messages). It is NOT the real servers, which cannot be had: it is a small in-memory HTTP server on
// 127.0.0.1 whose state is loaded from stubserver/backend-data.json (invented data). The app reaches
// it through the JVM proxy properties (http.proxyHost/http.proxyPort), so requests carry absolute URIs.
// HTTPS requests (https.proxyHost/https.proxyPort at tlsPort) open a CONNECT tunnel, in which this
// server answers under its own certificate for push-server.example (stubserver/push-server.p12, made
// with keytool); the push server answers only there.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Requests on the plain HTTP port and decrypted traffic from the CONNECT tunnels both end in
 * handle, which merges query fields and the fields of a JSON body into one map and, holding the
 * instance lock, passes them to route; route picks the reply by host, path and which parameter
 * names are present. Saved comments, likes and views change only the JSON held in memory since
 * construction, and nothing is written back to backend-data.json.
 */
public class BackendServer {
    private static final String CONTENT = "content-server.example";
    private static final String SETTINGS = "settings-server.example";
    private static final String PUSH = "push-server.example";

    private static final char[] KEY_PASSWORD = "stubserver".toCharArray();

    private final HttpServer server;
    private final ServerSocket tunnels;
    private final KeyStore keys;
    private final SSLContext tls;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONArray categories;
    private final JSONArray posts;
    private final JSONArray comments;
    private final JSONArray messages;
    private final JSONObject settings;
    private final JSONObject files;
    private int nextCommentId;

    /** A reply with this status and JSON (or other) body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=UTF-8",
                    value.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int status, String message) {
            return json(status, new JSONObject(Map.of("error", message)));
        }
    }

    private BackendServer(int port) throws IOException, JSONException, GeneralSecurityException {
        String text;
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            if (in == null) {
                throw new IOException("stubserver/backend-data.json is not on the class path");
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject data = new JSONObject(text);
        categories = data.getJSONArray("categories");
        posts = data.getJSONArray("posts");
        comments = data.getJSONArray("comments");
        messages = data.getJSONArray("messages");
        settings = data.getJSONObject("settings");
        files = data.getJSONObject("files");
        for (JSONObject c : objects(comments)) {
            nextCommentId = Math.max(nextCommentId, Integer.parseInt(c.getString("id")));
            for (JSONObject r : objects(c.getJSONArray("childs"))) {
                nextCommentId = Math.max(nextCommentId, Integer.parseInt(r.getString("id")));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);

        keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendServer.class.getResourceAsStream("push-server.p12")) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, KEY_PASSWORD);
        tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);
        tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts the stand-in on 127.0.0.1 at this port (0: a free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            backend.executor.execute(backend::acceptTunnels);
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("bad push-server.p12", e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad backend-data.json", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The HTTPS proxy port: CONNECT tunnels to this server under its TLS certificate. */
    public int tlsPort() {
        return tunnels.getLocalPort();
    }

    /** For HTTPS clients: a socket factory that trusts this server's certificate. */
    public SSLSocketFactory clientSocketFactory() throws GeneralSecurityException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(keys);
        SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
        client.init(null, trust.getTrustManagers(), null);
        return client.getSocketFactory();
    }

    public void stop() {
        server.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in on 127.0.0.1:" + backend.port()
                + " (set http.proxyHost/http.proxyPort to it), HTTPS proxy on 127.0.0.1:" + backend.tlsPort());
    }

    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket socket = tunnels.accept();
                executor.execute(() -> tunnel(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a CONNECT request, then relays the TLS stream inside it to the plain HTTP server. */
    private void tunnel(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    close(socket);
                    return;
                }
                last = (last << 8) | b;
            }
            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket("127.0.0.1", port());
            executor.execute(() -> relay(secure, plain));
            relay(plain, secure);
        } catch (IOException e) {
            close(socket);
        }
    }

    /** Copies one way until either side ends, then closes both. */
    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            // Requests through the TLS tunnel give their host only in the Host header.
            boolean secure = uri.getHost() == null;
            String host = secure ? exchange.getRequestHeaders().getFirst("Host").split(":")[0] : uri.getHost();
            Map<String, String> params = parseQuery(uri.getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String bodyText = new String(body, StandardCharsets.UTF_8).trim();
            if (bodyText.startsWith("{")) {
                JSONObject json = new JSONObject(bodyText);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    params.put(key, json.isNull(key) ? "" : String.valueOf(json.get(key)));
                }
            }
            synchronized (this) {
                reply = route(host.toLowerCase(Locale.ROOT), secure, uri.getPath(), params);
            }
        } catch (JSONException | IllegalArgumentException e) {
            reply = Reply.error(400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String host, boolean secure, String path, Map<String, String> p) throws JSONException {
        if (host.equals(SETTINGS) && path.equals("/setting/admob/get_adsid.php")) {
            JSONObject found = settings.optJSONObject(p.getOrDefault("app_id", ""));
            return found == null ? Reply.error(404, "unknown app_id") : Reply.json(200, found);
        }
        if (host.equals(PUSH) && secure && path.equals("/api/notification")) {
            return notifications(p);
        }
        if (host.equals(CONTENT) && path.equals("/category.php")) {
            if (!p.containsKey("cat")) {
                return Reply.json(200, categories);
            }
            return Reply.json(200, page(where(posts, item -> item.getString("cat").equals(p.get("cat"))), p));
        }
        if (host.equals(CONTENT) && path.equals("/api.php")) {
            if (p.containsKey("savecomment")) {
                return saveComment(p);
            }
            if (p.containsKey("reaction")) {
                return reaction(p);
            }
            if (p.containsKey("postcount")) {
                return postCount(p);
            }
            if (p.containsKey("comment")) {
                return commentList(p);
            }
            if (p.containsKey("s")) {
                String text = p.get("s").toLowerCase(Locale.ROOT);
                return Reply.json(200, new JSONArray(
                        where(posts, item -> item.getString("name").toLowerCase(Locale.ROOT).contains(text))));
            }
            return Reply.error(400, "unknown api.php request");
        }
        String link = "http://" + host + path;
        if (files.has(link)) {
            return new Reply(200, "application/octet-stream", files.getString(link).getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/images/") && path.endsWith(".png")) {
            return image(path);
        }
        return Reply.error(404, "not found: " + link);
    }

    private Reply notifications(Map<String, String> p) throws JSONException {
        String pkg = p.getOrDefault("package_name", "");
        long last = parseLong(p.getOrDefault("last_message_id", ""), 0);
        List<JSONObject> found = where(messages,
                m -> m.getString("package_name").equals(pkg) && parseLong(m.getString("id"), 0) > last);
        found.sort((a, b) -> Long.compare(parseLong(a.optString("id"), 0), parseLong(b.optString("id"), 0)));
        return Reply.json(200, new JSONArray(found));
    }

    private Reply commentList(Map<String, String> p) throws JSONException {
        String pid = p.getOrDefault("pid", "");
        List<JSONObject> found = where(comments, c -> c.getString("pid").equals(pid));
        found.sort((a, b) -> {
            int byDate = b.optString("date").compareTo(a.optString("date"));
            return byDate != 0 ? byDate
                    : Long.compare(parseLong(b.optString("id"), 0), parseLong(a.optString("id"), 0));
        });
        return Reply.json(200, page(found, p));
    }

    private Reply reaction(Map<String, String> p) throws JSONException {
        JSONObject item = findPost(p.get("pid"));
        if (item == null) {
            return Reply.error(404, "unknown pid " + p.get("pid"));
        }
        switch (p.get("reaction")) {
            case "like":
                item.put("likes", item.optLong("likes") + 1);
                break;
            case "unlike":
                item.put("likes", Math.max(0, item.optLong("likes") - 1));
                break;
            default:
                return Reply.error(400, "reaction must be like or unlike");
        }
        return Reply.json(200, item);
    }

    private Reply postCount(Map<String, String> p) throws JSONException {
        JSONObject item = findPost(p.get("pid"));
        if (item == null) {
            return Reply.error(404, "unknown pid " + p.get("pid"));
        }
        if (!p.get("postcount").equals("view")) {
            return Reply.error(400, "postcount must be view");
        }
        item.put("views", item.getLong("views") + 1);
        return Reply.json(200, item);
    }

    private Reply saveComment(Map<String, String> p) throws JSONException {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return Reply.error(400, "empty content");
        }
        String pid = p.getOrDefault("pid", "");
        if (findPost(pid) == null) {
            return Reply.error(404, "unknown pid " + pid);
        }
        String parentId = p.getOrDefault("parent_id", "");
        JSONObject parent = null;
        for (JSONObject c : objects(comments)) {
            if (c.getString("id").equals(parentId)) {
                parent = c;
            }
            for (JSONObject r : objects(c.getJSONArray("childs"))) {
                if (r.getString("id").equals(parentId)) {
                    parent = c; // a reply to a reply joins the same thread
                }
            }
        }
        JSONObject comment = new JSONObject();
        comment.put("id", String.valueOf(++nextCommentId));
        comment.put("pid", pid);
        comment.put("content", content);
        comment.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        comment.put("client_id", p.getOrDefault("client_id", ""));
        if (parent != null) {
            comment.put("parent_id", parentId);
            parent.getJSONArray("childs").put(comment);
        } else {
            comment.put("childs", new JSONArray());
            comments.put(comment);
        }
        return Reply.json(200, comment);
    }

    private static Reply image(String path) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    private JSONObject findPost(String id) throws JSONException {
        for (JSONObject item : objects(posts)) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** All items without per_page; else page P (from 1) of N items, empty beyond the end. */
    private static JSONArray page(List<JSONObject> items, Map<String, String> p) {
        if (!p.containsKey("per_page")) {
            return new JSONArray(items);
        }
        int perPage = Integer.parseInt(p.get("per_page"));
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        if (perPage < 1 || page < 1) {
            throw new IllegalArgumentException("per_page and page must be at least 1");
        }
        long from = (long) (page - 1) * perPage;
        if (from >= items.size()) {
            return new JSONArray();
        }
        return new JSONArray(items.subList((int) from, (int) Math.min(items.size(), from + perPage)));
    }

    /**
     * "a=1&b&c=x" pairs, URL-decoded; a key without "=" is ""; a repeated key keeps its last value.
     */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private interface Test {
        boolean test(JSONObject item) throws JSONException;
    }

    private static List<JSONObject> where(JSONArray array, Test test) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : objects(array)) {
            if (test.test(item)) {
                list.add(item);
            }
        }
        return list;
    }
}
