// Stand-in for the shop's backend (the real one can't be had): the state and the work behind each
// call of app.api.ApiService and of sendsms.php, kept in memory over the seed file /seed.json
// (stubs/data/seed.json). ShopServer puts it on HTTP.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class ShopState {

    /** One answer: status, body, content type. */
    static final class Reply {
        final int status;
        final String body;
        final String type;

        Reply(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Reply text(int status, String body) {
            return new Reply(status, body, "text/plain; charset=utf-8");
        }

        static Reply json(JsonElement body) {
            return new Reply(200, body.toString(), "application/json; charset=utf-8");
        }
    }

    /** The purchase types the wallet history shows with their own icon. */
    static final String TYPE_ORDER = "ثبت سفارش";
    static final String TYPE_DEPOSIT = "واریز به کیف پول";
    static final String TYPE_REWARD = "اعتبار هدیه";
    static final String ORDER_STATUS = "در انتظار بررسی";

    private final JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();   // by mobile
    private final Map<String, JsonObject> tokens = new HashMap<>();        // token -> user
    private final Map<String, String> codes = new HashMap<>();             // mobile -> last SMS code
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> purchases = new ArrayList<>();
    private final Map<String, JsonObject> payments = new HashMap<>();      // payment token -> pending payment
    private final Set<String> usedGifts = new HashSet<>();                 // "userId:code"
    private final Map<Integer, LocalDate> lastReward = new HashMap<>();    // userId -> day of the last reward
    private final Random random = new Random();
    private LocalDate today;                                               // null: the system's day
    private int nextUserId = 1, nextOrderId = 1, nextPurchaseId = 1;

    ShopState(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.put(u.get("mobile").getAsString(), u);
            nextUserId = Math.max(nextUserId, u.get("id").getAsInt() + 1);
        }
    }

    // ---- read-only seed lists ------------------------------------------------------------------

    synchronized Reply settings() {
        return wrap("settings", one(seed.getAsJsonObject("settings")));
    }

    synchronized Reply versions() {
        return wrap("version", one(seed.getAsJsonObject("version")));
    }

    /** slider, discounts, tutorials, faqs, shop: the seed list under its own key; empty → 404. */
    synchronized Reply list(String key) {
        return wrap(key, seed.getAsJsonArray(key).deepCopy());
    }

    /** parentId 0: the parent categories; else that category's sub categories (none → 404). */
    synchronized Reply categories(String parentId) {
        return wrap("first_level", filter(seed.getAsJsonArray("categories"), "parent_id", parentId));
    }

    synchronized Reply products(String parentId) {
        return wrap("products", filter(seed.getAsJsonArray("products"), "parent_id", parentId));
    }

    // ---- sign-in -------------------------------------------------------------------------------

    synchronized Reply checkEntity(JsonObject body) {
        String mobile = digits(str(body, "mobile"));
        if (mobile.isEmpty()) return Reply.text(400, "FAILED");
        return Reply.text(200, users.containsKey(mobile) ? "EXISTS" : "NEW");
    }

    /** The "SMS": a fresh code for the mobile, printed to stdout. */
    synchronized Reply sendSms(String phone) {
        String mobile = digits(phone);
        if (mobile.isEmpty()) return Reply.text(400, "FAILED");
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(mobile, code);
        System.out.println("[stub backend] SMS to " + mobile + ": code " + code);
        return Reply.text(200, "SENT");
    }

    synchronized Reply login(JsonObject body) {
        String mobile = digits(str(body, "mobile"));
        String code = digits(str(body, "code"));
        if (mobile.isEmpty() || code.isEmpty() || !code.equals(codes.get(mobile))) return Reply.text(404, "WRONG");
        codes.remove(mobile);
        JsonObject user = users.get(mobile);
        if (user == null) {
            user = newUser(mobile, str(body, "first_name"), str(body, "last_name"), str(body, "email"), 0);
        }
        if (!str(body, "push_id").isEmpty()) user.addProperty("push_id", str(body, "push_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("token", newToken(user));
        answer.add("user", view(user));
        return Reply.json(answer);
    }

    /** The user of an "Authorization: Bearer <token>" header, or null. */
    synchronized JsonObject auth(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        return tokens.get(header.substring("Bearer ".length()).trim());
    }

    synchronized Reply logout(String header) {
        tokens.remove(header.substring("Bearer ".length()).trim());
        return Reply.text(200, "logged out successfully");
    }

    // ---- profile -------------------------------------------------------------------------------

    synchronized Reply profile(JsonObject user) {
        return Reply.json(view(user));
    }

    synchronized Reply editProfile(JsonObject user, JsonObject body) {
        String mobile = digits(str(body, "mobile"));
        String first = str(body, "first_name"), last = str(body, "last_name");
        if (mobile.isEmpty() || first.isEmpty() || last.isEmpty()) return Reply.text(400, "FAILED");
        String old = user.get("mobile").getAsString();
        if (!mobile.equals(old) && users.containsKey(mobile)) return Reply.text(409, "FAILED");
        users.remove(old);
        user.addProperty("mobile", mobile);
        user.addProperty("first_name", first);
        user.addProperty("last_name", last);
        user.addProperty("email", str(body, "email").isEmpty() ? null : str(body, "email"));
        users.put(mobile, user);
        return Reply.json(view(user));
    }

    // ---- orders and wallet ---------------------------------------------------------------------

    synchronized Reply submitOrder(JsonObject user, JsonObject body) {
        long price;
        try {
            price = body.get("price").getAsLong();
        } catch (RuntimeException e) {
            return Reply.text(400, "FAILED");
        }
        if (price <= 0) return Reply.text(400, "FAILED");
        if (wallet(user) < price) return Reply.text(402, "NO_WALLET");
        user.addProperty("wallet", wallet(user) - price);
        int id = nextOrderId++;
        boolean toPanel = "yes".equals(str(body, "submit_to_smart_panel"));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("customer_id", user.get("id").getAsInt());
        o.addProperty("product_id", (int) num(str(body, "product_id")));
        o.addProperty("smartpanel_service_id", str(body, "smartpanel_service_id"));
        o.addProperty("order_price", price);
        o.addProperty("smartpanel_order_id", toPanel ? String.valueOf(500000 + id) : "");
        o.addProperty("price_bargashti", "0");
        o.addProperty("quantity", str(body, "quantity"));
        o.addProperty("customer_mobile", user.get("mobile").getAsString());
        o.addProperty("order_desc", str(body, "order_desc"));
        o.addProperty("order_target", str(body, "order_target"));
        o.addProperty("order_date", str(body, "order_date"));
        o.addProperty("order_status", ORDER_STATUS);
        o.addProperty("our_order_id", String.valueOf(100000 + id));
        o.addProperty("submit_to_smart_panel", toPanel ? "yes" : "no");
        orders.add(o);
        addPurchase(user, price, str(body, "order_date"), o.get("our_order_id").getAsString(),
                str(body, "gate"), TYPE_ORDER, str(body, "order_desc"));
        return Reply.text(200, "SUBMITTED");
    }

    synchronized Reply orderHistory(JsonObject user) {
        return wrap("ordershistoryall", newestFirst(orders, "customer_id", user));
    }

    synchronized Reply purchases(JsonObject user) {
        return wrap("purchases", newestFirst(purchases, "customer_id", user));
    }

    synchronized Reply checkGift(JsonObject user, JsonObject body) {
        JsonObject gift = gift(str(body, "giftcode"));
        if (gift == null) return Reply.text(404, "NOT_FOUND");
        JsonObject g = gift.deepCopy();
        // The app itself compares "expiration" with today, so only "valid" says whether it can be used.
        g.addProperty("valid", valid(user, gift) ? "yes" : "no");
        return wrap("gift", one(g));
    }

    /** The daily free credit: once a calendar day per user, else WRONG. */
    synchronized Reply reward(JsonObject user, JsonObject body) {
        if (!digits(str(body, "customer_phone")).equals(user.get("mobile").getAsString())) {
            return Reply.text(400, "FAILED");
        }
        LocalDate day = today != null ? today : LocalDate.now();
        int id = user.get("id").getAsInt();
        if (day.equals(lastReward.get(id))) return Reply.text(400, "WRONG");
        long amount = seed.get("reward_amount").getAsLong();
        lastReward.put(id, day);
        user.addProperty("wallet", wallet(user) + amount);
        addPurchase(user, amount, str(body, "date"), "", "", TYPE_REWARD, "اعتبار هدیه روزانه");
        return Reply.text(200, String.valueOf(amount));
    }

    /** The one-time payment token for a shop package ("id"). */
    synchronized Reply submitMiddleware(JsonObject user, JsonObject body) {
        JsonObject pack = shopPackage(str(body, "id"));
        if (pack == null) return Reply.text(404, "FAILED");
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject p = new JsonObject();
        p.addProperty("customer_id", user.get("id").getAsInt());
        p.addProperty("shop_id", pack.get("id").getAsInt());
        p.addProperty("redeemed", false);
        payments.put(token, p);
        return Reply.text(200, token);
    }

    /**
     * Redeems a payment token ("developerpayload") once: credits the package's earn, plus a usable
     * gift's ("gift") percentage on non-VIP packages, and adds a deposit to the purchase history.
     */
    synchronized Reply increaseGooglePlay(JsonObject user, JsonObject body) {
        JsonObject p = payments.get(str(body, "developerpayload"));
        if (p == null || p.get("customer_id").getAsInt() != user.get("id").getAsInt()) return Reply.text(400, "WRONG");
        if (p.get("redeemed").getAsBoolean()) return Reply.text(409, "PAYED_BEFORE");
        JsonObject pack = shopPackage(p.get("shop_id").getAsString());
        // As a store check would: the purchase's sku, when sent, must be the package's own.
        if (body.has("sku") && !str(body, "sku").equals(pack.get("shop_sku").getAsString())) return Reply.text(400, "WRONG");
        long earn = pack.get("shop_earn").getAsLong();
        JsonObject gift = gift(str(body, "gift"));
        if (gift != null && usable(user, gift) && "no".equals(pack.get("shop_vip").getAsString())) {
            earn += gift.get("discount_percentage").getAsLong() * pack.get("shop_earn").getAsLong() / 100;
            usedGifts.add(user.get("id").getAsInt() + ":" + gift.get("code").getAsString());
        }
        p.addProperty("redeemed", true);
        p.addProperty("credited", earn);
        user.addProperty("wallet", wallet(user) + earn);
        String text = str(body, "text").isEmpty() ? TYPE_DEPOSIT : str(body, "text");
        addPurchase(user, pack.get("shop_price").getAsLong(), str(body, "date"), str(body, "token"),
                str(body, "gate"), TYPE_DEPOSIT, text);
        return Reply.text(200, "SUBMITTED");
    }

    // ---- for tests -----------------------------------------------------------------------------

    synchronized String lastCode(String mobile) {
        return codes.get(digits(mobile));
    }

    synchronized JsonObject user(String mobile) {
        JsonObject u = users.get(digits(mobile));
        return u == null ? null : view(u);
    }

    synchronized long wallet(String mobile) {
        JsonObject u = users.get(digits(mobile));
        if (u == null) throw new IllegalArgumentException("no user " + mobile);
        return wallet(u);
    }

    synchronized void setWallet(String mobile, long amount) {
        JsonObject u = users.get(digits(mobile));
        if (u == null) throw new IllegalArgumentException("no user " + mobile);
        u.addProperty("wallet", amount);
    }

    synchronized void addUser(String mobile, String firstName, String lastName, long wallet) {
        if (users.containsKey(digits(mobile))) throw new IllegalArgumentException("user exists " + mobile);
        newUser(digits(mobile), firstName, lastName, "", wallet);
    }

    synchronized String tokenFor(String mobile) {
        JsonObject u = users.get(digits(mobile));
        if (u == null) throw new IllegalArgumentException("no user " + mobile);
        return newToken(u);
    }

    synchronized boolean isToken(String token) {
        return tokens.containsKey(token);
    }

    synchronized List<JsonObject> orders(String mobile) {
        return listOf(orders, mobile);
    }

    synchronized List<JsonObject> purchases(String mobile) {
        return listOf(purchases, mobile);
    }

    synchronized void setVersion(String versionName, boolean forceUpdate, boolean enabled) {
        JsonObject v = seed.getAsJsonObject("version");
        v.addProperty("version_name", versionName);
        v.addProperty("force_update", forceUpdate);
        v.addProperty("enabled", enabled);
    }

    synchronized void setSetting(String key, String value) {
        seed.getAsJsonObject("settings").addProperty(key, value);
    }

    synchronized void setToday(LocalDate day) {
        today = day;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private JsonObject newUser(String mobile, String first, String last, String email, long wallet) {
        JsonObject u = new JsonObject();
        u.addProperty("id", nextUserId++);
        u.addProperty("mobile", mobile);
        u.addProperty("first_name", first);
        u.addProperty("last_name", last);
        u.addProperty("email", email == null || email.isEmpty() ? null : email);
        u.addProperty("wallet", wallet);
        u.addProperty("push_id", "");
        users.put(mobile, u);
        return u;
    }

    private String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** The user as the app reads it: the wallet as a whole-number string, an absent email as null. */
    private static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.addProperty("wallet", String.valueOf(user.get("wallet").getAsLong()));
        return v;
    }

    private static long wallet(JsonObject user) {
        return user.get("wallet").getAsLong();
    }

    private void addPurchase(JsonObject user, long price, String date, String token, String gate, String type, String text) {
        JsonObject p = new JsonObject();
        p.addProperty("id", nextPurchaseId++);
        p.addProperty("customer_id", user.get("id").getAsInt());
        p.addProperty("price", String.valueOf(price));
        p.addProperty("date", date);
        p.addProperty("token", token);
        p.addProperty("mobile", user.get("mobile").getAsString());
        p.addProperty("gate", gate);
        p.addProperty("type", type);
        p.addProperty("text", text);
        purchases.add(p);
    }

    private JsonObject gift(String code) {
        for (JsonElement e : seed.getAsJsonArray("giftcodes")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Not marked "no" in the seed and not used by this user yet. */
    private boolean valid(JsonObject user, JsonObject gift) {
        return !"no".equals(gift.get("valid").getAsString())
                && !usedGifts.contains(user.get("id").getAsInt() + ":" + gift.get("code").getAsString());
    }

    /** Valid and not past its expiration day (y-M-d). */
    private boolean usable(JsonObject user, JsonObject gift) {
        LocalDate day = today != null ? today : LocalDate.now();
        String[] ymd = gift.get("expiration").getAsString().split("-");
        LocalDate expiration = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        return valid(user, gift) && !day.isAfter(expiration);
    }

    private JsonObject shopPackage(String id) {
        for (JsonElement e : seed.getAsJsonArray("shop")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private List<JsonObject> listOf(List<JsonObject> all, String mobile) {
        JsonObject u = users.get(digits(mobile));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : newestFirst(all, "customer_id", u)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray newestFirst(List<JsonObject> all, String key, JsonObject user) {
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (user != null && all.get(i).get(key).getAsInt() == user.get("id").getAsInt()) out.add(all.get(i).deepCopy());
        }
        return out;
    }

    private static JsonArray filter(JsonArray all, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) out.add(e.deepCopy());
        }
        return out;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o.deepCopy());
        return a;
    }

    /** {"key": [...]}; an empty list is "no data" (404), which every list screen shows as such. */
    private static Reply wrap(String key, JsonArray items) {
        if (items.size() == 0) return Reply.text(404, "no data");
        JsonObject o = new JsonObject();
        o.add(key, items);
        return Reply.json(o);
    }

    static String str(JsonObject body, String key) {
        JsonElement e = body == null ? null : body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Persian and Arabic-Indic digits to Latin ones, trimmed; null → "". */
    static String digits(String s) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder();
        for (char c : s.trim().toCharArray()) {
            if (c >= '۰' && c <= '۹') c = (char) ('0' + (c - '۰'));
            else if (c >= '٠' && c <= '٩') c = (char) ('0' + (c - '٠'));
            b.append(c);
        }
        return b.toString();
    }
}
