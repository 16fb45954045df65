// Replacement for the app's REST server (a local stand-in, not the real one): the orders of each
// user, kept in memory per server. Checkout creates them; the order screens read them and move
// them through their statuses. A user who first asks for the order list with no orders yet gets
// the orders of data/orders.json, one in each status.
package shopserver;

import static shopserver.ShopServer.G;
import static shopserver.ShopServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class Orders {
    /** An order line. isService: 0 none, 1 refund asked, 2 refunded, 3 refund refused; isComment 0/1. */
    static final class Good {
        String orderGoodsId, goodsId, categoryId, goodsImage, goodsName, keyValue, qty;
        double shopPrice;
        int isService, isComment, status;
        Refund refund;
        Comment comment;
    }

    static final class Refund {
        String serviceNo, reason, refundFee, remark = "", createTime;
    }

    static final class Comment {
        String content, image, reply, createTime;
        int score;
    }

    /**
     * tradeStatus 0 open (contract, deposit, making 0/1/2, balance), 1 to ship, 2 in transit,
     * 3 installing (goHomeInstallStatus 0, done 1), 4 completed, 5 closed; the other statuses 0/1.
     */
    static final class Order {
        String orderId, orderNo, consignee = "", tel = "", zipcode = "", completeAddress = "", createTime;
        String buyerRemark = "", couponGiveId = "";
        double goodsAmount, deliveryFee, adjustment, useCoupon, payAmount, depositAmount, surplusAmount;
        int tradeStatus, paymentStatus, signContractStatus, makeStatus, surplusPaymentStatus, deliveryStatus,
                goHomeInstallStatus;
        String paymentTime = "", makeTime = "", surplusPaymentTime = "", pickingTime = "", goHomeInstallTime = "",
                finishedTime = "";
        String contract = "", contractTime = "", signer = "", signerId = "", contractKey;
        String express = "", mailNo = "";
        List<String[]> trace = new ArrayList<>();
        JsonObject payInfo;
        boolean deleted;
        List<Good> goods = new ArrayList<>();
    }

    /** data/orders.json. */
    private static final class Seed {
        List<SeedOrder> orders = new ArrayList<>();
    }

    private static final class SeedOrder {
        int daysAgo, tradeStatus, paymentStatus, signContractStatus, makeStatus, surplusPaymentStatus,
                deliveryStatus, goHomeInstallStatus;
        String contract, express, mailNo;
        List<String> trace = new ArrayList<>();
        List<SeedGood> goods = new ArrayList<>();
    }

    private static final class SeedGood {
        String goodsId, goodsName, goodsImage, qty, keyValue;
        double shopPrice;
        SeedRefund refund;
        Comment comment;
    }

    private static final class SeedRefund {
        int isService;
        String reason, remark;
    }

    static final long DAY = 24L * 60 * 60 * 1000;
    private static final Map<Accounts, Orders> BY_SERVER = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Catalog catalog;
    private final String base;
    private final Map<String, List<Order>> byUser = new HashMap<>();
    private long nextId = 7000001;
    private int nextGood = 1;
    private int nextService = 1;

    private Orders(Catalog catalog, String base) {
        this.catalog = catalog;
        this.base = base;
    }

    /** The one order store of a server (its Accounts), shared by checkout and the order screens. */
    static synchronized Orders of(Accounts accounts, Catalog catalog, String base) {
        return BY_SERVER.computeIfAbsent(accounts, a -> new Orders(catalog, base));
    }

    /** The user's orders, newest first, deleted ones left out. */
    synchronized List<Order> of(Accounts.User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : byUser.getOrDefault(u.id, List.of())) if (!o.deleted) out.add(o);
        return out;
    }

    /** The user's order by its number or id, or null. */
    synchronized Order find(Accounts.User u, String noOrId) {
        for (Order o : of(u)) if (o.orderNo.equals(noOrId) || o.orderId.equals(noOrId)) return o;
        return null;
    }

    /** The key in a signed contract's address, made when it is first asked for. */
    synchronized String contractKey(Order o) {
        if (o.contractKey == null) o.contractKey = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        return o.contractKey;
    }

    /** Any user's order by the key of its contract's address, or null. */
    synchronized Order byContractKey(String key) {
        for (List<Order> list : byUser.values()) {
            for (Order o : list) if (key.equals(o.contractKey)) return o;
        }
        return null;
    }

    /** Every review of this product written from an order: the writer's id and the review. */
    synchronized List<Map.Entry<String, Comment>> reviews(String goodsId) {
        List<Map.Entry<String, Comment>> out = new ArrayList<>();
        byUser.forEach((userId, list) -> {
            for (Order o : list) {
                for (Good g : o.goods) if (g.goodsId.equals(goodsId) && g.comment != null) out.add(Map.entry(userId, g.comment));
            }
        });
        return out;
    }

    /** The order line by its id among the user's orders, or null. */
    synchronized Good good(Accounts.User u, String orderGoodsId) {
        for (Order o : of(u)) for (Good g : o.goods) if (g.orderGoodsId.equals(orderGoodsId)) return g;
        return null;
    }

    synchronized Order orderOf(Accounts.User u, Good g) {
        for (Order o : of(u)) if (o.goods.contains(g)) return o;
        return null;
    }

    /**
     * A new open order of the given lines: goods total, less the coupon, plus the postage of the
     * site settings is the price; the deposit is its "dingjinbili" percent, the rest the balance.
     */
    synchronized Order create(Accounts.User u, List<Good> goods, double coupon) {
        Order o = newOrder(u, System.currentTimeMillis());
        o.goods.addAll(goods);
        for (Good g : goods) g.orderGoodsId = String.valueOf(nextGood++);
        price(o, coupon);
        return o;
    }

    private Order newOrder(Accounts.User u, long time) {
        Order o = new Order();
        long id = nextId++;
        o.orderId = String.valueOf(id);
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time)) + (id % 10000);
        o.createTime = time(time);
        byUser.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, o);
        return o;
    }

    private void price(Order o, double coupon) {
        BigDecimal goods = BigDecimal.ZERO;
        for (Good g : o.goods) goods = goods.add(BigDecimal.valueOf(g.shopPrice).multiply(new BigDecimal(g.qty)));
        BigDecimal fee = new BigDecimal(setting("youfeipeizhi", "0"));
        BigDecimal pay = goods.subtract(BigDecimal.valueOf(coupon)).add(fee);
        BigDecimal deposit = pay.multiply(new BigDecimal(setting("dingjinbili", "100")))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        o.goodsAmount = goods.doubleValue();
        o.deliveryFee = fee.doubleValue();
        o.useCoupon = coupon;
        o.payAmount = pay.doubleValue();
        o.depositAmount = deposit.doubleValue();
        o.surplusAmount = pay.subtract(deposit).doubleValue();
    }

    /** A value of the site settings (system/setting/getWapBasicsSetting) by its code. */
    String setting(String code, String dflt) {
        JsonElement all = catalog.siteFile("system/setting/getWapBasicsSetting");
        if (all != null && all.isJsonArray()) {
            for (JsonElement e : all.getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                if (s.has("code") && s.get("code").getAsString().equals(code)) return s.get("value").getAsString();
            }
        }
        return dflt;
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    // ---------------------------------------------------------------- seed

    /** Gives a user without orders the orders of data/orders.json; true if it did. */
    synchronized boolean seedIfNew(Accounts.User u) {
        if (byUser.containsKey(u.id)) return false;
        List<SeedOrder> seeds = G.fromJson(load(base), Seed.class).orders;
        long now = System.currentTimeMillis();
        for (int i = seeds.size() - 1; i >= 0; i--) {
            SeedOrder s = seeds.get(i);
            long t = now - s.daysAgo * DAY;
            Order o = newOrder(u, t);
            o.consignee = u.nickName != null && !u.nickName.isEmpty() ? u.nickName : "用户" + u.id;
            o.tel = u.mobile != null ? u.mobile : "";
            o.completeAddress = "上海市浦东新区世纪大道100号";
            o.zipcode = "200120";
            o.tradeStatus = s.tradeStatus;
            o.paymentStatus = s.paymentStatus;
            o.signContractStatus = s.signContractStatus;
            o.makeStatus = s.makeStatus;
            o.surplusPaymentStatus = s.surplusPaymentStatus;
            o.deliveryStatus = s.deliveryStatus;
            o.goHomeInstallStatus = s.goHomeInstallStatus;
            if (s.contract != null) {
                o.contract = s.contract;
                o.contractTime = time(t + DAY / 24);
                o.signer = o.consignee;
            }
            if (o.paymentStatus == 1) o.paymentTime = time(t + DAY / 12);
            if (o.makeStatus > 0) o.makeTime = time(t + DAY);
            if (o.surplusPaymentStatus == 1) o.surplusPaymentTime = time(t + 3 * DAY);
            if (o.deliveryStatus == 1) o.pickingTime = time(t + 4 * DAY);
            if (o.tradeStatus >= 3 && o.tradeStatus != 5) o.goHomeInstallTime = time(t + 8 * DAY);
            if (o.tradeStatus == 4) o.finishedTime = time(t + 9 * DAY);
            if (s.express != null) {
                o.express = s.express;
                o.mailNo = s.mailNo;
                for (int k = 0; k < s.trace.size(); k++) {
                    o.trace.add(new String[] {time(t + (8 - k) * DAY / 2), s.trace.get(k)});
                }
            }
            for (SeedGood sg : s.goods) {
                Good g = new Good();
                g.orderGoodsId = String.valueOf(nextGood++);
                g.goodsId = sg.goodsId;
                g.goodsName = sg.goodsName;
                g.goodsImage = sg.goodsImage;
                g.shopPrice = sg.shopPrice;
                g.qty = sg.qty;
                g.keyValue = sg.keyValue;
                if (sg.refund != null) {
                    g.isService = sg.refund.isService;
                    g.refund = refund(o, g, sg.refund.reason, t + DAY / 6);
                    g.refund.remark = sg.refund.remark != null ? sg.refund.remark : "";
                }
                if (sg.comment != null) {
                    g.isComment = 1;
                    g.comment = sg.comment;
                    g.comment.createTime = time(t + 10 * DAY);
                }
                o.goods.add(g);
            }
            price(o, 0);
        }
        return true;
    }

    /** An after-sale record of a line: the refund is the line's share of the deposit paid. */
    Refund refund(Order o, Good g, String reason, long t) {
        Refund r = new Refund();
        r.serviceNo = "TK" + o.orderNo + (nextService++);
        r.reason = reason;
        r.createTime = time(t);
        BigDecimal line = BigDecimal.valueOf(g.shopPrice).multiply(new BigDecimal(g.qty));
        r.refundFee = line.multiply(new BigDecimal(setting("dingjinbili", "100")))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).toPlainString();
        return r;
    }

    private static String load(String base) {
        try (InputStream in = Orders.class.getResourceAsStream("/shopserver/data/orders.json")) {
            if (in == null) throw new IllegalStateException("missing resource /shopserver/data/orders.json");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"/files/", "\"" + base + "files/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- JSON

    /** Whether an order shows in an order list tab (the status query of oms/api/order/pagingQuery). */
    static boolean inTab(Order o, int tab) {
        boolean open = o.tradeStatus == 0;
        boolean started = open && o.signContractStatus == 1 && o.paymentStatus == 1;
        switch (tab) {
            case 1: return open && o.paymentStatus == 0;
            case 2: return open && o.signContractStatus == 0;
            case 3: return started && o.makeStatus < 2;
            case 4: return started && o.makeStatus == 2 && o.surplusPaymentStatus == 0;
            case 5: return started && o.makeStatus == 2 && o.surplusPaymentStatus == 1;
            case 6: return o.tradeStatus == 1;
            case 7: return o.tradeStatus == 2;
            case 8: return o.tradeStatus == 3 && o.goHomeInstallStatus == 0;
            case 9: return o.tradeStatus == 3 && o.goHomeInstallStatus == 1;
            case 10: return o.tradeStatus == 4;
            case 11: return o.tradeStatus == 5;
            default: return true;
        }
    }

    static JsonObject goodJson(Good g) {
        return obj("orderGoodsId", g.orderGoodsId, "goodsId", g.goodsId, "goodsImage", g.goodsImage,
                "goodsName", g.goodsName, "keyValue", g.keyValue, "qty", g.qty, "shopPrice", g.shopPrice,
                "isService", g.isService, "isComment", g.isComment, "status", g.status);
    }

    /** An order as the list reads it (OrderAllListModel records, which an order card in a chat carries to LookOrderActivity). */
    static JsonObject listJson(Order o) {
        JsonArray goods = new JsonArray();
        for (Good g : o.goods) goods.add(goodJson(g));
        return obj("orderId", o.orderId, "orderNo", o.orderNo, "payAmount", o.payAmount, "consignee", o.consignee,
                "tel", o.tel, "completeAddress", o.completeAddress, "goodsAmount", o.goodsAmount,
                "deliveryFee", o.deliveryFee, "useCoupon", o.useCoupon,
                "depositAmount", o.depositAmount, "surplusAmount", o.surplusAmount,
                "tradeStatus", o.tradeStatus, "paymentStatus", o.paymentStatus,
                "signContractStatus", o.signContractStatus, "makeStatus", o.makeStatus,
                "surplusPaymentStatus", o.surplusPaymentStatus, "deliveryStatus", o.deliveryStatus,
                "goHomeInstallStatus", o.goHomeInstallStatus, "createTime", o.createTime, "orderGoods", goods);
    }

    /** An order as the detail screens read it (OrderInfoModel data). */
    static JsonObject detailJson(Order o) {
        JsonObject d = listJson(o);
        JsonObject times = obj("paymentTime", o.paymentTime, "makeTime", o.makeTime,
                "surplusPaymentTime", o.surplusPaymentTime, "pickingTime", o.pickingTime,
                "goHomeInstallTime", o.goHomeInstallTime, "finishedTime", o.finishedTime);
        for (String k : times.keySet()) d.add(k, times.get(k));
        d.add("orderEntity", times);
        d.add("zipcode", G.toJsonTree(o.zipcode));
        d.add("buyerRemark", G.toJsonTree(o.buyerRemark));
        d.add("adjustment", G.toJsonTree(o.adjustment));
        return d;
    }
}
