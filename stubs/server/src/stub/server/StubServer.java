/*
 * Stand-in for the app's servers, written for local runs and tests. It answers in place of the
 * deals site's API (https://www.shop-portal.example/, HTTPS on 127.x.y.1:443), the chat REST
 * backend (https://www.app-backend.example:3000, HTTPS on 127.x.y.1:3000) and the chat's
 * socket.io 0.9 endpoint (http://app-backend.example:3000/socket.io/1, plain HTTP on
 * 127.x.y.2:3000, see SocketIo); x.y is picked at each start and written to the hosts file. It keeps what the app sends in memory and answers from that;
 * seed.json holds only what an editor would have published.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * start runs boot once per JVM on a daemon thread. boot makes or reuses a self-signed key store
 * and a matching trust store with keytool, then loads seed.json into memory together with a
 * generated placeholder PNG. It then binds the two HTTPS servers and the socket.io server on a
 * random 127.a.b.x address pair, trying up to five more pairs when a bind fails. Only once all
 * three are bound does it write a hosts file that maps the three host names to that pair. Each
 * HTTPS request is parsed into a Req, which collects the query, form or multipart body and
 * lower-cased headers. Under the STATE lock, chat or shop routes the Req to a handler that reads
 * and changes the shared in-memory lists and maps. Handlers answer with a Reply, mostly the
 * status/msg/data JSON envelope, and any exception while parsing or handling becomes a 500 error.
 * Sessions are random hex cookies mapped to user ids, and each chat message created over REST is
 * also broadcast as a socket.io event packet.
 */
public final class StubServer {
    static final String BASE = "https://www.shop-portal.example/";
    static final String PASS = "changeit";
    private static final String STARTED = "stub.server.started";
    private static final Object STATE = new Object();
    private static final String COOKIE_NAME = "stub_logged_in";
    private static final String APP = "wp-content/plugins/twopeaches/app/";
    private static final String PLACEHOLDER = "stub/img/placeholder.png";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern ARTICLE = Pattern.compile("articles/(\\d+)(?:/(comment|is-subscribed|subscribe|unsubscribe))?");

    // Everything below is guarded by STATE.
    private static final Map<Long, JSONObject> editors = new HashMap<>();
    private static final List<JSONObject> categories = new ArrayList<>(), articles = new ArrayList<>(),
            comments = new ArrayList<>(), products = new ArrayList<>(), messages = new ArrayList<>(),
            appSessions = new ArrayList<>(), resetRequests = new ArrayList<>();
    private static final Map<Long, JSONObject> users = new LinkedHashMap<>();
    private static final Map<String, Long> sessions = new HashMap<>();
    private static final Map<String, Set<Long>> subscriptions = new HashMap<>();
    private static final Map<String, Map<String, String>> alerts = new HashMap<>();
    private static final Map<String, JSONObject> pushFilters = new HashMap<>(), nightTimes = new HashMap<>(), devices = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static long nextArticle = 1, nextComment = 1, nextUser = 1, nextMessage = 1, nextFile = 1;

    private StubServer() {}

    /** Work dir holding the key store, trust store and hosts file: property stub.dir, default target/stub. */
    public static String dir() {
        return Paths.get(System.getProperty("stub.dir", "target/stub")).toAbsolutePath().toString();
    }

    /** Starts all three servers once per JVM; later calls, from any class loader, do nothing. */
    public static void start() {
        // A string literal is one object per JVM, so this lock also holds across class loaders.
        synchronized (STARTED) {
            if (System.getProperty(STARTED) != null) return;
            Exception[] failure = new Exception[1];
            // Started from a daemon thread so the servers' own threads are daemons too.
            Thread t = new Thread(() -> {
                try { boot(); } catch (Exception e) { failure[0] = e; }
            }, "stub-server-start");
            t.setDaemon(true);
            t.start();
            try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            if (failure[0] != null) throw new IllegalStateException("stand-in did not start: " + failure[0], failure[0]);
            System.setProperty(STARTED, "true");
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in running; clients need -Djdk.net.hosts.file=" + dir() + "/hosts -Djavax.net.ssl.trustStore="
                + dir() + "/truststore.p12 -Djavax.net.ssl.trustStorePassword=" + PASS);
        Thread.currentThread().join();
    }

    private static void boot() throws Exception {
        Path dir = Paths.get(dir());
        Files.createDirectories(dir);
        // The machine's own name is listed too, or InetAddress.getLocalHost() fails in clients that use this file.
        Path name = Paths.get("/proc/sys/kernel/hostname");
        String self = Files.isReadable(name) ? Files.readString(name).trim() : System.getenv().getOrDefault("HOSTNAME", "");
        SSLContext tls = tls(dir);
        synchronized (STATE) { seed(); }
        ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; });
        // Each run takes its own pair of loopback addresses (x.1 for HTTPS, x.2 for socket.io), so
        // runs in several checkouts at once don't collide on the fixed ports the app's URLs name.
        for (int attempt = 0; ; attempt++) {
            String net = "127." + (1 + RANDOM.nextInt(250)) + "." + (1 + RANDOM.nextInt(250)) + ".";
            try {
                https(tls, net + "1", 443, false, pool);
                https(tls, net + "1", 3000, true, pool);
                SocketIo.start(InetAddress.getByName(net + "2"), 3000);
            } catch (BindException e) {
                if (attempt < 5) continue;
                throw new BindException(net + "1:443, :3000 or " + net + "2:3000 is taken");
            }
            Files.writeString(dir.resolve("hosts"), "127.0.0.1 localhost " + self + "\n" + net + "1 www.shop-portal.example\n"
                    + net + "1 www.app-backend.example\n" + net + "2 app-backend.example\n");
            return;
        }
    }

    private static void https(SSLContext tls, String address, int port, boolean chat, ExecutorService pool) throws IOException {
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 64);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.setExecutor(pool);
        s.createContext("/", ex -> serve(ex, chat));
        s.start();
    }

    // ---------------------------------------------------------------- TLS

    private static SSLContext tls(Path dir) throws Exception {
        Path ks = dir.resolve("server.p12"), ts = dir.resolve("truststore.p12"), cer = dir.resolve("server.cer");
        if (!Files.exists(ks)) {
            Files.deleteIfExists(ts);
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub",
                    "-ext", "SAN=dns:www.shop-portal.example,dns:www.app-backend.example,dns:app-backend.example,dns:localhost,ip:127.0.0.1",
                    "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", PASS);
        }
        if (!Files.exists(ts)) {
            keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", PASS, "-file", cer.toString());
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cer.toString(), "-keystore", ts.toString(), "-storetype", "PKCS12", "-storepass", PASS);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (var in = Files.newInputStream(ks)) { store.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        // The JDK's defaults offer TLS 1.2/1.3 with TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, one of Api's suites.
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }

    // ---------------------------------------------------------------- seed

    private static void seed() throws Exception {
        Path file = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
        if (!Files.exists(file)) throw new IOException("seed file " + file.toAbsolutePath() + " not found (set -Dstub.seed)");
        JSONObject seed = new JSONObject(Files.readString(file));
        for (JSONObject e : list(seed.getJSONArray("editors"))) editors.put(e.getLong("ID"), e);
        categories.addAll(list(seed.getJSONArray("categories")));
        products.addAll(list(seed.getJSONArray("products")));
        for (JSONObject a : list(seed.getJSONArray("articles"))) {
            articles.add(fill(a.put("authorId", a.remove("author"))));
            nextArticle = Math.max(nextArticle, a.getLong("ID") + 1);
        }
        for (Long id : editors.keySet()) nextUser = Math.max(nextUser, id + 1);
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++)
            for (int y = 0; y < 200; y++)
                img.setRGB(x, y, x < 4 || y < 4 || x > 315 || y > 195 ? 0x9e9e9e : 0xe0e0e0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        files.put(PLACEHOLDER, png.toByteArray());
    }

    /** Fills in what an article leaves out, so it has every field DatabaseHelper reads. */
    private static JSONObject fill(JSONObject a) throws JSONException {
        Object[] defaults = {"guid", BASE + "?p=" + a.getLong("ID"), "slug", slug(a.getString("title")), "excerpt", excerpt(a.getString("content")),
                "thumbnail", BASE + PLACEHOLDER, "password", "", "mobileAppLink", "", "mobileAppTeaser", "", "stoerer", "", "type", "post",
                "parent", 0, "Abgelaufen", "0", "dontPush", "0", "categories", new JSONArray()};
        for (int i = 0; i < defaults.length; i += 2) if (!a.has((String) defaults[i])) a.put((String) defaults[i], defaults[i + 1]);
        return a.put("name", a.getString("slug"));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Req {
        final String path;
        final Map<String, String> params = new HashMap<>(), fileNames = new HashMap<>(), headers = new HashMap<>();
        final Map<String, byte[]> uploads = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = headers.getOrDefault("content-type", "");
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && m.find()) multipart(body, m.group(1));
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8));
        }

        private void form(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                params.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return;
                int next = indexOf(body, delim, start);
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || head < 0 || head > next) return;
                String h = new String(body, start, head - start, StandardCharsets.UTF_8);
                Matcher n = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(h), f = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(h);
                byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                if (n.find()) {
                    String name = dec(n.group(1));
                    if (f.find()) { uploads.put(name, content); fileNames.put(name, f.group(1)); }
                    else params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        String get(String k) { return params.getOrDefault(k, ""); }
        String trim(String k) { return get(k).trim(); }
    }

    private record Reply(int code, String type, byte[] body) {}

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void serve(HttpExchange ex, boolean chat) {
        try {
            Reply r;
            try {
                Req q = new Req(ex);
                synchronized (STATE) { r = chat ? chat(q) : shop(q); }
            } catch (Exception e) {
                r = err(500, "Interner Fehler: " + e);
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
            ex.getResponseBody().write(r.body());
        } catch (IOException ignored) {
        } finally {
            ex.close();
        }
    }

    private static Reply json(int code, Object body) {
        return new Reply(code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(Object data) throws JSONException {
        return json(200, new JSONObject().put("status", "ok").put("msg", "").put("data", data));
    }

    private static Reply err(int code, String msg) {
        try {
            return json(code, new JSONObject().put("status", "error").put("msg", msg).put("data", JSONObject.NULL));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- deals site

    private static Reply shop(Req q) throws Exception {
        String p = q.path.startsWith("twopeaches/") ? q.path.substring(11) : "/" + q.path;
        Matcher m = ARTICLE.matcher(p);
        if (p.equals("categories")) return categories();
        if (p.equals("articles")) return articleList(q);
        if (p.equals("articles/filter/subscribed")) {
            if (q.trim("deviceID").isEmpty()) return err(400, "Geräte-ID fehlt");
            return ok(new JSONArray(subscriptions.getOrDefault(q.trim("deviceID"), Set.of())));
        }
        if (m.matches()) return article(q, Long.parseLong(m.group(1)), m.group(2));
        if (p.startsWith("comments/")) return commentList(p.substring(9));
        if (p.equals("user/comments")) return userComments(q);
        if (p.startsWith("user/")) return user(q, p.substring(5));
        if (p.equals("api/session")) return appSession(q);
        if (p.equals("userdeals/send")) return sendUserDeal(q);
        if (p.startsWith("api/amazon/")) return amazon(q, p.substring(11));
        if (q.path.equals(APP + "pushfilter.php")) return pushFilter(q);
        if (q.path.equals(APP + "nighttimes.php")) return nightTimes(q);
        if (q.path.equals(APP + "app.php")) return registerDevice(q);
        if (q.path.matches("impressum|datenschutz|faq")) return page(q.path);
        byte[] bytes = files.get(q.path);
        if (bytes != null) return new Reply(200, mime(bytes), bytes);
        return err(404, "Unbekannter Pfad: /" + q.path);
    }

    private static Reply categories() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : categories) {
            long id = c.getLong("ID");
            long count = articles.stream().filter(a -> a.optString("type").equals("post") && catIds(a).contains(id)).count();
            out.put(new JSONObject().put("ID", id).put("name", c.getString("name")).put("slug", c.getString("slug"))
                    .put("count", String.valueOf(count)).put("parent", String.valueOf(c.optLong("parent"))));
        }
        return ok(out);
    }

    private static Reply articleList(Req q) throws JSONException {
        Set<String> types = new HashSet<>();
        for (String t : q.get("post_types").split(",")) if (!t.isBlank()) types.add(t.trim());
        if (types.isEmpty()) types.add("post");
        Set<Long> cats = ids(q.get("filter[cat]"));
        String author = q.trim("the_author");
        String[] words = q.trim("filter[search]").toLowerCase(Locale.ROOT).split("\\s+");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject a : articles) {
            if (!types.contains(a.optString("type"))) continue;
            if (!cats.isEmpty() && Collections.disjoint(cats, catIds(a))) continue;
            if (!author.isEmpty() && !author.equals(String.valueOf(a.optLong("authorId")))) continue;
            String text = (a.optString("title") + " " + a.optString("excerpt") + " " + a.optString("content").replaceAll("<[^>]*>", " ")).toLowerCase(Locale.ROOT);
            if (!Arrays.stream(words).allMatch(text::contains)) continue;
            hits.add(a);
        }
        hits.sort(NEWEST);
        JSONArray out = new JSONArray();
        for (JSONObject a : page(hits, q, 25)) out.put(articleJson(a));
        return ok(out);
    }

    private static final Comparator<JSONObject> NEWEST = Comparator.comparing((JSONObject o) -> o.optString("date"))
            .thenComparingLong(o -> o.optLong("ID")).reversed();

    private static <T> List<T> page(List<T> all, Req q, int defaultSize) {
        int offset = Math.max(0, num(q.get("offset"), 0)), size = Math.max(1, num(q.get("postsPerPage"), defaultSize));
        return offset >= all.size() ? List.of() : all.subList(offset, Math.min(all.size(), offset + size));
    }

    private static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    private static Set<Long> ids(String csv) {
        Set<Long> out = new LinkedHashSet<>();
        for (String s : csv.split(",")) {
            try { out.add(Long.parseLong(s.trim())); } catch (NumberFormatException ignored) {}
        }
        return out;
    }

    private static Set<Long> catIds(JSONObject a) {
        Set<Long> out = new HashSet<>();
        JSONArray c = a.optJSONArray("categories");
        for (int i = 0; c != null && i < c.length(); i++) out.add(c.optLong(i));
        return out;
    }

    private static JSONObject findArticle(long id) {
        return articles.stream().filter(a -> a.optLong("ID") == id).findFirst().orElse(null);
    }

    private static JSONObject articleJson(JSONObject a) throws JSONException {
        JSONObject o = new JSONObject(a.toString());
        long id = a.getLong("ID");
        o.remove("authorId");
        o.remove("deal");
        o.put("comment_count", String.valueOf(comments.stream().filter(c -> c.optLong("post_ID") == id).count()));
        o.put("author", authorJson(a.optLong("authorId")));
        return o;
    }

    private static JSONObject authorJson(long id) throws JSONException {
        JSONObject u = users.get(id);
        if (u != null) return new JSONObject().put("ID", id).put("name", u.getString("username")).put("email", u.getString("email"));
        JSONObject e = editors.get(id);
        if (e != null) return new JSONObject().put("ID", id).put("name", e.getString("name")).put("email", e.optString("email"));
        return new JSONObject().put("ID", 0).put("name", "Gast").put("email", "");
    }

    private static Reply article(Req q, long id, String action) throws JSONException {
        JSONObject a = findArticle(id);
        String device = q.trim("deviceID");
        if (a == null) return err(404, "Artikel " + id + " nicht gefunden");
        if (action == null) return ok(new JSONArray().put(articleJson(a)));
        if (action.equals("comment")) return addComment(q, a);
        if (device.isEmpty()) return err(400, "Geräte-ID fehlt");
        Set<Long> subs = subscriptions.computeIfAbsent(device, k -> new LinkedHashSet<>());
        if (action.equals("subscribe")) subs.add(id);
        if (action.equals("unsubscribe")) subs.remove(id);
        return ok(new JSONObject().put("subscribed", subs.contains(id) ? 1 : 0));
    }

    private static Reply addComment(Req q, JSONObject a) throws JSONException {
        long postId = a.getLong("ID");
        String content = q.get("data[comment_content]").trim(), cookie = q.trim("data[cookie]");
        Long uid = sessions.get(cookie);
        if (!cookie.isEmpty() && uid == null) return err(401, "Bitte melde dich neu an.");
        String name = uid != null ? users.get(uid).getString("username") : q.trim("data[author]");
        if (content.isEmpty()) return err(400, "Bitte gib einen Kommentar ein.");
        if (name.isEmpty()) return err(400, "Bitte gib einen Namen ein.");
        long parent = num(q.get("data[parent]"), 0);
        if (parent != 0 && comments.stream().noneMatch(c -> c.optLong("ID") == parent && c.optLong("post_ID") == postId))
            return err(400, "Diesen Kommentar gibt es nicht.");
        long author = uid == null ? 0 : uid;
        if (comments.stream().anyMatch(c -> c.optLong("post_ID") == postId && c.optLong("userId") == author
                && c.optString("name").equals(name) && c.optString("content").equals(content)))
            return err(409, "Doppelter Kommentar: das hast du schon geschrieben.");
        long id = nextComment++;
        comments.add(new JSONObject().put("ID", id).put("post_ID", postId).put("date", now(true)).put("content", content)
                .put("parent", parent).put("userId", author).put("name", name).put("deviceID", q.trim("data[deviceID]")));
        return ok(new JSONObject().put("message", "Danke, dein Kommentar wurde gespeichert.").put("commentId", id));
    }

    private static JSONObject commentJson(JSONObject c) throws JSONException {
        long uid = c.optLong("userId");
        JSONObject u = users.get(uid);
        boolean subscribed = subscriptions.getOrDefault(c.optString("deviceID"), Set.of()).contains(c.optLong("post_ID"));
        JSONObject author = new JSONObject().put("ID", String.valueOf(uid)).put("name", u != null ? u.getString("username") : c.getString("name"))
                .put("email", u != null ? u.getString("email") : "").put("url", u != null ? u.optString("avatar") : "")
                .put("comment_subscribe", subscribed ? "1" : "0");
        return new JSONObject().put("ID", c.getLong("ID")).put("post_ID", String.valueOf(c.getLong("post_ID"))).put("date", c.getString("date"))
                .put("content", c.getString("content")).put("parent", String.valueOf(c.optLong("parent"))).put("author", author);
    }

    private static Reply commentList(String articleId) throws JSONException {
        long id = num(articleId, -1);
        if (findArticle(id) == null) return err(404, "Artikel " + articleId + " nicht gefunden");
        JSONArray out = new JSONArray();
        for (JSONObject c : comments) if (c.optLong("post_ID") == id) out.put(commentJson(c));
        return ok(out);
    }

    private static Reply userComments(Req q) throws JSONException {
        long uid = num(q.get("userID"), -1);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject c : comments) if (c.optLong("userId") == uid && uid > 0) mine.add(c);
        mine.sort(NEWEST);
        JSONArray out = new JSONArray();
        for (JSONObject c : page(mine, q, 50)) {
            JSONObject a = findArticle(c.getLong("post_ID"));
            out.put(commentJson(c).put("post_title", a == null ? "" : a.optString("title")).put("thumbnail", a == null ? "" : a.optString("thumbnail")));
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- users

    private static Reply user(Req q, String action) throws Exception {
        Long me = caller(q);
        switch (action) {
            case "login": {
                String login = q.trim("data[username]"), pw = q.get("data[password]");
                JSONObject u = findUser(x -> x.optString("email").equalsIgnoreCase(login) || x.optString("username").equalsIgnoreCase(login));
                if (u == null || pw.isEmpty() || !pw.equals(u.getString("password"))) return err(401, "E-Mail-Adresse oder Passwort ist falsch.");
                return ok(session(u.getLong("id")));
            }
            case "create": {
                String email = q.trim("data[email]"), name = q.trim("data[username]"), fb = q.trim("data[fbUserID]"), pw = q.get("data[password]");
                String problem = checkProfile(email, name, -1);
                if (problem == null && pw.isEmpty() && fb.isEmpty()) problem = "Bitte Passwort eingeben";
                if (problem == null && !fb.isEmpty() && findUser(x -> fb.equals(x.optString("fbUserID"))) != null) problem = "Facebook-Konto schon registriert.";
                if (problem != null) return err(400, problem);
                long id = nextUser++;
                users.put(id, new JSONObject().put("id", id).put("email", email).put("username", name).put("fbUserID", fb)
                        .put("password", pw).put("avatar", "").put("registered", now(false)));
                return ok(session(id));
            }
            case "registered": {
                String fb = q.trim("data[fbUserID]");
                JSONObject u = fb.isEmpty() ? null : findUser(x -> fb.equals(x.optString("fbUserID")));
                if (u == null) return ok(new JSONObject().put("registered", 0));
                return ok(session(u.getLong("id")).put("registered", 1));
            }
            case "resetPassword": {
                String email = q.trim("data[email]");
                if (findUser(x -> x.optString("email").equalsIgnoreCase(email)) == null) return err(404, "Unbekannte E-Mail-Adresse.");
                resetRequests.add(new JSONObject().put("email", email).put("date", now(false)));
                return ok(new JSONObject());
            }
            case "infos": {
                JSONObject u = users.get((long) num(q.get("data[userID]"), -1));
                if (u == null) return err(404, "Benutzer nicht gefunden");
                long id = u.getLong("id");
                return ok(new JSONObject().put("username", u.getString("username")).put("email", Objects.equals(me, id) ? u.getString("email") : "")
                        .put("avatar", u.getString("avatar")).put("posts_count", deals(id)).put("comments_count", written(id))
                        .put("score", written(id) + 5 * deals(id)).put("registered", u.getString("registered")));
            }
            case "infos/update": {
                if (me == null) return err(401, "Bitte melde dich an.");
                String email = q.trim("data[email]"), name = q.trim("data[username]");
                String problem = checkProfile(email, name, me);
                if (problem != null) return err(400, problem);
                users.get(me).put("email", email).put("username", name);
                return ok(new JSONObject().put("id", String.valueOf(me)));
            }
            case "update/avatar": {
                if (me == null) return err(401, "Bitte melde dich an.");
                if (!q.trim("data[userID]").equals(String.valueOf(me))) return err(403, "Das ist nicht dein Konto.");
                if (!q.uploads.containsKey("file")) return err(400, "Kein Bild erhalten.");
                String url = store(q, "file");
                users.get(me).put("avatar", url);
                return ok(new JSONObject().put("avatar", url));
            }
            case "deleteme": {
                if (me == null || !q.trim("data[userID]").equals(String.valueOf(me)))
                    return json(403, new JSONObject().put("status", "error").put("msg", "Das ist nicht dein Konto.").put("data", new JSONObject().put("status", "error")));
                long id = me;
                users.remove(id);
                sessions.values().removeIf(v -> v == id);
                comments.removeIf(c -> c.optLong("userId") == id);
                articles.removeIf(a -> a.optLong("authorId") == id);
                comments.removeIf(c -> findArticle(c.optLong("post_ID")) == null);
                Set<Long> left = new HashSet<>();
                for (JSONObject c : comments) left.add(c.getLong("ID"));
                for (JSONObject c : comments) if (!left.contains(c.optLong("parent"))) c.put("parent", 0);
                return ok(new JSONObject().put("status", "success"));
            }
            case "points": {
                String body = me == null ? "Bitte melde dich in der App an, um deine Punkte zu sehen." : "Hallo " + esc(users.get(me).getString("username"))
                        + ", du hast <b id=\"score\">" + (written(me) + 5 * deals(me)) + "</b> Punkte. Je Kommentar gibt es 1 Punkt, je eingereichtem Deal 5.";
                return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Punkte</title></head>"
                        + "<body><h1>Punkte</h1><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            }
            default:
                return err(404, "Unbekannter Pfad: /" + q.path);
        }
    }

    /** The site's plain pages that the drawer shows: imprint, privacy and questions. */
    private static Reply page(String name) {
        String title = Map.of("impressum", "Impressum", "datenschutz", "Datenschutz", "faq", "Fragen & Antworten").get(name);
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1><p>Seite des Deal-Portals.</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject findUser(Predicate<JSONObject> test) {
        return users.values().stream().filter(test).findFirst().orElse(null);
    }

    private static String checkProfile(String email, String name, long self) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Bitte gültige E-Mail Adresse eingeben";
        if (name.isEmpty()) return "Bitte Name eingeben";
        if (findUser(x -> x.optLong("id") != self && x.optString("email").equalsIgnoreCase(email)) != null) return "Diese E-Mail-Adresse ist bereits registriert.";
        if (findUser(x -> x.optLong("id") != self && x.optString("username").equalsIgnoreCase(name)) != null) return "Dieser Name ist schon vergeben.";
        return null;
    }

    private static JSONObject session(long uid) throws JSONException {
        byte[] raw = new byte[16];
        RANDOM.nextBytes(raw);
        String cookie = HexFormat.of().formatHex(raw);
        sessions.put(cookie, uid);
        return new JSONObject().put("user", new JSONObject().put("id", String.valueOf(uid))).put("cookie", cookie).put("cookie_name", COOKIE_NAME);
    }

    /** Deals submitted and comments written by a user; the score is 1 point per comment and 5 per deal. */
    private static int deals(long uid) { return (int) articles.stream().filter(a -> a.optLong("authorId") == uid).count(); }

    private static int written(long uid) { return (int) comments.stream().filter(c -> c.optLong("userId") == uid).count(); }

    /** The caller's user id from data[cookie], a cookie parameter or the login cookie header (points page); null if none. */
    private static Long caller(Req q) {
        Long me = sessions.get(q.trim("data[cookie]"));
        if (me == null) me = sessions.get(q.trim("cookie"));
        Matcher m = Pattern.compile("(?:^|;)\\s*" + COOKIE_NAME + "=([^;]+)").matcher(q.headers.getOrDefault("cookie", ""));
        return me == null && m.find() ? sessions.get(m.group(1).trim()) : me;
    }

    private static Reply appSession(Req q) throws JSONException {
        // Keeps the X-... headers and the form (the push token as "deviceTokenPush").
        JSONObject s = new JSONObject().put("date", now(false)).put("headers", new JSONObject(q.headers)).put("form", new JSONObject(q.params));
        appSessions.add(s);
        String device = q.headers.getOrDefault("x-device-id", "");
        return ok(new JSONObject().put("sessions", appSessions.stream().filter(x -> x.optJSONObject("headers").optString("x-device-id").equals(device)).count()));
    }

    // ---------------------------------------------------------------- user deals

    private static Reply sendUserDeal(Req q) throws Exception {
        String cookie = q.trim("data[cookie]"), title = q.trim("data[title]"), link = q.trim("data[dealLink]");
        Long uid = sessions.get(cookie);
        if (!cookie.isEmpty() && uid == null) return err(401, "Bitte melde dich neu an.");
        if (title.isEmpty()) return err(400, "Bitte gib einen Titel ein.");
        if (!link.matches("(?i)https?://\\S+")) return err(400, "Bitte gib einen Link ein.");
        String description = q.get("data[description]").trim(), price = q.trim("data[price]"), compare = q.trim("data[comparitivePrice]"), until = q.trim("data[expireDate]");
        String content = "<p>" + esc(description).replace("\n", "<br />\n") + "</p>"
                + (price.isEmpty() ? "" : "<p>Preis: " + esc(price) + " €" + (compare.isEmpty() ? "" : " (Vergleichspreis: " + esc(compare) + " €)") + "</p>")
                + (until.isEmpty() ? "" : "<p>Gültig bis: " + esc(until) + "</p>")
                + "<p><a href=\"" + esc(link) + "\">Zum Deal</a></p>";
        long id = nextArticle++;
        JSONObject deal = new JSONObject().put("title", title).put("dealLink", link).put("description", description)
                .put("price", price).put("comparitivePrice", compare).put("expireDate", until);
        articles.add(fill(new JSONObject().put("ID", id).put("date", now(false)).put("title", title).put("content", content).put("type", "userdeal")
                .put("mobileAppLink", link).put("dontPush", "1").put("authorId", uid == null ? 0 : uid).put("deal", deal)
                .put("thumbnail", q.uploads.containsKey("file") ? store(q, "file") : BASE + PLACEHOLDER)));
        return ok(new JSONObject().put("ID", id));
    }

    private static String store(Req q, String field) {
        String name = q.fileNames.getOrDefault(field, "upload").replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "stub/uploads/" + (nextFile++) + "-" + name;
        files.put(path, q.uploads.get(field));
        return BASE + path;
    }

    private static String mime(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- price alerts (bare replies)

    private static Reply amazon(Req q, String action) throws JSONException {
        String device = q.trim("device"), asin = q.trim("asin");
        Map<String, String> mine = alerts.computeIfAbsent(device, k -> new LinkedHashMap<>());
        JSONObject product = products.stream().filter(p -> p.optString("asin").equals(asin)).findFirst().orElse(null);
        switch (action) {
            case "search": {
                String[] words = q.trim("search").toLowerCase(Locale.ROOT).split("\\s+");
                String category = q.trim("category");
                JSONArray out = new JSONArray();
                for (JSONObject p : products) {
                    String text = (p.optString("title") + " " + p.optString("manufacturer")).toLowerCase(Locale.ROOT);
                    boolean inCategory = category.isEmpty() || category.equalsIgnoreCase("All") || category.equalsIgnoreCase(p.optString("category"));
                    if (inCategory && !q.trim("search").isEmpty() && Arrays.stream(words).allMatch(text::contains)) out.put(productJson(p, mine));
                }
                return json(200, out);
            }
            case "list": {
                JSONArray out = new JSONArray();
                for (String a : mine.keySet())
                    for (JSONObject p : products) if (p.optString("asin").equals(a)) out.put(productJson(p, mine));
                return json(200, out);
            }
            case "subscribe": {
                String threshold = q.trim("threshold").replace(',', '.');
                if (device.isEmpty()) return err(400, "Geräte-ID fehlt");
                if (product == null) return err(404, "Produkt " + asin + " nicht gefunden");
                if (!threshold.matches("\\d+(\\.\\d+)?")) return err(400, "Ungültiger Wunschpreis");
                mine.put(asin, threshold);
                return json(200, new JSONObject().put("status", "ok"));
            }
            case "cancel":
                if (mine.remove(asin) == null) return err(404, "Kein Preisalarm für " + asin);
                return json(200, new JSONObject().put("status", "ok"));
            default:
                return err(404, "Unbekannter Pfad: /" + q.path);
        }
    }

    private static JSONObject productJson(JSONObject p, Map<String, String> mine) throws JSONException {
        String asin = p.getString("asin");
        return new JSONObject().put("asin", asin).put("title", p.getString("title")).put("alertprice", mine.getOrDefault(asin, ""))
                .put("manufacturer", p.optString("manufacturer")).put("image", p.optString("image", BASE + PLACEHOLDER))
                .put("price", p.optString("price")).put("prime", p.optInt("prime")).put("url", p.optString("url"));
    }

    // ---------------------------------------------------------------- push settings

    private static Reply pushFilter(Req q) throws JSONException {
        String device = q.trim("device");
        if (q.get("action").equals("set")) {
            pushFilters.put(device, new JSONObject().put("hightlighPush", q.trim("hightlighPush")).put("pushTags", q.trim("pushTags"))
                    .put("filteredCategories", q.trim("filteredCategories")).put("appId", q.trim("appId")));
        }
        return ok(pushFilters.getOrDefault(device, new JSONObject()));
    }

    private static Reply nightTimes(Req q) throws JSONException {
        String device = q.trim("device");
        if (q.get("action").equals("set")) {
            nightTimes.put(device, new JSONObject().put("nighttime_on", num(q.get("nighttime_on"), 0))
                    .put("nighttime_from", clock(q.trim("nighttime_from"))).put("nighttime_til", clock(q.trim("nighttime_til")))
                    .put("snipzsound", q.trim("snipzsound")));
        }
        return ok(new JSONObject().put("nighttimes", nightTimes.getOrDefault(device, new JSONObject())));
    }

    private static String clock(String hhmm) {
        return hhmm.matches("\\d{1,2}:\\d{2}") ? hhmm + ":00" : hhmm;
    }

    private static Reply registerDevice(Req q) throws JSONException {
        String device = q.trim("device");
        // A request with nothing but a known device reads its registration back unchanged (for tests).
        if (q.params.keySet().equals(Set.of("device")) && devices.containsKey(device))
            return ok(new JSONObject().put("app", new JSONObject(devices.get(device).toString())));
        if (device.isEmpty()) device = "stub-device-" + (devices.size() + 1);
        JSONObject d = devices.computeIfAbsent(device, k -> new JSONObject());
        d.put("device", device);
        for (String k : new String[]{"appId", "appVersion", "language", "pushId", "premium"}) d.put(k, q.trim(k));
        Long uid = sessions.get(q.trim("cookie"));
        d.put("userId", uid == null ? 0 : uid);
        if (!q.get("dontLogSession").equals("1")) d.put("sessions", d.optInt("sessions") + 1);
        return ok(new JSONObject().put("app", new JSONObject(d.toString())));
    }

    // ---------------------------------------------------------------- chat REST

    private static Reply chat(Req q) throws JSONException {
        if (q.path.equals("messages")) {
            JSONArray out = new JSONArray();
            for (JSONObject m : messages) out.put(m);
            return json(200, out);
        }
        if (!q.path.equals("messages/create")) return err(404, "Unbekannter Pfad: /" + q.path);
        String text = q.get("text").trim(), userId = q.trim("user_id"), guest = q.trim("guest_name");
        if (text.isEmpty()) return err(400, "Leere Nachricht");
        JSONObject m = new JSONObject().put("text", text);
        if (!userId.isEmpty()) {
            JSONObject u = users.get((long) num(userId, -1));
            if (u == null) return err(400, "Unbekannter Benutzer " + userId);
            // A registered author goes under "user", where FragmentChat reads it.
            m.put("guest_name", JSONObject.NULL).put("user", new JSONObject().put("ID", String.valueOf(u.getLong("id")))
                    .put("display_name", u.getString("username")).put("imageUrl", u.getString("avatar")));
        } else if (!guest.isEmpty()) {
            m.put("guest_name", guest);
        } else {
            return err(400, "Name fehlt");
        }
        String at = iso();
        m.put("identifier", nextMessage++).put("createdAt", at).put("updatedAt", at);
        messages.add(m);
        SocketIo.broadcast("5:::" + new JSONObject().put("name", "message").put("args", new JSONArray().put(new JSONObject().put("message", m))));
        return json(200, new JSONObject().put("status", "ok").put("message", m));
    }

    // ---------------------------------------------------------------- helpers

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** Articles use the server's local time like the app reads them; comments are written in GMT as Comment.setDate reads them. */
    private static String now(boolean gmt) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        if (gmt) f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    private static String iso() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    private static String slug(String title) {
        String s = title.toLowerCase(Locale.ROOT).replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss");
        return s.replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private static String excerpt(String html) {
        String text = html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").replaceAll(" ([.,;:!?])", "$1").trim();
        return text.length() > 140 ? text.substring(0, 140) + " […]" : text;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
