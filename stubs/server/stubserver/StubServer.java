/*
 * The server stand-in (test code only): answers the app's backend, web-page, image and OSS-upload addresses.
 * Core: HTTP server, proxy routing, the request envelope, the reply envelope and shared reply helpers.
 * Started by the launcher and the tests with new StubServer().start(); it installs itself as the JVM's HTTP proxy,
 * so the app's own absolute URLs (http://appapi.reader.example/... and the other hosts) arrive here unchanged.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** One endpoint: computes ResultData from the request and the state, or throws {@link Sn}. */
    interface Api {
        Object call(Req r) throws Exception;
    }

    /** A ServerNo other than SN000, with an optional ResultData (SN031 carries the price and a preview). */
    static final class Sn extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final Object data;

        Sn(String code) {
            this(code, null);
        }

        Sn(String code, Object data) {
            super(code, null, false, false);
            this.code = code;
            this.data = data;
        }
    }

    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR4nGM4gwMwDC0JAMg9mQEkEhIxAAAAAElFTkSuQmCC");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store st;
    private final Map<String, Api> routes = new HashMap<>();
    private HttpServer http;
    private volatile boolean strictSignatures;
    private final Set<String> warned = ConcurrentHashMap.newKeySet();

    /** Seeds from stubs/server/seed.json (found from the working directory upwards) or seed.json on the class path. */
    public StubServer() {
        this(Store.findSeed());
    }

    public StubServer(Path seed) {
        st = Store.load(seed);
        AccountApi.register(this);
        BookApi.register(this);
        MoneyApi.register(this);
        CommunityApi.register(this);
        WriterApi.register(this);
        loadPathsFromStrings();
    }

    /**
     * Starts on a free loopback port and makes this JVM send its plain-HTTP traffic here
     * (http.proxyHost/http.proxyPort, http.nonProxyHosts cleared). Returns the port.
     */
    public synchronized int start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(http::start);                 // the dispatcher inherits daemon: never holds the JVM open
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int port = port();
        System.setProperty("http.proxyHost", loopback.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        log("listening on " + loopback.getHostAddress() + ":" + port + " as the HTTP proxy");
        return port;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        http = null;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---- test-only controls: nothing in the app can reach these ----

    /** Test-only: adds coins to a user's balance, recorded as a paid recharge. */
    public void credit(int uid, int amount) {
        synchronized (st) {
            Store.User u = st.user(uid);
            if (u == null) throw new IllegalArgumentException("no user " + uid);
            u.money += amount;
            Store.Record r = st.record("recharge", u, amount);
            r.status = 1;
            r.rmb = amount;
        }
    }

    /** Test-only: makes an exchange code valid for one use, worth amount beans. */
    public void addVoucherCode(String code, int amount) {
        synchronized (st) {
            st.voucherCodes.put(code, amount);
        }
    }

    /** Test-only: claiming the task then gives a voucher of `beans` (task rewards give none otherwise). */
    public void setTaskCoupon(int taskId, int beans) {
        synchronized (st) {
            for (Store.Task t : st.tasks) if (t.id == taskId) t.coupon = beans;
        }
    }

    /** Test-only: a gift-box activity `id` runs from now for `seconds` (0 ends it); its boxes hold the seed's boxPrizes. */
    public void setGiftBox(int id, int seconds) {
        synchronized (st) {
            int now = Store.now();
            st.giftBox = seconds > 0 ? new int[]{id, now, now + seconds} : new int[3];
        }
    }

    /** Test-only: the balance (coins) of a user. */
    public int balance(int uid) {
        synchronized (st) {
            Store.User u = st.user(uid);
            return u == null ? 0 : u.money;
        }
    }

    /** Test-only: the last SMS code sent to a phone (also printed on the console), or null. */
    public String lastSmsCode(String phone) {
        synchronized (st) {
            Object[] s = st.sms.get(phone);
            return s == null ? null : (String) s[0];
        }
    }

    /** Test-only: the shares of `themeid` that the app reported done under `type` (1 book, 4 reader, 12 comment, 13 circle, 14 topic, 15 article). */
    public int shares(int type, String themeid) {
        synchronized (st) {
            return st.shares.getOrDefault(type + "/" + themeid, 0);
        }
    }

    /** Test-only: when on, a request whose signature does not match md5(path+time+uid+param+token) gets SN008. */
    public void setStrictSignatures(boolean strict) {
        strictSignatures = strict;
    }

    // ---- routing ----

    /** Registers an endpoint under its resource names (url_login, ...) and hard-coded paths, space separated. */
    void on(String keys, Api api) {
        for (String k : keys.trim().split("\\s+")) routes.put(k, api);
    }

    /** The app reads most paths from res/values/strings.xml; the values found there route like their names. */
    private void loadPathsFromStrings() {
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path p = d.resolve("src/main/res/values/strings.xml");
            if (!Files.isRegularFile(p)) continue;
            try {
                Matcher m = Pattern.compile("<string name=\"([^\"]+)\"[^>]*>([^<]*)</string>")
                        .matcher(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
                while (m.find()) {
                    String value = m.group(2).trim().replaceAll("^/+", "");
                    Api api = routes.get(m.group(1));
                    if (api != null && !value.isEmpty() && !routes.containsKey(value)) routes.put(value, api);
                }
            } catch (IOException e) {
                log("cannot read " + p + ": " + e);
            }
            return;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            }
            String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+", "");
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            Api api = routes.get(path);
            if ("PUT".equals(method)) {
                upload(ex, path, body);
            } else if ("POST".equals(method) && api != null) {
                Map<String, String> env = envelope(ex, uri, body);
                String reply = call(api, path, env);
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && !isPage(host)) {
                log("no endpoint for POST " + host + "/" + path);
                send(ex, 404, "application/json; charset=utf-8", "{\"ServerNo\":\"SN099\",\"ResultData\":{}}".getBytes(StandardCharsets.UTF_8));
            } else {
                get(ex, host, path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        }
    }

    String call(Api api, String path, Map<String, String> env) {
        Object data;
        String code = "SN000";
        synchronized (st) {
            Req r = new Req(this, path, env);
            try {
                data = api.call(r);
                if (r.user != null) MoneyApi.settleTasks(st, r.user);
            } catch (Sn e) {
                code = e.code;
                data = e.data == null ? new LinkedHashMap<>() : e.data;
            } catch (Exception e) {
                e.printStackTrace();
                code = "SN099";
                data = new LinkedHashMap<>();
            }
            log("POST " + path + " uid=" + env.getOrDefault("uid", "") + " -> " + code);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ServerNo", code);
        reply.put("ResultData", data == null ? "" : data);
        return GSON.toJson(reply);
    }

    /** The six envelope fields from a JSON body, a form body or the query string. */
    private static Map<String, String> envelope(HttpExchange ex, URI uri, byte[] body) {
        Map<String, String> env = new HashMap<>();
        form(uri.getRawQuery(), env);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                env.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            form(text, env);
        }
        return env;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- OSS uploads, images, web pages ----

    private void upload(HttpExchange ex, String key, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        synchronized (st) {
            st.uploads.put(key, new Object[]{body, type == null ? "application/octet-stream" : type});
        }
        log("PUT " + key + " (" + body.length + " bytes)");
        ex.getResponseHeaders().add("ETag", "\"" + md5(body).toUpperCase() + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
        send(ex, 200, null, new byte[0]);
    }

    private void get(HttpExchange ex, String host, String path) throws IOException {
        String key = path.replaceAll("@!.*$", "");
        Object[] stored;
        synchronized (st) {
            stored = st.uploads.get(key);
        }
        String lower = key.toLowerCase();
        if (stored != null) {
            send(ex, 200, (String) stored[1], (byte[]) stored[0]);
        } else if (lower.matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)$") || path.contains("@!")) {
            send(ex, 200, "image/png", PLACEHOLDER_PNG);
        } else if (lower.matches(".*\\.(spx|apk|mp3|amr)$")) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            String title = esc(host + "/" + path);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>page of the server stand-in</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean isPage(String host) {
        return !host.startsWith("appapi.reader.");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }

    static void log(String s) {
        System.out.println("[server stand-in] " + s);
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    // ---- the request ----

    /** One API request: the envelope, the decoded param and the signed-in user (null when anonymous or refused). */
    static final class Req {
        final StubServer srv;
        final Store st;
        final String path, raw;
        final Map<String, String> env;
        final JsonObject p = new JsonObject();
        final int now = Store.now();
        final Store.User user;
        private final String refused;

        Req(StubServer srv, String path, Map<String, String> env) {
            this.srv = srv;
            this.st = srv.st;
            this.path = path;
            this.env = env;
            this.raw = env.getOrDefault("param", "");
            String compact = raw.replaceAll("\\s", "");
            try {
                String json = compact.isEmpty() ? "" : new String(Base64.getDecoder().decode(compact), StandardCharsets.UTF_8).trim();
                if (json.startsWith("{")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                        p.add(e.getKey().trim(), e.getValue());                 // keys trimmed; the app sends "order" and the rest bare
                    }
                }
            } catch (RuntimeException notBase64Json) {
                // wap-drainage sends raw text; it stays in raw
            }
            int uid = toInt(env.get("uid"), 0);
            Store.User u = uid > 0 ? st.user(uid) : null;
            String why = null;
            if (uid > 0 && (u == null || u.token.isEmpty())) {
                why = "SN004";
            } else if (u != null) {
                // version = api_3_versionName_release_tokentime_channel_1: the login time it names must be the user's latest
                boolean stamped = false, current = false;
                for (String seg : env.getOrDefault("version", "").split("_")) {
                    if (seg.matches("\\d{9,10}")) {
                        stamped = true;
                        current |= toInt(seg, 0) == u.tokentime;
                    }
                }
                String expected = md5(path + env.getOrDefault("time", "") + env.getOrDefault("uid", "") + raw + u.token);
                if (stamped && !current) {
                    why = "SN009";
                } else if (!expected.equalsIgnoreCase(env.getOrDefault("signature", ""))) {
                    if (srv.warned.add(path)) log("signature differs from md5(path+time+uid+param+token) on " + path + " (warned once per path)");
                    if (srv.strictSignatures) why = "SN008";
                }
            }
            refused = why;
            user = why == null ? u : null;
        }

        /** The signed-in user; SN004 (or SN009/SN008) when there is none. */
        Store.User me() {
            if (user == null) throw new Sn(refused != null ? refused : "SN004");
            return user;
        }

        boolean has(String k) {
            return p.has(k) && !p.get(k).isJsonNull();
        }

        String s(String k) {
            if (!has(k)) return "";
            JsonElement e = p.get(k);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k) {
            return i(k, 0);
        }

        int i(String k, int def) {
            return toInt(s(k), def);
        }

        /** A JSON array field, or one sent as a JSON string; empty when absent. */
        List<JsonElement> a(String k) {
            List<JsonElement> out = new ArrayList<>();
            if (!has(k)) return out;
            JsonElement e = p.get(k);
            try {
                if (e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException notJson) {
                return out;
            }
            if (e.isJsonArray()) e.getAsJsonArray().forEach(out::add);
            return out;
        }

        /** A required text field; SN025 (empty parameter) when blank. */
        String need(String k) {
            String v = s(k).trim();
            if (v.isEmpty()) throw new Sn("SN025");
            return v;
        }

        Store.Book book(String k) {
            Store.Book b = st.book(i(k));
            if (b == null) throw new Sn("SN017");
            return b;
        }
    }

    static int toInt(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- reply helpers shared by the areas ----

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static <T> List<Object> each(Collection<T> items, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : items) out.add(f.apply(t));
        return out;
    }

    /** The page asked for by page/size (1-based; size 0 or missing gives 20). */
    static <T> List<T> page(List<T> all, Req r) {
        return page(all, r.i("page", 1), r.i("size", 20));
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) size = 20;
        int from = Math.max(0, (Math.max(1, page) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A list reply: {totalKey: n, listKey: [page of items]}. */
    static <T> Map<String, Object> list(List<T> all, Req r, String totalKey, String listKey, Function<T, Object> f) {
        return o(totalKey, all.size(), listKey, each(page(all, r), f));
    }

    static Map<String, Object> status(int status, String info) {
        return o("status", status, "info", info, "msg", info);
    }
}
