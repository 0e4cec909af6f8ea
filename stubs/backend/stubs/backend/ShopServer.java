// Stand-in for the shop's backend (the real one can't be had): a small HTTP server on 127.0.0.1 that
// answers every call of app.api.ApiService and LoginActivity's sendsms.php, from the in-memory state
// of ShopState over the seed file /seed.json (stubs/data/seed.json). The code "SMS" is printed.
// Run: java -cp <test classes>:<gson jar>:stubs/data stubs.backend.ShopServer [port, default 8080]
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.ShopState.Reply;

public final class ShopServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final ShopState state;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, JsonObject> lastBodies = new HashMap<>();
    private final Set<String> failNext = new HashSet<>();
    private final Set<String> emptyNext = new HashSet<>();
    private final Map<String, BiFunction<JsonObject, JsonObject, Reply>> signedIn = new HashMap<>();
    private byte[] png;

    private ShopServer(int port) throws IOException {
        state = new ShopState(loadSeed());
        signedIn.put("GET user/profile", (user, body) -> state.profile(user));
        signedIn.put("PUT user/edit", state::editProfile);
        signedIn.put("POST orders/submit", state::submitOrder);
        signedIn.put("GET orders/history", (user, body) -> state.orderHistory(user));
        signedIn.put("GET purchases", (user, body) -> state.purchases(user));
        signedIn.put("POST giftcodes/check", state::checkGift);
        signedIn.put("POST rewards", state::reward);
        signedIn.put("POST user/submitmiddleware", state::submitMiddleware);
        signedIn.put("POST user/increasegoogleplay", state::increaseGooglePlay);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("could not start the backend stand-in on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[stub backend] the shop's backend stand-in listens on " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- for tests -----------------------------------------------------------------------------

    /** The last code "sent by SMS" to the mobile and not used yet, or null. */
    public String lastCode(String mobile) {
        return state.lastCode(mobile);
    }

    public boolean hasUser(String mobile) {
        return state.user(mobile) != null;
    }

    /** The user as user/profile returns it (id, mobile, first_name, last_name, email, wallet, push_id), or null. */
    public JsonObject user(String mobile) {
        return state.user(mobile);
    }

    public long wallet(String mobile) {
        return state.wallet(mobile);
    }

    public void setWallet(String mobile, long amount) {
        state.setWallet(mobile, amount);
    }

    public void addUser(String mobile, String firstName, String lastName, long wallet) {
        state.addUser(mobile, firstName, lastName, wallet);
    }

    /** A new sign-in token for a known user (what login would give). */
    public String tokenFor(String mobile) {
        return state.tokenFor(mobile);
    }

    public boolean isToken(String token) {
        return state.isToken(token);
    }

    /** The user's orders / purchase rows, newest first, as the history calls return them. */
    public List<JsonObject> orders(String mobile) {
        return state.orders(mobile);
    }

    public List<JsonObject> purchases(String mobile) {
        return state.purchases(mobile);
    }

    /** What GET versions returns; the seed has "1.0", not forced, enabled. */
    public void setVersion(String versionName, boolean forceUpdate, boolean enabled) {
        state.setVersion(versionName, forceUpdate, enabled);
    }

    /** Changes one key of GET settings (e.g. "slider_show" → "no"). */
    public void setSetting(String key, String value) {
        state.setSetting(key, value);
    }

    /** The day the daily reward and gift expiry go by; null is the system's day. */
    public void setToday(LocalDate day) {
        state.setToday(day);
    }

    /** The next call to this path (e.g. "orders/submit") answers 500 "FAILED", as a failing server would. */
    public synchronized void failNext(String path) {
        failNext.add(path);
    }

    /** The next call to this path answers 200 with "{}", a reply that lacks every field the app reads. */
    public synchronized void emptyNext(String path) {
        emptyNext.add(path);
    }

    /** Every call so far as "METHOD path", e.g. "POST user/checkentity". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void clearRequests() {
        requests.clear();
    }

    /** The body last sent to this path (JSON, or the form fields of sendsms.php), or null. */
    public synchronized JsonObject lastBody(String path) {
        return lastBodies.get(path);
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            byte[] raw = readAll(ex.getRequestBody());
            String text = new String(raw, StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject body = type.contains("json") || text.trim().startsWith("{") ? json(text) : null;
            Map<String, String> form = form(ex.getRequestURI().getRawQuery(), type, text);
            if (body == null && !form.isEmpty()) {
                body = new JsonObject();
                for (Map.Entry<String, String> e : form.entrySet()) body.addProperty(e.getKey(), e.getValue());
            }
            boolean fail;
            boolean empty;
            synchronized (this) {
                requests.add(method + " " + path);
                if (body != null) lastBodies.put(path, body);
                fail = failNext.remove(path);
                empty = emptyNext.remove(path);
            }
            if (method.equals("GET") && path.startsWith("images/")) {
                send(ex, 200, "image/png", png());
                return;
            }
            Reply r = fail ? Reply.text(500, "FAILED")
                    : empty ? Reply.json(new JsonObject())
                    : route(method, path, ex.getRequestHeaders().getFirst("Authorization"), body);
            String out = r.body.replace("{base}", baseUrl());
            send(ex, r.status, r.type, out.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "FAILED".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Reply route(String method, String path, String auth, JsonObject body) {
        if (path.equals("sendsms.php") || path.endsWith("/sendsms.php")) {
            return state.sendSms(ShopState.str(body, "target_phone"));
        }
        String key = method + " " + path;
        switch (key) {
            case "GET settings": return state.settings();
            case "GET versions": return state.versions();
            case "GET slider": case "GET discounts": case "GET tutorials": case "GET faqs": case "GET shop":
                return state.list(path);
            case "GET category/parent": return state.categories("0");
            case "POST user/checkentity": return state.checkEntity(body);
            case "POST user/login": return state.login(body);
            default: break;
        }
        if (method.equals("GET") && path.matches("category/parent/[^/]+")) {
            return state.categories(path.substring("category/parent/".length()));
        }
        if (method.equals("GET") && path.matches("products/[^/]+")) {
            return state.products(path.substring("products/".length()));
        }
        if (!signedIn.containsKey(key) && !key.equals("GET user/logout")) return Reply.text(404, "Not Found");
        JsonObject user = state.auth(auth);
        if (user == null) return Reply.text(401, "Unauthorized");
        if (key.equals("GET user/logout")) return state.logout(auth);
        return signedIn.get(key).apply(user, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject json(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Query parameters, then url-encoded or multipart form fields. */
    private static Map<String, String> form(String query, String type, String text) {
        Map<String, String> out = new HashMap<>();
        pairs(query, out);
        if (type.startsWith("application/x-www-form-urlencoded")) pairs(text, out);
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) continue;
                out.put(name.group(1), part.substring(split + 4).replaceAll("\r\n$", ""));
            }
        }
        return out;
    }

    private static void pairs(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    /** The images the seed names ({base}images/...) are all one small grey picture. */
    private synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, 0x999999);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bytes);
            png = bytes.toByteArray();
        }
        return png;
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/seed.json");
        if (in == null && Files.exists(Paths.get("stubs/data/seed.json"))) in = Files.newInputStream(Paths.get("stubs/data/seed.json"));
        if (in == null) throw new IOException("seed.json is neither on the class path nor at stubs/data/seed.json");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }
}
