// Replacement for the app's REST server (a local stand-in, not the real one): what the product
// page and the mine tab's lists read beside the catalogue: browsing history (platformProductHistory),
// the favourites list of every type and its batch removal (platformProductCollect; the collects
// themselves are kept by Cases), the coupon centre and the user's coupons (platformCoupon), product
// reviews (goodsCommentPage), high-end customisation requests and a designer's or dealer's home
// page. Kept in memory per server; the coupons are data/site.json's, the reviews and a past
// campaign's coupon every user starts with are data/details.json.
package shopserver;

import static shopserver.ShopServer.G;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class Details {
    /** The catalogue fields the lists show (data/catalog.json). */
    private static final class Item {
        String id, name, price;
        List<String> images = new ArrayList<>();
    }

    /** A coupon of the centre (data/site.json) or of a past campaign (data/details.json). */
    private static final class Coupon {
        String couponId, couponName, money, quota;
        int couponType;
        JsonObject scopeOfUse;
        int daysAgo;
    }

    /** A coupon a user holds; it lapses VALID_DAYS after it was taken, or once an order uses it. */
    static final class Held {
        String couponGiveId;
        Coupon coupon;
        long taken;
        boolean used;

        boolean valid() {
            return !used && System.currentTimeMillis() < taken + VALID_DAYS * DAY;
        }
    }

    private static final class Review {
        String goodsId, nickName, avatar, content, image = "", reply;
        int score, daysAgo;
    }

    private static final class Seed {
        List<Review> reviews = new ArrayList<>();
        List<Coupon> pastCoupons = new ArrayList<>();
    }

    private static final class Catalogue {
        List<Item> products = new ArrayList<>();
    }

    private static final class SiteCoupons {
        List<Coupon> coupons = new ArrayList<>();
    }

    static final long DAY = 24L * 60 * 60 * 1000;
    static final int VALID_DAYS = 30;
    private static final Map<Accounts, Details> BY_SERVER = new WeakHashMap<>();

    private final Accounts accounts;
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final List<Coupon> centre;
    private final Seed seed;
    /** userId to the product ids browsed, newest first, with the time of the last visit. */
    private final Map<String, LinkedHashMap<String, Long>> history = new HashMap<>();
    private final Map<String, List<Held>> held = new HashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private long nextGive = 1;

    private Details(Accounts accounts, String base) {
        this.accounts = accounts;
        for (Item i : G.fromJson(load("catalog.json", base), Catalogue.class).products) items.put(i.id, i);
        centre = G.fromJson(load("site.json", base), SiteCoupons.class).coupons;
        seed = G.fromJson(load("details.json", base), Seed.class);
    }

    /** The one store of a server (its Accounts), so checkout can read and use the coupons too. */
    static synchronized Details of(Accounts accounts, String base) {
        return BY_SERVER.computeIfAbsent(accounts, a -> new Details(a, base));
    }

    // ---------------------------------------------------------------- browsing history

    /** platformProductHistory/insert/{productId}: the product moves to the top of the user's history. */
    JsonObject historyAdd(ShopServer.Req r, Accounts.User u) {
        if (!items.containsKey(r.arg)) return fail(404, "商品不存在");
        LinkedHashMap<String, Long> mine = history.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
        mine.remove(r.arg);
        LinkedHashMap<String, Long> moved = new LinkedHashMap<>();
        moved.put(r.arg, System.currentTimeMillis());
        moved.putAll(mine);
        mine.clear();
        mine.putAll(moved);
        return ok(null);
    }

    /** platformProductHistory/pagingQuery: the products the user has viewed, last viewed first. */
    JsonObject historyPage(ShopServer.Req r, Accounts.User u) {
        List<JsonObject> all = new ArrayList<>();
        history.getOrDefault(u.id, new LinkedHashMap<>()).forEach((id, t) -> all.add(
                obj("goodsId", id, "createTime", time(t), "product", product(items.get(id)))));
        return ok(page(r, all));
    }

    /** platformProductHistory/deleteAll. */
    JsonObject historyClear(ShopServer.Req r, Accounts.User u) {
        history.remove(u.id);
        return ok(null);
    }

    // ---------------------------------------------------------------- favourites

    /**
     * platformProductCollect/pagingQuery ?type (1 product, 2 dealer product, 3 case), title: the
     * user's collects of that type, newest first, whose name (title) holds the text.
     */
    JsonObject collectPage(ShopServer.Req r, Accounts.User u) {
        String type = r.q("type");
        String title = r.q("title");
        Cases cases = Cases.of(accounts);
        List<JsonObject> all = new ArrayList<>();
        for (Cases.Collect k : cases.collectsOf(u.id, type)) {
            JsonObject rec = obj("collectId", k.id);
            String name;
            if (type.equals("1")) {
                Item i = items.get(k.targetId);
                if (i == null) continue;
                rec.add("product", product(i));
                name = i.name;
            } else if (type.equals("2")) {
                JsonObject g = Dealers.of(accounts).goods(k.targetId);
                if (g == null) continue;
                rec.add("dealerProduct", g);
                rec.add("nickName", g.get("nickname"));
                rec.add("avatar", g.get("avatar"));
                name = g.get("productName").getAsString();
            } else {
                JsonObject a = cases.article(k.targetId);
                if (a == null) continue;
                rec.add("article", a);
                rec.add("nickName", a.get("nickName"));
                rec.add("avatar", a.get("avatar"));
                name = a.get("title").getAsString();
            }
            if (name.contains(title)) all.add(rec);
        }
        return ok(page(r, all));
    }

    /** platformProductCollect/batchDeleteCollect {collectId: [..]}. */
    JsonObject collectRemove(ShopServer.Req r, Accounts.User u) {
        JsonElement ids = r.json().get("collectId");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().isEmpty()) return fail(400, "请选择要取消的收藏");
        int removed = 0;
        for (JsonElement e : ids.getAsJsonArray()) {
            if (Cases.of(accounts).removeCollect(u.id, e.getAsString())) removed++;
        }
        return removed == 0 ? fail(404, "收藏不存在") : ok(null);
    }

    // ---------------------------------------------------------------- coupons

    /** platformCoupon/couponCenter: the centre's coupons; useOrNot once the user holds a valid one. */
    JsonObject couponCentre(ShopServer.Req r, Accounts.User u) {
        List<JsonObject> all = new ArrayList<>();
        for (Coupon c : centre) {
            JsonObject o = couponJson(c);
            o.addProperty("useOrNot", u != null && holding(u, c) != null);
            all.add(o);
        }
        return ok(list(r, all));
    }

    /** platformCoupon/receiveCoupon/{couponId}: one valid coupon of a kind a user. */
    JsonObject couponReceive(ShopServer.Req r, Accounts.User u) {
        Coupon c = centre.stream().filter(x -> x.couponId.equals(r.arg)).findFirst().orElse(null);
        if (c == null) return fail(404, "优惠券不存在");
        if (holding(u, c) != null) return fail(400, "您已领取过该优惠券");
        hold(u, c, System.currentTimeMillis());
        return ok(null);
    }

    /** platformCoupon/myCouponPagingQuery ?type 1 valid, 2 lapsed or used: newest first. */
    JsonObject myCoupons(ShopServer.Req r, Accounts.User u) {
        boolean valid = r.qInt("type", 1) == 1;
        List<JsonObject> all = new ArrayList<>();
        for (Held h : held(u)) {
            if (h.valid() != valid) continue;
            JsonObject o = couponJson(h.coupon);
            o.addProperty("couponGiveId", h.couponGiveId);
            o.addProperty("isInvalid", valid ? 0 : 1);
            o.addProperty("endTime", time(h.taken + VALID_DAYS * DAY));
            all.add(o);
        }
        return ok(list(r, all));
    }

    /** The user's valid coupons, newest first, as {couponGiveId, couponName, money, quota, ...} (for checkout). */
    List<JsonObject> validCoupons(Accounts.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (Held h : held(u)) {
            if (!h.valid()) continue;
            JsonObject o = couponJson(h.coupon);
            o.addProperty("couponGiveId", h.couponGiveId);
            out.add(o);
        }
        return out;
    }

    /** Marks one of the user's valid coupons used (for checkout); false when there is no such coupon. */
    boolean useCoupon(Accounts.User u, String couponGiveId) {
        for (Held h : held(u)) {
            if (h.couponGiveId.equals(couponGiveId) && h.valid()) {
                h.used = true;
                return true;
            }
        }
        return false;
    }

    /** A user's coupons, newest first; a new user starts with the past campaign's, lapsed. */
    private List<Held> held(Accounts.User u) {
        if (!held.containsKey(u.id)) {
            held.put(u.id, new ArrayList<>());
            for (Coupon c : seed.pastCoupons) hold(u, c, System.currentTimeMillis() - c.daysAgo * DAY);
        }
        return held.get(u.id);
    }

    private void hold(Accounts.User u, Coupon c, long taken) {
        Held h = new Held();
        h.couponGiveId = String.valueOf(nextGive++);
        h.coupon = c;
        h.taken = taken;
        held(u).add(0, h);
    }

    private Held holding(Accounts.User u, Coupon c) {
        for (Held h : held(u)) if (h.coupon == c && h.valid()) return h;
        return null;
    }

    private static JsonObject couponJson(Coupon c) {
        return obj("couponId", c.couponId, "couponName", c.couponName, "couponType", c.couponType,
                "money", Double.parseDouble(c.money), "quota", Double.parseDouble(c.quota),
                "scopeOfUse", c.scopeOfUse != null ? c.scopeOfUse : new JsonObject());
    }

    // ---------------------------------------------------------------- reviews

    /** oms/api/order/goodsCommentPage ?goodsId: the product's reviews, newest first. */
    JsonObject reviews(ShopServer.Req r, Orders orders) {
        long now = System.currentTimeMillis();
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, Orders.Comment> e : orders.reviews(r.q("goodsId"))) {
            Accounts.User w = accounts.user(e.getKey());
            Orders.Comment c = e.getValue();
            all.add(review(c.content, c.image, c.score, c.createTime, w == null ? "" : w.nickName,
                    w == null ? "" : w.avatar, c.reply));
        }
        all.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        seed.reviews.stream().filter(v -> v.goodsId.equals(r.q("goodsId")))
                .sorted((a, b) -> Integer.compare(a.daysAgo, b.daysAgo)).forEach(v -> {
                    all.add(review(v.content, v.image, v.score, time(now - v.daysAgo * DAY), v.nickName, v.avatar, v.reply));
                });
        JsonObject page = page(r, all);
        page.addProperty("totalRecords", all.size());
        return ok(page);
    }

    private static JsonObject review(String content, String image, int score, String time, String nickName,
                                     String avatar, String reply) {
        return obj("content", content, "image", image, "score", score, "createTime", time, "updateTime", time,
                "userBean", obj("nickName", nickName, "avatar", avatar), "reply", reply == null ? null : obj("content", reply));
    }

    // ---------------------------------------------------------------- high-end customisation

    /** highEndCustomization/insertInfo {username, moblie, city, xiaoqu, jindu, yusuan, startTime, userId}. */
    JsonObject highEnd(ShopServer.Req r, Accounts.User u) {
        String[][] required = {{"username", "请填写姓名"}, {"moblie", "请填写手机号码"}, {"city", "请填写城市"},
                {"xiaoqu", "请填写小区"}, {"jindu", "请填写进度"}, {"yusuan", "请填写预算"}, {"startTime", "请填写时间"}};
        for (String[] f : required) if (r.field(f[0]).isEmpty()) return fail(400, f[1]);
        if (!r.field("moblie").matches("1\\d{10}")) return fail(400, "请填写正确的手机号码");
        try {
            LocalDate start = LocalDate.parse(r.field("startTime").split(" ")[0], DateTimeFormatter.ofPattern("yyyy-M-d"));
            if (!start.isAfter(LocalDate.now())) return fail(400, "请选择正确的时间");
        } catch (DateTimeParseException e) {
            return fail(400, "请选择正确的时间");
        }
        JsonObject o = r.json().deepCopy();
        o.addProperty("id", String.valueOf(requests.size() + 1));
        o.addProperty("createTime", time(System.currentTimeMillis()));
        requests.add(o);
        return ok(null);
    }

    // ---------------------------------------------------------------- designer's or dealer's page

    /**
     * platformUser/dealerAndDesignerDetails/{userId}: the user's published cases and goods on sale;
     * roleId holds 11 for an author of cases, 12 for a seller of goods. The name and avatar are
     * those the cases and goods carry.
     */
    JsonObject designerPage(ShopServer.Req r, Accounts.User u) {
        List<JsonObject> articles = Cases.of(accounts).articlesOf(r.arg);
        List<JsonObject> goods = Dealers.of(accounts).goodsOf(r.arg);
        JsonObject who = !articles.isEmpty() ? articles.get(0) : !goods.isEmpty() ? goods.get(0) : null;
        if (who == null) {
            if (u == null || !u.id.equals(r.arg)) return fail(404, "用户不存在");
            who = obj("nickName", u.nickName, "avatar", u.avatar);
        }
        String roleId = "10" + (articles.isEmpty() ? "" : ",11") + (goods.isEmpty() ? "" : ",12");
        return ok(obj("userId", r.arg, "nickName", who.has("nickName") ? who.get("nickName") : who.get("nickname"),
                "avatar", who.get("avatar"), "roleId", roleId, "articleCount", articles.size(),
                "dealerProductCount", goods.size(), "articles", articles, "dealerProducts", goods));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject product(Item i) {
        JsonArray att = new JsonArray();
        i.images.forEach(s -> att.add(obj("source", s)));
        return obj("productId", i.id, "productName", i.name, "marketPrice", i.price, "attachmentQiniu", G.toJson(att));
    }

    /** Page `page` (from 1) of `limit` (20 when absent or not above 0) as {records, total, size, current}. */
    private static JsonObject page(ShopServer.Req r, List<JsonObject> all) {
        int page = Math.max(1, r.qInt("page", 1));
        int limit = r.qInt("limit", 20) > 0 ? r.qInt("limit", 20) : 20;
        return obj("records", list(r, all), "total", all.size(), "size", limit, "current", page);
    }

    private static JsonArray list(ShopServer.Req r, List<JsonObject> all) {
        int page = Math.max(1, r.qInt("page", 1));
        int limit = r.qInt("limit", 20) > 0 ? r.qInt("limit", 20) : 20;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) out.add(all.get(i));
        return out;
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** A data file with its "/files/..." image paths made absolute on this server. */
    private static String load(String name, String base) {
        try (InputStream in = Details.class.getResourceAsStream("/shopserver/data/" + name)) {
            if (in == null) throw new IllegalStateException("missing resource /shopserver/data/" + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"/files/", "\"" + base + "files/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
