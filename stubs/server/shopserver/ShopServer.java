// Replacement for the app's REST server (a local stand-in written for runs and tests, not the
// real server). It keeps its state in memory, one instance per start, and answers the paths of
// net/Api.kt that are routed below, the JSON files the app fetches by absolute URL, and uploads.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ShopServer {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();

    /** Who may call a path: the app's no-token list, anyone, or a signed-in user. */
    enum Access { NO_TOKEN, PUBLIC, USER }

    interface Handler { JsonObject handle(Req r, Accounts.User u); }

    private static final class Route {
        final String method;
        final String[] segs;
        final Access access;
        final Handler handler;

        Route(String method, String[] segs, Access access, Handler handler) {
            this.method = method;
            this.segs = segs;
            this.access = access;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Accounts accounts;
    private final Catalog catalog;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private volatile long lastAnswer;
    private final Map<String, String> fileTypes = new HashMap<>();

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        accounts = new Accounts(base);
        catalog = new Catalog(base);
        routeAll();
        pool = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** When the server last answered a request (ms since the epoch). */
    public long lastAnswer() {
        return lastAnswer;
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code "sent" to this mobile (with or without +86), or null. */
    public String lastSmsCode(String mobile) {
        return accounts.lastCode(mobile);
    }

    public static void main(String[] a) {
        ShopServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("[shopserver] listening at " + s.baseUrl());
    }

    private void routeAll() {
        Accounts ac = accounts;
        Catalog ca = catalog;
        route("POST", "platform/platformLogin/checkUserLogin", Access.NO_TOKEN, ac::checkUserLogin);
        route("POST", "platform/platformLogin/loginByUserName", Access.NO_TOKEN, ac::loginByUserName);
        route("POST", "platform/platformLogin/loginByMobile", Access.NO_TOKEN, ac::loginByMobile);
        route("POST", "platform/platformLogin/refreshToken/*", Access.NO_TOKEN, ac::refreshToken);
        route("POST", "platform/logout/token", Access.USER, ac::logout);
        route("POST", "consumer/api/platformUser/sendSmsCode", Access.NO_TOKEN, ac::sendSmsCode);
        route("POST", "consumer/api/platformUser/verificationCode", Access.NO_TOKEN, ac::verificationCode);
        route("POST", "consumer/api/platformUser/registerStoreUser", Access.NO_TOKEN, ac::registerStoreUser);
        route("POST", "consumer/api/platformUser/completeStoreUserInfo", Access.USER, ac::completeStoreUserInfo);
        route("GET", "consumer/api/platformUser/overCompleteStoreUserInfo/*", Access.USER, ac::overCompleteStoreUserInfo);
        route("GET", "consumer/api/platformUser/getUserDetails", Access.USER, (r, u) -> ac.userReply(u));
        route("POST", "consumer/api/platformUser/modifyUserDetails", Access.USER, ac::modifyUserDetails);
        route("POST", "consumer/api/platformUser/modifyUserPassword/*", Access.USER, ac::modifyUserPassword);
        route("GET", "consumer/api/platformUser/resetPassword", Access.PUBLIC, ac::resetPassword);
        route("GET", "consumer/api/platformUser/getStoreNameAndMobileInfo/*", Access.PUBLIC, ac::mobileInfo);
        route("GET", "system/api/platformPosition/infoQueryById/*", Access.PUBLIC, ca::position);
        route("GET", "product/api/platformCategory/getIsHotCategoryData", Access.PUBLIC, ca::hotCategories);
        route("GET", "product/api/platformCategory/getCategoryData", Access.PUBLIC, ca::categoryTree);
        route("GET", "product/api/platformCategory/getThereCategoryDataBySecond/*", Access.PUBLIC, ca::thirdLevel);
        route("GET", "product/api/platformProduct/productRecommend", Access.PUBLIC, ca::recommend);
        route("GET", "product/api/platformBrand/getHotBrand", Access.PUBLIC, ca::hotBrands);
        route("GET", "product/api/platformDesigner/getHotDesigner", Access.PUBLIC, ca::hotDesigners);
        route("GET", "product/api/platformBrand/getBrandDataPagingQuery", Access.PUBLIC, ca::brandPage);
        route("GET", "product/api/platformDesigner/getDesignerDataPagingQuery", Access.PUBLIC, ca::designerPage);
        route("GET", "product/api/platformProduct/getProductDataPagingQuery", Access.PUBLIC, ca::search);
        route("GET", "product/api/platformProduct/getSearchSuggest/*", Access.PUBLIC, ca::suggest);
        route("GET", "product/api/platformProduct/getProductInfo/*", Access.PUBLIC, ca::productInfo);
        route("POST", "product/api/platformProduct/addView/*", Access.PUBLIC, ca::addView);
        // area: accounts, settings, certification
        route("GET", "consumer/api/platformUser/bindingMobleDetails/*", Access.PUBLIC, ac::bindingMobileDetails);
        route("GET", "consumer/api/platformUser/getUserWechatByUnionid/*", Access.PUBLIC, ac::userWechatByUnionid);
        route("POST", "consumer/api/platformUser/registerThirdAccount", Access.NO_TOKEN, ac::registerThirdAccount);
        route("POST", "consumer/api/platformUser/thirdAccountBinding", Access.NO_TOKEN, ac::thirdAccountBinding);
        route("POST", "platform/platformLogin/loginByThird", Access.NO_TOKEN, ac::loginByThird);
        route("POST", "consumer/api/platformUser/unbindWechat", Access.USER, ac::unbindWechat);
        route("POST", "consumer/api/platformUser/modifyUserPhone", Access.USER, ac::modifyUserPhone);
        route("POST", "consumer/api/platformFeedback/insertInfo", Access.USER, ac::feedback);
        route("POST", "consumer/api/platformUser/realNameAuthentication", Access.USER, ac::realNameAuthentication);
        route("GET", "consumer/api/platformUser/isAuthentication", Access.USER, ac::isAuthentication);
        route("POST", "oms/api/order/logOffUser", Access.USER, ac::logOffOrders);
        route("POST", "consumer/api/platformUser/logOffUser", Access.USER, ac::logOffUser);
        route("POST", "consumer/api/platformDealer/apply", Access.USER, ac::dealerApply);
        route("GET", "consumer/api/platformDealer/details", Access.USER, ac::dealerDetails);
        route("POST", "consumer/api/platformDesignerCms/apply", Access.USER, ac::designerApply);
        route("GET", "consumer/api/platformDesignerCms/details", Access.USER, ac::designerDetails);
        // area: home, categories, search
        route("GET", "consumer/api/platformSearchHistory/pagingQuery", Access.USER, ca::historyPage);
        route("POST", "consumer/api/platformSearchHistory/insertInfo", Access.USER, ca::historyAdd);
        route("POST", "consumer/api/platformSearchHistory/removeInfo", Access.USER, ca::historyRemove);
        // area: product details, favourites, footprints, coupons
        Details dt = Details.of(ac, base);
        String historyPath = "consumer/api/platformProductHistory/", couponPath = "consumer/api/platformCoupon/";
        route("POST", historyPath + "insert/*", Access.USER, dt::historyAdd);
        route("GET", historyPath + "pagingQuery", Access.USER, dt::historyPage);
        route("GET", historyPath + "deleteAll", Access.USER, dt::historyClear);
        route("GET", "consumer/api/platformProductCollect/pagingQuery", Access.USER, dt::collectPage);
        route("POST", "consumer/api/platformProductCollect/batchDeleteCollect", Access.USER, dt::collectRemove);
        route("GET", couponPath + "couponCenter", Access.PUBLIC, dt::couponCentre);
        route("POST", couponPath + "receiveCoupon/*", Access.USER, dt::couponReceive);
        route("GET", couponPath + "myCouponPagingQuery", Access.USER, dt::myCoupons);
        route("GET", "oms/api/order/goodsCommentPage", Access.PUBLIC, (r, u) -> dt.reviews(r, Orders.of(ac, ca, base)));
        route("POST", "consumer/api/highEndCustomization/insertInfo", Access.PUBLIC, dt::highEnd);
        route("GET", "consumer/api/platformUser/dealerAndDesignerDetails/*", Access.PUBLIC, dt::designerPage);
        // area: cart, order confirmation, addresses, payment
        Checkout co = new Checkout(Orders.of(ac, ca, base), Details.of(ac, base));
        String cart = "consumer/api/platformCart/", addr = "consumer/api/platformUserAddress/";
        route("POST", cart + "insertInfo", Access.USER, co::cartAdd);
        route("GET", cart + "pagingQuery", Access.USER, co::cartPage);
        route("POST", cart + "updateUserCartDetail", Access.USER, co::cartUpdate);
        route("GET", "consumer/api/platformUser/userCount", Access.USER, co::userCount);
        route("GET", addr + "pagingQuery", Access.USER, co::addressPage);
        route("POST", addr + "insertInfo", Access.USER, co::addressAdd);
        route("POST", addr + "updateInfo", Access.USER, co::addressUpdate);
        route("POST", addr + "removeInfo", Access.USER, co::addressRemove);
        route("POST", addr + "setDefault/*", Access.USER, co::addressDefault);
        route("GET", "consumer/api/platformRegion/getRegionData", Access.PUBLIC, co::regionTree);
        route("POST", "consumer/api/platformCoupon/myCartCouponList", Access.USER, co::cartCoupons);
        route("POST", "oms/api/order/submit", Access.USER, co::submit);
        route("POST", "oms/api/currency/getPaymentParam", Access.USER, co::paymentParam);
        route("GET", "oms/api/payment/listQuery", Access.USER, co::paymentList);
        route("POST", "oms/api/order/setOrderPayitem", Access.USER, co::payerDetails);
        // area: my orders, logistics, reviews, refunds, contracts
        MyOrders mo = new MyOrders(Orders.of(ac, ca, base), ca, base);
        String oms = "oms/api/order/";
        route("GET", oms + "pagingQuery", Access.USER, mo::page);
        route("GET", oms + "getOrderItem/*", Access.USER, mo::item);
        route("POST", oms + "cancel", Access.USER, mo::cancel);
        route("POST", oms + "delete", Access.USER, mo::delete);
        route("POST", oms + "confirmReceive", Access.USER, mo::confirmReceive);
        route("POST", oms + "setOrderitem", Access.USER, mo::setAddress);
        route("GET", "oms/api/currency/logisticsDetails/*", Access.USER, mo::logistics);
        route("POST", oms + "insertGoodsComment", Access.USER, mo::addComment);
        route("GET", oms + "queryGoodsCommentById/*", Access.USER, mo::comment);
        route("POST", oms + "refund", Access.USER, mo::refund);
        route("GET", oms + "refundsDetails", Access.USER, mo::refundDetails);
        route("GET", "consumer/api/platformUser/isAuthentication", Access.USER, mo::isAuthenticated);
        route("POST", "consumer/api/platformUser/realNameAuthentication", Access.USER, mo::authenticate);
        route("GET", "oms/api/qiYueSuo/getAuthenticationUrl/*/*", Access.USER, mo::sign);
        route("GET", "oms/api/qiYueSuo/viewContract/*", Access.USER, mo::view);
        route("GET", "oms/api/qiYueSuo/contract/*", Access.PUBLIC, mo::contract);
        // area: design cases
        Cases cs = Cases.of(ac);
        String article = "consumer/api/platformArticle/", talk = "consumer/api/article/";
        String give = "consumer/api/platformProductGive/", keep = "consumer/api/platformProductCollect/";
        route("GET", article + "myArticle", Access.USER, cs::mine);
        route("GET", article + "getArticleDataPagingQuery", Access.PUBLIC, cs::page);
        route("GET", article + "getArticleDataPagingQueryNum/*", Access.PUBLIC, cs::counts);
        route("GET", article + "getArticleSpecData", Access.PUBLIC, cs::specs);
        route("GET", article + "queryMyArticleById/*", Access.PUBLIC, cs::byId);
        route("POST", article + "userApplyArticle", Access.USER, cs::apply);
        route("POST", article + "userModifyArticle", Access.USER, cs::modify);
        route("POST", article + "removeMyInfo/*", Access.USER, cs::remove);
        route("GET", "consumer/api/platformRegion/getSearchVillageSuggest", Access.PUBLIC, cs::villages);
        route("GET", talk + "getArticleCommentAndReply", Access.PUBLIC, cs::comments);
        route("POST", talk + "addComments", Access.USER, cs::addComment);
        route("POST", talk + "addReply", Access.USER, cs::addReply);
        route("POST", give + "saveOrupdateGive", Access.USER, cs::give);
        route("POST", give + "isGive", Access.USER, cs::isGive);
        route("POST", give + "insertGiveAndCollectLog", Access.USER, cs::log);
        route("POST", keep + "saveOrupdateCollect", Access.USER, cs::collect);
        route("POST", keep + "isCollectProduct", Access.USER, cs::isCollect);
        route("GET", "consumer/api/platformUser/addStatistics/*", Access.PUBLIC, cs::addStatistics);
        route("GET", "consumer/api/platformUser/queryStatistics/*", Access.PUBLIC, cs::statistics);
        // area: dealers' goods, purchase requests
        Dealers dealers = Dealers.of(ac);
        String dealerGoods = "consumer/api/platformDealerProduct/", demands = "consumer/api/platformDemand/";
        route("GET", dealerGoods + "getProductDataPagingQuery", Access.PUBLIC, dealers::goodsPage);
        route("GET", dealerGoods + "queryMyProductById/*", Access.PUBLIC, dealers::goodsById);
        route("GET", dealerGoods + "myProduct", Access.USER, dealers::myGoods);
        route("POST", dealerGoods + "userApplyProduct", Access.USER, dealers::applyGoods);
        route("POST", dealerGoods + "userModifyProduct", Access.USER, dealers::modifyGoods);
        route("POST", dealerGoods + "removeMyInfo/*", Access.USER, dealers::removeGoods);
        route("GET", demands + "getDemandDataPagingQuery", Access.PUBLIC, dealers::demandPage);
        route("GET", demands + "getMyDemandDataPagingQuery", Access.USER, dealers::myDemands);
        route("POST", demands + "insertInfo", Access.USER, dealers::insertDemand);
        route("POST", demands + "updateInfo", Access.USER, dealers::updateDemand);
        route("POST", demands + "removeInfo", Access.USER, dealers::removeDemand);
        // area: messages, groups
        Messages me = new Messages();
        route("GET", "consumer/api/platformProductGive/pagingQuery", Access.USER, me::gives);
        route("GET", "consumer/api/article/getMyArticleComments", Access.USER, me::comments);
        route("GET", "consumer/api/article/getMyArticleReply", Access.USER, me::replies);
        route("POST", "consumer/api/article/getGiveCollectLogIsSee/*", Access.USER, me::seeGive);
        route("POST", "consumer/api/article/getMyArticleCommentsIsSee/*", Access.USER, me::seeComment);
        route("POST", "consumer/api/article/getMyArticleReplyIsSee/*", Access.USER, me::seeReply);
        route("GET", "consumer/api/platformUser/xiaoxiCount", Access.USER, me::counts);
        route("GET", "system/message/listQuery", Access.USER, me::system);
        route("GET", "system/message/idReadNum", Access.USER, me::systemUnread);
        route("POST", "system/message/isSee/*", Access.USER, me::seeSystem);
        route("POST", "v4/group_open_http_svc/*", Access.PUBLIC, me::groupOpenHttpSvc);
    }

    private void route(String method, String path, Access access, Handler h) {
        routes.add(new Route(method, path.split("/"), access, h));
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            try {
                dispatch(r, ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "application/json;charset=UTF-8", bytes(reply(r, 500, "服务器内部错误", null)));
            }
        } finally {
            ex.close();
            lastAnswer = System.currentTimeMillis();
        }
    }

    private void dispatch(Req r, HttpExchange ex) throws IOException {
        String p = r.path;
        if (p.equals("files") || p.startsWith("files/") || (p.isEmpty() && r.method.equals("POST"))) {
            files(r, ex);
            return;
        }
        JsonElement plain = p.startsWith("sns/") ? accounts.wechat(r) : catalog.siteFile(p);
        if (plain != null) {
            send(ex, 200, "application/json;charset=UTF-8", G.toJson(plain).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Route rt = find(r);
        if (rt == null) {
            send(ex, 404, "application/json;charset=UTF-8", bytes(reply(r, 404, "接口不存在", null)));
            return;
        }
        String token = r.bearer();
        Accounts.User u = token == null ? null : accounts.userOfToken(token);
        JsonObject out;
        if (rt.access != Access.NO_TOKEN && token != null && u == null) {
            out = fail(401, "无效的访问令牌!");
        } else if (rt.access == Access.USER && u == null) {
            out = fail(401, "认证失败,请重新登录!");
        } else {
            out = rt.handler.handle(r, u);
        }
        out.addProperty("path", "/" + p);
        out.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        send(ex, r.status, "application/json;charset=UTF-8", bytes(out));
    }

    private Route find(Req r) {
        String[] segs = r.path.split("/");
        for (Route rt : routes) {
            if (!rt.method.equals(r.method) || rt.segs.length != segs.length) continue;
            boolean match = true;
            for (int i = 0; i < segs.length && match; i++) {
                match = rt.segs[i].equals("*") || rt.segs[i].equals(segs[i]);
            }
            if (match) {
                r.arg = rt.segs[segs.length - 1].equals("*") ? segs[segs.length - 1] : null;
                return rt;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- files

    /** POST files/KEY (raw body) or a multipart form (fields key, file) to / or files; GET files/KEY. */
    private void files(Req r, HttpExchange ex) throws IOException {
        String key = r.path.startsWith("files/") ? r.path.substring(6) : "";
        if (r.method.equals("GET")) {
            byte[] b = files.get(key);
            if (b != null) send(ex, 200, fileTypes.get(key), b);
            else if (!key.isEmpty()) send(ex, 200, "image/png", png(key));
            else send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = r.header("Content-Type");
        byte[] data = r.body;
        if (type != null && type.startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = multipart(r.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            data = parts.getOrDefault("file", new byte[0]);
            if (parts.containsKey("key")) key = new String(parts.get("key"), StandardCharsets.UTF_8);
            type = null;
        }
        if (data.length == 0) {
            send(ex, 400, "application/json", bytes(obj("error", "empty file")));
            return;
        }
        String hash = Accounts.md5hex(data);
        if (key.isEmpty()) key = hash;
        files.put(key, data);
        fileTypes.put(key, type != null ? type : data.length > 3 && data[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
        ex.getResponseHeaders().add("X-Reqid", hash);
        send(ex, 200, "application/json", bytes(obj("key", key, "hash", hash, "url", base + "files/" + key)));
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1); // byte-for-byte
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int at = part.indexOf("name=\"");
            if (head < 0 || at < 0 || at > head) continue;
            String name = part.substring(at + 6, part.indexOf('"', at + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** A small solid-colour PNG, its colour taken from the name, for images nobody uploaded. */
    static byte[] png(String name) {
        int h = name.hashCode();
        int rgb = (120 + (h & 0x7f)) << 16 | (120 + (h >> 7 & 0x7f)) << 8 | (120 + (h >> 14 & 0x7f));
        int w = 64;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < w; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(int4(data.length));
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonObject ok(Object data) {
        return envelope(200, "操作成功", data);
    }

    static JsonObject fail(int code, String message) {
        return envelope(code, message, null);
    }

    static JsonObject envelope(int code, String message, Object data) {
        return obj("code", code, "message", message, "data", data, "httpStatus", code < 600 ? code : 200);
    }

    private static JsonObject reply(Req r, int code, String message, Object data) {
        JsonObject o = envelope(code, message, data);
        o.addProperty("path", "/" + r.path);
        return o;
    }

    private static byte[] bytes(JsonElement e) {
        return G.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** One request: method, decoded path without the leading slash, query, body. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        private final HttpExchange ex;
        private JsonObject json;
        String arg;
        int status = 200;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getPath();
            while (p.startsWith("/")) p = p.substring(1);
            path = p;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) query.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v.trim();
        }

        int qInt(String name, int dflt) {
            try {
                return Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String bearer() {
            String h = header("Authorization");
            return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null;
        }

        /** The body as a JSON object; an empty or non-object body reads as {}. */
        JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        String field(String name) {
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        }
    }
}
