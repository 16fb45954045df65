// Replacement for the app's REST server (a local stand-in, not the real one): the catalogue,
// read from data/catalog.json and data/site.json, and the queries the home, category, brand,
// designer, search and product screens make, the signed-in users' search history (in memory),
// plus the JSON files the app fetches by URL.
package shopserver;

import static shopserver.ShopServer.G;
import static shopserver.ShopServer.envelope;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

final class Catalog {
    static final class Cat {
        int id;
        String name;
        String pic;
        boolean hot;
        List<Cat> children = new ArrayList<>();
        transient Cat parent;
    }

    static final class Brand {
        String id, name, initials, logo, country, city;
        boolean hot;
    }

    static final class Designer {
        String id, name, initials, avatar, country, city, profile;
        boolean hot;
    }

    static final class Param {
        String name, text, img;
    }

    static final class Product {
        String id, name, brand, designer, series, year, price, createTime, content;
        int category;
        List<String> images = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<Param> params = new ArrayList<>();
        JsonObject sku;
        boolean recommend, hot, custom, isNew;
    }

    private static final class Data {
        List<Cat> categories;
        List<Brand> brands;
        List<Designer> designers;
        List<Product> products;
    }

    private static final class Position {
        String name;
        JsonArray items;
    }

    private static final class Site {
        Map<String, Position> positions;
        JsonObject caseBanner;
        List<String> activityImages;
        JsonArray contracts, config, coupons, banks;
    }

    private final Data data;
    private final Site site;
    private final Map<Integer, Cat> cats = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();

    Catalog(String base) {
        data = G.fromJson(load("catalog.json", base), Data.class);
        site = G.fromJson(load("site.json", base), Site.class);
        for (Cat big : data.categories) {
            index(big, null);
        }
    }

    private void index(Cat c, Cat parent) {
        c.parent = parent;
        cats.put(c.id, c);
        for (Cat child : c.children) index(child, c);
    }

    /** A data file with its "/files/..." image paths made absolute on this server. */
    private static String load(String name, String base) {
        try (InputStream in = Catalog.class.getResourceAsStream("/shopserver/data/" + name)) {
            if (in == null) throw new IllegalStateException("missing resource /shopserver/data/" + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"/files/", "\"" + base + "files/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- home

    JsonObject position(ShopServer.Req r, Accounts.User u) {
        Position p = site.positions.get(r.arg);
        if (p == null) return fail(404, "广告位不存在");
        return ok(obj("positionId", r.arg, "name", p.name, "content", G.toJson(p.items)));
    }

    /** Hot leaf categories, named "big@middle@small" as FenLeiAdapter splits them. */
    JsonObject hotCategories(ShopServer.Req r, Accounts.User u) {
        JsonArray out = new JsonArray();
        for (Cat c : cats.values().stream().sorted(Comparator.comparingInt(c -> c.id)).toList()) {
            if (c.hot && c.children.isEmpty() && c.parent != null && c.parent.parent != null) {
                out.add(obj("categoryId", c.id, "categoryName", c.parent.parent.name + "@" + c.parent.name + "@" + c.name,
                        "categoryPic", c.pic));
            }
        }
        return ok(out);
    }

    /** type 0: the recommended products; otherwise all, most viewed first. Ten a page. */
    JsonObject recommend(ShopServer.Req r, Accounts.User u) {
        List<Product> list = new ArrayList<>(data.products);
        if (r.qInt("type", 0) == 0) {
            list.removeIf(p -> !p.recommend);
        } else {
            list.sort(Comparator.comparingInt((Product p) -> views.getOrDefault(p.id, 0)).reversed());
        }
        return ok(cards(page(list, r.qInt("page", 1), 10)));
    }

    JsonObject hotBrands(ShopServer.Req r, Accounts.User u) {
        JsonArray out = new JsonArray();
        data.brands.stream().filter(b -> b.hot).forEach(b -> out.add(brandJson(b)));
        return ok(out);
    }

    JsonObject hotDesigners(ShopServer.Req r, Accounts.User u) {
        JsonArray out = new JsonArray();
        data.designers.stream().filter(d -> d.hot).forEach(d -> out.add(designerJson(d)));
        return ok(out);
    }

    // ---------------------------------------------------------------- categories

    JsonObject categoryTree(ShopServer.Req r, Accounts.User u) {
        JsonArray tree = new JsonArray();
        for (Cat big : data.categories) {
            JsonArray mids = new JsonArray();
            for (Cat mid : big.children) {
                JsonArray leaves = new JsonArray();
                for (Cat leaf : mid.children) {
                    leaves.add(obj("categoryId", leaf.id, "categoryName", leaf.name, "categoryPic", leaf.pic,
                            "parentId", mid.id, "bigName", big.name, "middleName", mid.name));
                }
                // The app's bean names this list childrenX; both names carry it.
                mids.add(obj("categoryId", mid.id, "categoryName", mid.name, "categoryPic", mid.pic, "parentId", big.id,
                        "bigName", big.name, "children", leaves, "childrenX", leaves));
            }
            tree.add(obj("categoryId", big.id, "categoryName", big.name, "categoryPic", big.pic, "children", mids));
        }
        return ok(obj("tree", tree));
    }

    /** The leaf categories under a second-level one. */
    JsonObject thirdLevel(ShopServer.Req r, Accounts.User u) {
        JsonArray out = new JsonArray();
        Cat mid = r.arg.matches("\\d+") ? cats.get(Integer.parseInt(r.arg)) : null;
        if (mid != null) {
            for (Cat c : mid.children) {
                out.add(obj("categoryId", String.valueOf(c.id), "categoryName", c.name, "categoryPic", c.pic,
                        "parentId", String.valueOf(mid.id), "isCheck", false));
            }
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- brands and designers

    JsonObject brandPage(ShopServer.Req r, Accounts.User u) {
        return ok(pageOf(r, data.brands, b -> b.id, b -> b.initials, b -> b.name, "brandNameInitials", "brandName",
                this::brandJson));
    }

    JsonObject designerPage(ShopServer.Req r, Accounts.User u) {
        return ok(pageOf(r, data.designers, d -> d.id, d -> d.initials, d -> d.name, "designerNameInitials",
                "designerName", this::designerJson));
    }

    /** Filter by initial letter or by a part of the name, sort by id (order asc/desc), page. */
    private <T> JsonArray pageOf(ShopServer.Req r, List<T> all, Function<T, String> id, Function<T, String> initials,
            Function<T, String> name, String initialsParam, String nameParam, Function<T, JsonObject> json) {
        String ini = r.q(initialsParam);
        String part = r.q(nameParam).toLowerCase();
        List<T> list = new ArrayList<>(all);
        list.removeIf(t -> !ini.isEmpty() && !initials.apply(t).equalsIgnoreCase(ini)
                || !name.apply(t).toLowerCase().contains(part));
        Comparator<T> byId = Comparator.comparingLong(t -> Long.parseLong(id.apply(t)));
        list.sort(r.q("order").equals("desc") ? byId.reversed() : byId);
        JsonArray out = new JsonArray();
        page(list, r.qInt("page", 1), r.qInt("limit", 10)).forEach(t -> out.add(json.apply(t)));
        return out;
    }

    private JsonObject brandJson(Brand b) {
        return obj("brandId", b.id, "brandName", b.name, "brandNameInitials", b.initials, "brandUrl", b.logo,
                "countryName", b.country, "cityName", b.city, "status", 1,
                "brandProductExtensionList", extensions(p -> b.name.equals(p.brand)));
    }

    private JsonObject designerJson(Designer d) {
        Set<String> categories = new LinkedHashSet<>();
        data.products.stream().filter(p -> d.name.equals(p.designer)).forEach(p -> categories.add(path(p)[0]));
        return obj("designerId", d.id, "designerName", d.name, "designerNameInitials", d.initials, "designerUrl", d.avatar,
                "designerAvatarQiniu", d.avatar, "designerProfile", d.profile, "countryName", d.country,
                "cityName", d.city, "status", 1, "categoryName", categories,
                "brandProductExtensionList", extensions(p -> d.name.equals(p.designer)));
    }

    private JsonArray extensions(Predicate<Product> which) {
        JsonArray out = new JsonArray();
        for (Product p : data.products) {
            if (which.test(p)) {
                out.add(obj("productId", p.id, "productName", p.name, "productUrl", G.toJson(attachments(p)),
                        "isHot", p.hot ? 1 : 0, "isNew", p.isNew ? 1 : 0, "isRecommend", p.recommend ? 1 : 0));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- search

    /**
     * Text and category filters pick the products the facets (aggs) count (a third-level category by
     * name, or by id as a category coupon's scope gives it); brand, designer,
     * series, year and price then narrow the list. Multi-valued filters are comma lists.
     */
    JsonObject search(ShopServer.Req r, Accounts.User u) {
        String full = r.q("fullText").toLowerCase();
        String name = r.q("productName").toLowerCase();
        Set<String> bigs = set(r.q("firstCategoryName"));
        Set<String> mids = set(r.q("secondSecondName"));
        Set<String> leaves = set(r.q("thereSecondName"));
        List<Product> query = new ArrayList<>();
        for (Product p : data.products) {
            String[] path = path(p);
            if (full.isEmpty() || text(p).contains(full)) {
                if (p.name.toLowerCase().contains(name) && in(bigs, path[0]) && in(mids, path[1])
                        && (in(leaves, path[2]) || leaves.contains(String.valueOf(p.category)))) {
                    query.add(p);
                }
            }
        }
        Set<String> brands = set(r.q("brandName"));
        Set<String> designers = set(r.q("designer"));
        Set<String> series = set(r.q("series"));
        Set<String> years = set(r.q("year"));
        BigDecimal[] range = range(r.q("price"));
        List<Product> hits = new ArrayList<>();
        for (Product p : query) {
            if (in(brands, p.brand) && in(designers, p.designer) && in(series, p.series) && in(years, p.year)
                    && (range == null || priced(p) && price(p).compareTo(range[0]) >= 0 && price(p).compareTo(range[1]) <= 0)) {
                hits.add(p);
            }
        }
        Comparator<Product> order = switch (r.q("sort")) {
            case "shopPrice" -> Comparator.comparing(Catalog::price);
            case "createTime" -> Comparator.comparing((Product p) -> p.createTime);
            default -> Comparator.comparingLong((Product p) -> Long.parseLong(p.id));
        };
        hits.sort(r.q("order").equals("desc") ? order.reversed() : order);
        int page = r.qInt("page", 1);
        int limit = r.qInt("limit", 10);
        return ok(obj("list", cards(page(hits, page, limit)), "total", hits.size(), "page", page, "limit", limit,
                "aggs", aggs(query)));
    }

    private JsonObject aggs(List<Product> products) {
        Map<String, Map<String, Set<String>>> tree = new LinkedHashMap<>();
        for (Product p : products) {
            String[] path = path(p);
            tree.computeIfAbsent(path[0], k -> new LinkedHashMap<>()).computeIfAbsent(path[1], k -> new LinkedHashSet<>())
                    .add(path[2]);
        }
        JsonArray categoryTree = new JsonArray();
        tree.forEach((big, midMap) -> {
            JsonArray mids = new JsonArray();
            midMap.forEach((mid, leafSet) -> {
                JsonArray leaves = new JsonArray();
                leafSet.forEach(leaf -> leaves.add(obj("categoryName", leaf)));
                mids.add(obj("categoryName", mid, "children", leaves));
            });
            categoryTree.add(obj("categoryName", big, "children", mids));
        });
        return obj("brandNameGroup", group(products, p -> p.brand), "designerGroup", group(products, p -> p.designer),
                "seriesGroup", group(products, p -> p.series), "year", group(products, p -> p.year),
                "categoryTree", categoryTree);
    }

    private static JsonArray group(List<Product> products, Function<Product, String> key) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        products.forEach(p -> counts.merge(key.apply(p), 1, Integer::sum));
        JsonArray out = new JsonArray();
        counts.forEach((k, n) -> out.add(obj("key", k, "doc_count", n, "isCheck", false)));
        return out;
    }

    /** Names of products, brands, designers, series and categories that contain the text. */
    JsonObject suggest(ShopServer.Req r, Accounts.User u) {
        String t = r.arg.trim().toLowerCase();
        Set<String> names = new LinkedHashSet<>();
        for (Product p : data.products) {
            names.add(p.name);
            names.add(p.brand);
            names.add(p.designer);
            names.add(p.series);
            names.addAll(Arrays.asList(path(p)));
        }
        JsonArray out = new JsonArray();
        names.stream().filter(n -> !t.isEmpty() && n.toLowerCase().contains(t)).limit(10).forEach(out::add);
        return ok(out);
    }

    // ---------------------------------------------------------------- product

    JsonObject productInfo(ShopServer.Req r, Accounts.User u) {
        Product p = product(r.arg);
        if (p == null) return fail(404, "商品不存在");
        JsonObject product = card(p);
        product.addProperty("content", p.content);
        product.addProperty("categoryId", String.valueOf(p.category));
        product.addProperty("views", views.getOrDefault(p.id, 0));
        JsonArray attrs = new JsonArray();
        for (Param pa : p.params) {
            attrs.add(obj("attributeName", pa.name, "attrValue", G.toJson(obj("text_value", pa.text, "src_value", pa.img))));
        }
        JsonArray labels = new JsonArray();
        p.labels.forEach(l -> labels.add(obj("name", l)));
        Brand b = data.brands.stream().filter(x -> x.name.equals(p.brand)).findFirst().orElse(null);
        Designer d = data.designers.stream().filter(x -> x.name.equals(p.designer)).findFirst().orElse(null);
        return ok(obj("product", product,
                "skuData", p.sku == null ? "" : G.toJson(p.sku),
                "configData", G.toJson(List.of(obj("groupName", "商品参数", "children", attrs))),
                "label", G.toJson(labels),
                "brand", b == null ? new JsonObject() : brandJson(b),
                "platformDesigner", d == null ? new JsonObject() : designerJson(d),
                "servicesProduct", obj("servicesName", p.series,
                        "brandProductExtensionList", extensions(x -> p.series.equals(x.series)))));
    }

    JsonObject addView(ShopServer.Req r, Accounts.User u) {
        Product p = product(r.arg);
        if (p == null) return fail(404, "商品不存在");
        return envelope(200, "操作成功", obj("views", views.merge(p.id, 1, Integer::sum)));
    }

    // ---------------------------------------------------------------- search history

    private static final class History {
        String historyId, userId, searchContent;
    }

    /** Every user's kept searches, oldest first. */
    private final List<History> history = new ArrayList<>();
    private long historySeq;

    /** The user's searches ("text@type" as the app writes them), newest first, a page of them. */
    JsonObject historyPage(ShopServer.Req r, Accounts.User u) {
        List<History> mine = new ArrayList<>();
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).userId.equals(u.id)) mine.add(history.get(i));
        }
        JsonArray records = new JsonArray();
        int page = r.qInt("page", 1);
        int limit = r.qInt("limit", 10);
        page(mine, page, limit).forEach(h -> records.add(obj("historyId", h.historyId, "searchContent", h.searchContent)));
        return ok(obj("records", records, "total", mine.size(), "current", page, "size", limit));
    }

    /** Keeps each entry of searchContent that the user hasn't kept yet, as the app's local store does. */
    JsonObject historyAdd(ShopServer.Req r, Accounts.User u) {
        JsonElement list = r.json().get("searchContent");
        if (list == null || !list.isJsonArray()) return fail(400, "搜索内容不能为空");
        for (JsonElement e : list.getAsJsonArray()) {
            String text = e.isJsonNull() ? "" : e.getAsString().trim();
            if (text.isEmpty() || history.stream().anyMatch(h -> h.userId.equals(u.id) && h.searchContent.equals(text))) {
                continue;
            }
            History h = new History();
            h.historyId = String.valueOf(++historySeq);
            h.userId = u.id;
            h.searchContent = text;
            history.add(h);
        }
        return ok(null);
    }

    /** Removes the user's entries whose ids are listed in ids. */
    JsonObject historyRemove(ShopServer.Req r, Accounts.User u) {
        JsonElement ids = r.json().get("ids");
        if (ids == null || !ids.isJsonArray()) return fail(400, "ids不能为空");
        Set<String> wanted = new HashSet<>();
        ids.getAsJsonArray().forEach(e -> wanted.add(e.getAsString()));
        history.removeIf(h -> h.userId.equals(u.id) && wanted.contains(h.historyId));
        return ok(null);
    }

    // ---------------------------------------------------------------- files fetched by URL

    /** The JSON files the app fetches by absolute URL, by path; null for other paths. */
    JsonElement siteFile(String path) {
        switch (path) {
            case "banner713.json":
                return site.caseBanner;
            case "818banner.json": {
                JsonArray images = new JsonArray();
                site.activityImages.forEach(i -> images.add(obj("image", i)));
                return obj("data", images);
            }
            case "shop.json": {
                JsonArray shops = new JsonArray();
                data.products.stream().filter(p -> p.custom)
                        .forEach(p -> shops.add(obj("id", p.id, "imgurl", p.images.get(0), "name", p.name)));
                return obj("shops", shops);
            }
            case "hotbrand.json": {
                JsonArray brands = new JsonArray();
                data.brands.stream().filter(b -> b.hot)
                        .forEach(b -> brands.add(obj("name", b.name, "url", b.logo, "city", b.country + " | " + b.city)));
                return obj("data", brands);
            }
            case "qiyueduo_1.json":
                return site.contracts;
            case "system/setting/getWapBasicsSetting":
                return site.config;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private Product product(String id) {
        return data.products.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    /** The product's big, middle and small category names. */
    private String[] path(Product p) {
        Cat leaf = cats.get(p.category);
        return new String[] {leaf.parent.parent.name, leaf.parent.name, leaf.name};
    }

    private String text(Product p) {
        return String.join(" ", p.name, p.brand, p.designer, p.series, p.content, String.join(" ", p.labels),
                String.join(" ", path(p))).toLowerCase();
    }

    private static JsonArray attachments(Product p) {
        JsonArray out = new JsonArray();
        p.images.forEach(i -> out.add(obj("source", i)));
        return out;
    }

    private JsonObject card(Product p) {
        JsonArray att = attachments(p);
        return obj("productId", p.id, "productName", p.name, "marketPrice", p.price, "attachment", att,
                "attachmentQiniu", G.toJson(att), "brandName", p.brand, "designer", p.designer, "series", p.series,
                "year", p.year, "createTime", p.createTime, "categoryName", String.join("@", path(p)));
    }

    private JsonArray cards(List<Product> list) {
        JsonArray out = new JsonArray();
        list.forEach(p -> out.add(card(p)));
        return out;
    }

    private static <T> List<T> page(List<T> list, int page, int limit) {
        int from = Math.max(0, (page - 1) * Math.max(limit, 1));
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + limit));
    }

    private static Set<String> set(String csv) {
        Set<String> out = new HashSet<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static boolean in(Set<String> wanted, String value) {
        return wanted.isEmpty() || wanted.contains(value);
    }

    private static boolean priced(Product p) {
        return price(p).signum() > 0;
    }

    private static BigDecimal price(Product p) {
        return p.price == null || p.price.isEmpty() ? BigDecimal.ZERO : new BigDecimal(p.price);
    }

    /** "10.00-200.00" as two bounds; null when absent or unreadable. */
    private static BigDecimal[] range(String s) {
        String[] parts = s.split("-");
        try {
            return parts.length == 2 ? new BigDecimal[] {new BigDecimal(parts[0].trim()), new BigDecimal(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
