// Replacement for the app's REST server (a local stand-in, not the real one): dealers' goods
// (platformDealerProduct) and purchase requests (platformDemand), kept in memory per server.
// Goods: status 1 on sale, 0 off sale. Requests: status 2 published, 1 taken down.
package shopserver;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

final class Dealers {
    static final class Goods {
        String id;
        Accounts.User owner;
        String productName;
        String content;
        String pic;
        String price;
        String num;
        String city;
        int status = 1;
    }

    static final class Demand {
        String id;
        Accounts.User owner;
        String content;
        String image;
        String typeName;
        int status = 2;
        JsonArray products = new JsonArray();
    }

    private static final Map<Accounts, Dealers> BY_SERVER = new WeakHashMap<>();
    private final Map<String, Goods> goods = new LinkedHashMap<>();
    private final Map<String, Demand> demands = new LinkedHashMap<>();
    private long nextGoods = 3001;
    private long nextDemand = 8001;

    /** The one store of a server (its Accounts), so other areas can read the goods too. */
    static synchronized Dealers of(Accounts accounts) {
        return BY_SERVER.computeIfAbsent(accounts, a -> new Dealers());
    }

    // ---------------------------------------------------------------- goods

    /** On-sale goods, newest first; productName and city match a part of the name or city. */
    JsonObject goodsPage(ShopServer.Req r, Accounts.User u) {
        String name = r.q("productName");
        String city = r.q("city");
        return ok(page(r, newest(goods), g -> g.status == 1
                && (name.isEmpty() || g.productName.contains(name))
                && (city.isEmpty() || g.city.contains(city)), this::goodsJson));
    }

    JsonObject goodsById(ShopServer.Req r, Accounts.User u) {
        Goods g = goods.get(r.arg);
        return g == null ? fail(404, "商品不存在") : ok(goodsJson(g));
    }

    JsonObject myGoods(ShopServer.Req r, Accounts.User u) {
        return ok(page(r, newest(goods), g -> g.owner == u, this::goodsJson));
    }

    JsonObject applyGoods(ShopServer.Req r, Accounts.User u) {
        Goods g = new Goods();
        g.owner = u;
        String error = setGoods(r.json(), g, true);
        if (error != null) return fail(400, error);
        g.id = String.valueOf(nextGoods++);
        goods.put(g.id, g);
        return ok(g.id);
    }

    /** A status change ({dealerProductId, status}) or an edit of the fields given. */
    JsonObject modifyGoods(ShopServer.Req r, Accounts.User u) {
        Goods g = goods.get(r.field("dealerProductId"));
        if (g == null || g.owner != u) return fail(404, "商品不存在");
        JsonObject b = r.json();
        Goods edit = copy(g);
        String error = setGoods(b, edit, false);
        if (error == null && b.has("status") && !r.field("status").matches("[01]")) error = "状态参数错误";
        if (error != null) return fail(400, error);
        if (b.has("status")) edit.status = Integer.parseInt(r.field("status"));
        goods.put(g.id, edit);
        return ok(g.id);
    }

    JsonObject removeGoods(ShopServer.Req r, Accounts.User u) {
        Goods g = goods.get(r.arg);
        if (g == null || g.owner != u) return fail(404, "商品不存在");
        goods.remove(g.id);
        return ok(null);
    }

    /** Goods of one dealer, newest first (for the dealer's home page). */
    List<JsonObject> goodsOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (Goods g : newest(goods)) {
            if (g.owner.id.equals(userId) && g.status == 1) out.add(goodsJson(g));
        }
        return out;
    }

    /** One dealer good as the app reads it, or null (for favourites). */
    JsonObject goods(String id) {
        Goods g = goods.get(id);
        return g == null ? null : goodsJson(g);
    }

    private static String setGoods(JsonObject b, Goods g, boolean all) {
        String v;
        if (all || b.has("productName")) {
            v = str(b, "productName");
            if (v.split("\\*", -1)[0].trim().isEmpty()) return "请输入产品名称";
            g.productName = v;
        }
        if (all || b.has("content")) {
            if ((v = str(b, "content")).isEmpty()) return "请输入产品简介";
            g.content = v;
        }
        if (all || b.has("price")) {
            if (!number((v = str(b, "price")))) return "请输入产品价格";
            g.price = v;
        }
        if (all || b.has("num")) {
            if (!(v = str(b, "num")).matches("\\d{1,9}")) return "请输入产品件数";
            g.num = v;
        }
        if (all || b.has("city")) {
            if ((v = str(b, "city")).isEmpty()) return "请输入产品发货地";
            g.city = v;
        }
        if (all || b.has("pic")) {
            if ((v = str(b, "pic")).isEmpty()) return "请输入产品图片";
            g.pic = v;
        }
        return null;
    }

    private static Goods copy(Goods g) {
        Goods c = new Goods();
        c.id = g.id;
        c.owner = g.owner;
        c.productName = g.productName;
        c.content = g.content;
        c.pic = g.pic;
        c.price = g.price;
        c.num = g.num;
        c.city = g.city;
        c.status = g.status;
        return c;
    }

    private JsonObject goodsJson(Goods g) {
        return obj("dealerProductId", g.id, "userId", g.owner.id, "nickname", g.owner.nickName,
                "avatar", g.owner.avatar, "productName", g.productName, "content", g.content, "pic", g.pic,
                "price", g.price, "num", g.num, "city", g.city, "status", g.status);
    }

    // ---------------------------------------------------------------- purchase requests

    JsonObject demandPage(ShopServer.Req r, Accounts.User u) {
        return ok(page(r, newest(demands), d -> d.status == 2, this::demandJson));
    }

    JsonObject myDemands(ShopServer.Req r, Accounts.User u) {
        return ok(page(r, newest(demands), d -> d.owner == u, this::demandJson));
    }

    JsonObject insertDemand(ShopServer.Req r, Accounts.User u) {
        Demand d = new Demand();
        d.owner = u;
        String error = setDemand(r.json(), d, true);
        if (error != null) return fail(400, error);
        d.id = String.valueOf(nextDemand++);
        demands.put(d.id, d);
        return ok(d.id);
    }

    /** Edit and republish, or take down / put up again (the whole request comes with the status). */
    JsonObject updateDemand(ShopServer.Req r, Accounts.User u) {
        Demand d = demands.get(r.field("demandId"));
        if (d == null || d.owner != u) return fail(404, "求购不存在");
        Demand edit = new Demand();
        edit.id = d.id;
        edit.owner = u;
        edit.content = d.content;
        edit.image = d.image;
        edit.typeName = d.typeName;
        edit.status = d.status;
        edit.products = d.products;
        String error = setDemand(r.json(), edit, false);
        if (error != null) return fail(400, error);
        demands.put(d.id, edit);
        return ok(d.id);
    }

    JsonObject removeDemand(ShopServer.Req r, Accounts.User u) {
        Demand d = demands.get(r.q("demandId"));
        if (d == null || d.owner != u) return fail(404, "求购不存在");
        demands.remove(d.id);
        return ok(null);
    }

    private static String setDemand(JsonObject b, Demand d, boolean all) {
        String v;
        if (all || b.has("content")) {
            if ((v = str(b, "content")).isEmpty()) return "请输入您的内容";
            d.content = v;
        }
        if (all || b.has("image")) {
            if ((v = str(b, "image")).isEmpty()) return "请上传您的图片";
            d.image = v;
        }
        if (all || b.has("typeName")) {
            if ((v = str(b, "typeName")).isEmpty()) return "请选择您的装修进度";
            d.typeName = v;
        }
        if (b.has("status")) {
            if (!(v = str(b, "status")).matches("[12]")) return "状态参数错误";
            d.status = Integer.parseInt(v);
        }
        if (b.has("products")) {
            if (!b.get("products").isJsonArray()) return "商品参数错误";
            JsonArray products = new JsonArray();
            for (JsonElement e : b.getAsJsonArray("products")) {
                if (!e.isJsonObject()) return "商品参数错误";
                JsonObject p = e.getAsJsonObject();
                if (!number(str(p, "price")) || !str(p, "stock").matches("\\d{1,9}")) return "商品参数错误";
                String id = str(p, "goodId");
                products.add(obj("productId", id.isEmpty() ? "0" : id, "productName", str(p, "productName"),
                        "image", str(p, "image"), "price", str(p, "price"), "stock", str(p, "stock")));
            }
            d.products = products;
        }
        return null;
    }

    private JsonObject demandJson(Demand d) {
        return obj("demandId", d.id, "userId", d.owner.id, "nickName", d.owner.nickName, "avatar", d.owner.avatar,
                "typeName", d.typeName, "content", d.content, "image", d.image, "status", d.status,
                "products", d.products);
    }

    // ---------------------------------------------------------------- helpers

    private static <T> List<T> newest(Map<String, T> all) {
        List<T> list = new ArrayList<>(all.values());
        Collections.reverse(list);
        return list;
    }

    /** The records of page `page` (from 1) of `limit` (default 20) among those that pass. */
    private static <T> JsonObject page(ShopServer.Req r, List<T> all, Predicate<T> keep,
            Function<T, JsonObject> json) {
        List<T> hits = new ArrayList<>();
        for (T t : all) {
            if (keep.test(t)) hits.add(t);
        }
        int page = Math.max(1, r.qInt("page", 1));
        int limit = Math.max(1, r.qInt("limit", 20));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(hits.size(), page * limit); i++) {
            records.add(json.apply(hits.get(i)));
        }
        return obj("records", records, "total", hits.size(), "size", limit, "current", page);
    }

    private static boolean number(String s) {
        try {
            return !s.isEmpty() && new BigDecimal(s).signum() >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }
}
