// Replacement for the app's REST server (a local stand-in, not the real one): my orders by
// status, an order's details, cancel, delete, confirm receipt, address change, logistics, reviews,
// refunds, the real-name check, and contracts. The e-sign service (qiYueSuo) is a plain stand-in:
// a contract is signed once the user, verified by name, asks to sign one of the site's contract
// templates; its address is a page of this server that shows the signed contract.
package shopserver;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

final class MyOrders {
    private final Orders orders;
    private final Catalog catalog;
    private final String base;

    MyOrders(Orders orders, Catalog catalog, String base) {
        this.orders = orders;
        this.catalog = catalog;
        this.base = base;
    }

    // ---------------------------------------------------------------- lists and details

    /** ?limit&page&status: status is the tab (0 all … 11 closed), see Orders.inTab. */
    JsonObject page(ShopServer.Req r, Accounts.User u) {
        orders.seedIfNew(u);
        int tab = r.qInt("status", 0);
        int limit = Math.max(1, r.qInt("limit", 5));
        int page = Math.max(1, r.qInt("page", 1));
        List<Orders.Order> mine = orders.of(u);
        mine.removeIf(o -> !Orders.inTab(o, tab));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
            records.add(Orders.listJson(mine.get(i)));
        }
        return ok(obj("records", records, "total", mine.size(), "size", limit, "current", page));
    }

    JsonObject item(ShopServer.Req r, Accounts.User u) {
        Orders.Order o = orders.find(u, r.arg);
        return o == null ? fail(404, "订单不存在") : ok(Orders.detailJson(o));
    }

    // ---------------------------------------------------------------- status changes

    /** {type, orderNo}: an order whose deposit isn't paid is closed. */
    JsonObject cancel(ShopServer.Req r, Accounts.User u) {
        Orders.Order o = orders.find(u, r.field("orderNo"));
        if (o == null) return fail(404, "订单不存在");
        if (o.tradeStatus != 0 || o.paymentStatus != 0) return fail(400, "订单已支付定金,请联系客服处理");
        o.tradeStatus = 5;
        return ok(null);
    }

    /** {type, orderNo}: completed and closed orders may be deleted. */
    JsonObject delete(ShopServer.Req r, Accounts.User u) {
        Orders.Order o = orders.find(u, r.field("orderNo"));
        if (o == null) return fail(404, "订单不存在");
        if (o.tradeStatus != 4 && o.tradeStatus != 5) return fail(400, "进行中的订单不能删除");
        o.deleted = true;
        return ok(null);
    }

    /** {orderNo}: once installed, the receipt completes the order. */
    JsonObject confirmReceive(ShopServer.Req r, Accounts.User u) {
        Orders.Order o = orders.find(u, r.field("orderNo"));
        if (o == null) return fail(404, "订单不存在");
        if (o.tradeStatus != 3 || o.goHomeInstallStatus != 1) return fail(400, "安装完成后才能确认收货");
        o.tradeStatus = 4;
        o.finishedTime = Orders.time(System.currentTimeMillis());
        return ok(null);
    }

    /** {orderId, consignee, tel, zipcode, completeAddress}: the address, until the order ships. */
    JsonObject setAddress(ShopServer.Req r, Accounts.User u) {
        Orders.Order o = orders.find(u, r.field("orderId"));
        if (o == null) return fail(404, "订单不存在");
        if (o.tradeStatus != 0) return fail(400, "订单已进入发货流程,无法修改地址");
        if (r.field("consignee").isEmpty() || r.field("tel").isEmpty() || r.field("completeAddress").isEmpty()) {
            return fail(400, "请选择完整的收货地址");
        }
        o.consignee = r.field("consignee");
        o.tel = r.field("tel");
        o.zipcode = r.field("zipcode");
        o.completeAddress = r.field("completeAddress");
        return ok(Orders.detailJson(o));
    }

    JsonObject logistics(ShopServer.Req r, Accounts.User u) {
        Orders.Order o = orders.find(u, r.arg);
        if (o == null) return fail(404, "订单不存在");
        JsonArray trace = new JsonArray();
        for (String[] t : o.trace) trace.add(obj("time", t[0], "context", t[1]));
        return ok(obj("address", obj("consignee", o.consignee, "tel", o.tel, "completeAddress", o.completeAddress),
                "expressCompany", obj("expTextName", o.express, "mailNo", o.mailNo), "trace", trace));
    }

    // ---------------------------------------------------------------- reviews

    /** {content, orderGoodsId, image, score}: a line of a completed order, reviewed once. */
    JsonObject addComment(ShopServer.Req r, Accounts.User u) {
        Orders.Good g = orders.good(u, r.field("orderGoodsId"));
        if (g == null) return fail(404, "订单商品不存在");
        if (orders.orderOf(u, g).tradeStatus != 4) return fail(400, "交易完成后才能评价");
        if (g.isComment == 1) return fail(400, "该商品已评价");
        if (r.field("content").isEmpty()) return fail(400, "请填写评价内容");
        int score;
        try {
            score = (int) Math.round(Double.parseDouble(r.field("score")));
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (score < 1 || score > 5) return fail(400, "请为商品打分");
        Orders.Comment c = new Orders.Comment();
        c.content = r.field("content");
        c.image = r.field("image");
        c.score = score;
        c.createTime = Orders.time(System.currentTimeMillis());
        g.comment = c;
        g.isComment = 1;
        return ok(null);
    }

    JsonObject comment(ShopServer.Req r, Accounts.User u) {
        Orders.Good g = orders.good(u, r.arg);
        if (g == null || g.comment == null) return fail(404, "暂无评价");
        Orders.Comment c = g.comment;
        return ok(obj("content", c.content, "image", c.image, "score", c.score, "createTime", c.createTime,
                "orderGoods", obj("goodsImage", g.goodsImage, "goodsName", g.goodsName, "keyValue", g.keyValue),
                "reply", c.reply == null ? new JsonObject() : obj("content", c.reply)));
    }

    // ---------------------------------------------------------------- refunds

    /**
     * {message, orderGoodsId, orderNo}: a line of an order whose deposit is paid and whose making
     * hasn't begun is refunded at once (its share of the deposit).
     */
    JsonObject refund(ShopServer.Req r, Accounts.User u) {
        Orders.Order o = orders.find(u, r.field("orderNo"));
        Orders.Good g = orders.good(u, r.field("orderGoodsId"));
        if (o == null || g == null || !o.goods.contains(g)) return fail(404, "订单商品不存在");
        if (r.field("message").isEmpty()) return fail(400, "请输入退款原因");
        if (g.isService != 0) return fail(400, "该商品已申请过退款");
        if (o.tradeStatus != 0 || o.paymentStatus != 1 || o.makeStatus != 0) return fail(400, "商品已开始制作,无法退款");
        g.refund = orders.refund(o, g, r.field("message"), System.currentTimeMillis());
        g.isService = 2;
        return ok(null);
    }

    /** ?orderGoodsId&orderSn. */
    JsonObject refundDetails(ShopServer.Req r, Accounts.User u) {
        Orders.Order o = orders.find(u, r.q("orderSn"));
        Orders.Good g = orders.good(u, r.q("orderGoodsId"));
        if (o == null || g == null || !o.goods.contains(g) || g.refund == null) return fail(404, "暂无退款记录");
        Orders.Refund f = g.refund;
        return ok(obj("serviceNo", f.serviceNo, "reason", f.reason, "refundFee", f.refundFee, "remark", f.remark,
                "createTime", f.createTime, "orderGood", Orders.goodJson(g)));
    }

    // ---------------------------------------------------------------- real name and contracts

    JsonObject isAuthenticated(ShopServer.Req r, Accounts.User u) {
        return ok(String.valueOf(!u.realName.isEmpty()));
    }

    /** {fullName, idCard}: an 18-character ID card number whose check character is right. */
    JsonObject authenticate(ShopServer.Req r, Accounts.User u) {
        String name = r.field("fullName");
        String id = r.field("idCard").toUpperCase();
        if (name.isEmpty()) return fail(400, "请输入您的姓名");
        if (!validIdCard(id)) return fail(400, "身份证号码不正确");
        u.realName = name;
        u.idCard = id;
        return ok(null);
    }

    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** getAuthenticationUrl/{orderSn}/{bizid}: signs the template bizid for the order. */
    JsonObject sign(ShopServer.Req r, Accounts.User u) {
        String[] segs = r.path.split("/");
        Orders.Order o = orders.find(u, segs[segs.length - 2]);
        if (o == null) return fail(404, "订单不存在");
        if (u.realName.isEmpty()) return fail(400, "请先完成实名认证");
        if (o.signContractStatus == 0) {
            if (o.tradeStatus != 0) return fail(400, "订单已关闭");
            String type = contractType(r.arg);
            if (type == null) return fail(400, "合同模板不存在");
            o.contract = type;
            o.contractTime = Orders.time(System.currentTimeMillis());
            o.signContractStatus = 1;
            o.signer = u.realName;
            o.signerId = u.idCard;
        }
        return ok(contractUrl(o));
    }

    /** viewContract/{orderSn}: the signed contract's address. */
    JsonObject view(ShopServer.Req r, Accounts.User u) {
        Orders.Order o = orders.find(u, r.arg);
        if (o == null) return fail(404, "订单不存在");
        if (o.signContractStatus != 1) return fail(400, "合同尚未签署");
        return ok(contractUrl(o));
    }

    /** contract/{orderSn}?key: the signed contract itself, at the address the two above give. */
    JsonObject contract(ShopServer.Req r, Accounts.User u) {
        Orders.Order o = orders.byContractKey(r.q("key"));
        if (o == null || !o.orderNo.equals(r.arg) || o.signContractStatus != 1) return fail(404, "合同不存在");
        JsonArray goods = new JsonArray();
        for (Orders.Good g : o.goods) goods.add(g.goodsName + " ×" + g.qty);
        return ok(obj("title", o.contract, "orderNo", o.orderNo, "signer", o.signer,
                "idCard", o.signerId.isEmpty() ? "" : o.signerId.substring(0, 4) + "**********" + o.signerId.substring(14),
                "signTime", o.contractTime, "goods", goods, "payAmount", o.payAmount,
                "depositAmount", o.depositAmount, "surplusAmount", o.surplusAmount));
    }

    private String contractUrl(Orders.Order o) {
        return base + "oms/api/qiYueSuo/contract/" + o.orderNo + "?key=" + orders.contractKey(o);
    }

    /** The template's name among the site's contracts (qiyueduo_1.json), or null. */
    private String contractType(String bizId) {
        JsonElement all = catalog.siteFile("qiyueduo_1.json");
        if (all == null || !all.isJsonArray() || bizId == null) return null;
        for (JsonElement e : all.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("bizId").getAsString().equals(bizId)) return c.get("type").getAsString();
        }
        return null;
    }
}
