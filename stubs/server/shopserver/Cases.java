// Replacement for the app's REST server (a local stand-in, not the real one): design cases
// (platformArticle) with their specs and places, comments and replies on them (article), likes of
// cases, comments and replies (platformProductGive), collects (platformProductCollect, for every
// type), the chat statistics of a user (platformUser statistics), and the places a case may name
// (platformRegion). Kept in memory per server; the spec groups and places are data/cases.json.
// Case status: 1 published, 2 draft.
package shopserver;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

final class Cases {
    static final class Case {
        String id;
        Accounts.User owner;
        String title;
        String content;
        String image;
        String villageName;
        JsonArray spec = new JsonArray();
        int status = 1;
    }

    static final class Comment {
        String id;
        Case of;
        Accounts.User from;
        String text;
        String time = now();
        final List<Reply> replies = new ArrayList<>();
    }

    static final class Reply {
        String id;
        Comment on;
        Accounts.User from;
        Accounts.User to;
        String text;
        String time = now();
    }

    /** A collect of a user: type 1 product, 2 dealer product, 3 case. */
    static final class Collect {
        String id;
        String userId;
        String type;
        String targetId;
    }

    private static final Map<Accounts, Cases> BY_SERVER = new WeakHashMap<>();
    private final JsonArray specs;
    private final JsonArray villages;
    private final Map<String, Case> cases = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Reply> replies = new HashMap<>();
    /** "type:targetId" of a like (3 case, 4 comment, 5 reply) to the ids of the users who gave it. */
    private final Map<String, Set<String>> gives = new HashMap<>();
    private final List<Collect> collects = new ArrayList<>();
    /** userId to how many chats were started with them. */
    private final Map<String, Integer> chats = new HashMap<>();
    /** The users these paths have met, by id (case authors, commenters). */
    private final Map<String, Accounts.User> users = new HashMap<>();
    private long nextCase = 6001;
    private long nextComment = 7001;
    private long nextReply = 9001;
    private long nextCollect = 4001;

    private final Accounts accounts;

    private Cases(Accounts accounts) {
        this.accounts = accounts;
        try (InputStream in = Cases.class.getResourceAsStream("/shopserver/data/cases.json")) {
            if (in == null) throw new IllegalStateException("missing resource /shopserver/data/cases.json");
            JsonObject data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            specs = data.getAsJsonArray("specs");
            villages = data.getAsJsonArray("villages");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The one store of a server (its Accounts), so other areas can read the cases and collects too. */
    static synchronized Cases of(Accounts accounts) {
        return BY_SERVER.computeIfAbsent(accounts, Cases::new);
    }

    // ---------------------------------------------------------------- cases

    /** consumer/api/platformArticle/myArticle: the user's cases of one status, newest first. */
    JsonObject mine(ShopServer.Req r, Accounts.User u) {
        String status = r.q("status");
        return ok(page(r, newest(cases), c -> c.owner == u && (status.isEmpty() || status.equals(String.valueOf(c.status))),
                this::caseJson, "records"));
    }

    /**
     * getArticleDataPagingQuery: published cases, newest first; title matches a part of the title,
     * specItem ("户型@三居,风格@北欧风") names spec items that must all be checked.
     */
    JsonObject page(ShopServer.Req r, Accounts.User u) {
        String title = r.q("title");
        List<String> wanted = new ArrayList<>();
        for (String s : r.q("specItem").split(",")) if (!s.isBlank()) wanted.add(s.trim());
        return ok(page(r, newest(cases), c -> c.status == 1 && (title.isEmpty() || c.title.contains(title))
                && specItems(c).containsAll(wanted), this::listJson, "list"));
    }

    /** queryMyArticleById/{id}: a case, published or a draft (the app asks without its token). */
    JsonObject byId(ShopServer.Req r, Accounts.User u) {
        Case c = cases.get(r.arg);
        return c == null ? fail(404, "案例不存在") : ok(caseJson(c));
    }

    /** getArticleSpecData: the spec groups a case chooses from, nothing checked. */
    JsonObject specs(ShopServer.Req r, Accounts.User u) {
        return ok(specs.deepCopy());
    }

    /** userApplyArticle: a new case (UpCaseModel), published (status 1) or a draft (2). */
    JsonObject apply(ShopServer.Req r, Accounts.User u) {
        Case c = new Case();
        c.owner = u;
        String error = setCase(r.json(), c);
        if (error != null) return fail(400, error);
        c.id = String.valueOf(nextCase++);
        cases.put(c.id, c);
        users.put(u.id, u);
        return ok(c.id);
    }

    /** userModifyArticle: the whole case again (UpCaseModel2), under its articleId. */
    JsonObject modify(ShopServer.Req r, Accounts.User u) {
        Case old = cases.get(r.field("articleId"));
        if (old == null || old.owner != u) return fail(404, "案例不存在");
        Case edit = new Case();
        edit.id = old.id;
        edit.owner = u;
        String error = setCase(r.json(), edit);
        if (error != null) return fail(400, error);
        cases.put(edit.id, edit);
        comments.values().forEach(m -> m.of = m.of == old ? edit : m.of);
        return ok(edit.id);
    }

    /** removeMyInfo/{articleId}: the case goes with its comments, replies, likes and collects. */
    JsonObject remove(ShopServer.Req r, Accounts.User u) {
        Case c = cases.get(r.arg);
        if (c == null || c.owner != u) return fail(404, "案例不存在");
        cases.remove(c.id);
        comments.values().removeIf(m -> {
            if (m.of != c) return false;
            m.replies.forEach(p -> gives.remove("5:" + p.id));
            m.replies.forEach(p -> replies.remove(p.id));
            gives.remove("4:" + m.id);
            return true;
        });
        gives.remove("3:" + c.id);
        collects.removeIf(k -> k.type.equals("3") && k.targetId.equals(c.id));
        return ok(null);
    }

    /** getArticleDataPagingQueryNum/{id}: comments, collects and likes of a case. */
    JsonObject counts(ShopServer.Req r, Accounts.User u) {
        Case c = cases.get(r.arg);
        if (c == null) return fail(404, "案例不存在");
        return ok(counts(c));
    }

    /** platformRegion/getSearchVillageSuggest: places whose name or region holds the text. */
    JsonObject villages(ShopServer.Req r, Accounts.User u) {
        String text = r.q("fullText");
        JsonArray out = new JsonArray();
        for (JsonElement e : villages) {
            JsonObject v = e.getAsJsonObject();
            String region = str(v, "province") + str(v, "city") + str(v, "area");
            if (!text.isEmpty() && (str(v, "name").contains(text) || region.contains(text)) && out.size() < 20) out.add(v);
        }
        return ok(out);
    }

    private String setCase(JsonObject b, Case c) {
        c.title = str(b, "title");
        c.content = str(b, "content");
        c.image = str(b, "image");
        c.villageName = str(b, "villageId");
        String status = str(b, "status");
        if (c.title.isEmpty()) return "请输入案例标题";
        if (!status.isEmpty() && !status.matches("[12]")) return "状态参数错误";
        c.status = status.isEmpty() ? 1 : Integer.parseInt(status);
        JsonElement spec = b.get("specDate");
        if (spec != null && spec.isJsonPrimitive()) spec = JsonParser.parseString(spec.getAsString());
        if (spec != null && spec.isJsonArray()) {
            for (JsonElement g : spec.getAsJsonArray()) {
                if (!g.isJsonObject() || !g.getAsJsonObject().has("items")) continue;
                JsonArray items = new JsonArray();
                for (JsonElement i : g.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    boolean check = item.has("check") ? item.get("check").getAsBoolean()
                            : item.has("isCheck") && item.get("isCheck").getAsBoolean();
                    items.add(obj("specItemName", str(item, "specItemName"), "check", check));
                }
                c.spec.add(obj("specName", str(g.getAsJsonObject(), "specName"), "items", items));
            }
        }
        return null;
    }

    /** The checked spec items of a case as "specName@itemName". */
    private static List<String> specItems(Case c) {
        List<String> out = new ArrayList<>();
        for (JsonElement g : c.spec) {
            for (JsonElement i : g.getAsJsonObject().getAsJsonArray("items")) {
                if (i.getAsJsonObject().get("check").getAsBoolean()) {
                    out.add(str(g.getAsJsonObject(), "specName") + "@" + str(i.getAsJsonObject(), "specItemName"));
                }
            }
        }
        return out;
    }

    /** A case as myArticle, queryMyArticleById and the other areas' beans read it. */
    private JsonObject caseJson(Case c) {
        JsonObject o = obj("articleId", c.id, "userId", c.owner.id, "nickName", c.owner.nickName, "avatar", c.owner.avatar,
                "title", c.title, "content", c.content, "image", c.image, "specDate", c.spec.toString(),
                "villageName", c.villageName, "status", c.status);
        counts(c).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private JsonObject listJson(Case c) {
        JsonObject o = caseJson(c);
        JsonArray items = new JsonArray();
        specItems(c).forEach(items::add);
        o.add("specItem", items);
        return o;
    }

    private JsonObject counts(Case c) {
        long said = comments.values().stream().filter(m -> m.of == c).count();
        long kept = collects.stream().filter(k -> k.type.equals("3") && k.targetId.equals(c.id)).count();
        return obj("articleCount", said, "collectCount", kept, "giveCount", gives.getOrDefault("3:" + c.id, Set.of()).size());
    }

    /** One case as the app reads it, or null (for favourites and the designer's page). */
    JsonObject article(String id) {
        Case c = cases.get(id);
        return c == null ? null : caseJson(c);
    }

    /** The published cases of one user, newest first (for the designer's page). */
    List<JsonObject> articlesOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (Case c : newest(cases)) if (c.owner.id.equals(userId) && c.status == 1) out.add(caseJson(c));
        return out;
    }

    // ---------------------------------------------------------------- comments and replies

    /** article/getArticleCommentAndReply: a case's comments, newest first, each with its replies. */
    JsonObject comments(ShopServer.Req r, Accounts.User u) {
        String viewer = u != null ? u.id : r.q("userId");
        List<Comment> all = new ArrayList<>(comments.values());
        Collections.reverse(all);
        all.removeIf(m -> !m.of.id.equals(r.q("articleId")));
        int limit = Math.max(1, r.qInt("limit", 40));
        int from = (Math.max(1, r.qInt("page", 1)) - 1) * limit;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) {
            Comment m = all.get(i);
            JsonArray rs = new JsonArray();
            for (Reply p : m.replies) {
                rs.add(obj("commentId", m.id, "replyId", p.id, "toUserId", p.to.id, "toNickName", p.to.nickName,
                        "fromUserId", p.from.id, "fromNickName", p.from.nickName, "fromAvatar", p.from.avatar,
                        "replyMsg", p.text, "createTime", p.time, "isZan", gave("5:" + p.id, viewer),
                        "zanCount", gives.getOrDefault("5:" + p.id, Set.of()).size()));
            }
            out.add(obj("commentId", m.id, "userId", m.from.id, "nickName", m.from.nickName, "avatar", m.from.avatar,
                    "replyMsg", m.text, "createTime", m.time, "isZan", gave("4:" + m.id, viewer),
                    "zanCount", gives.getOrDefault("4:" + m.id, Set.of()).size(), "articleReplys", rs));
        }
        return ok(out);
    }

    /** article/addComments {articleId, replyMsg}: the author is told. */
    JsonObject addComment(ShopServer.Req r, Accounts.User u) {
        Case c = cases.get(r.field("articleId"));
        if (c == null || c.status != 1) return fail(404, "案例不存在");
        if (r.field("replyMsg").isEmpty()) return fail(400, "请输入评论内容");
        Comment m = new Comment();
        m.id = String.valueOf(nextComment++);
        m.of = c;
        m.from = u;
        m.text = r.field("replyMsg");
        comments.put(m.id, m);
        users.put(u.id, u);
        if (Messages.current != null) Messages.current.comment(u, c.owner.id, m.text, caseJson(c));
        return ok(m.id);
    }

    /** article/addReply {commentId, replyMsg, toUserId}: the user replied to is told. */
    JsonObject addReply(ShopServer.Req r, Accounts.User u) {
        Comment m = comments.get(r.field("commentId"));
        if (m == null) return fail(404, "评论不存在");
        if (r.field("replyMsg").isEmpty()) return fail(400, "请输入回复内容");
        Accounts.User to = users.getOrDefault(r.field("toUserId"), m.from);
        Reply p = new Reply();
        p.id = String.valueOf(nextReply++);
        p.on = m;
        p.from = u;
        p.to = to;
        p.text = r.field("replyMsg");
        m.replies.add(p);
        replies.put(p.id, p);
        users.put(u.id, u);
        if (Messages.current != null) Messages.current.reply(u, to.id, p.text, caseJson(m.of));
        return ok(p.id);
    }

    // ---------------------------------------------------------------- likes, collects, statistics

    /** platformProductGive/saveOrupdateGive {targetId, type 3 case, 4 comment, 5 reply}: toggles the like. */
    JsonObject give(ShopServer.Req r, Accounts.User u) {
        String type = r.field("type");
        String target = r.field("targetId");
        boolean exists = type.equals("3") ? cases.containsKey(target)
                : type.equals("4") ? comments.containsKey(target) : type.equals("5") && replies.containsKey(target);
        if (!exists) return fail(404, "点赞对象不存在");
        Set<String> who = gives.computeIfAbsent(type + ":" + target, k -> new HashSet<>());
        boolean liked = who.add(u.id) || !who.remove(u.id);
        return ok(obj("status", liked ? 1 : 0));
    }

    /** platformProductGive/isGive {targetId, type}: "true" or "false". */
    JsonObject isGive(ShopServer.Req r, Accounts.User u) {
        return ok(String.valueOf(gave(r.field("type") + ":" + r.field("targetId"), u.id) == 1));
    }

    /** platformProductGive/insertGiveAndCollectLog ?toUserId, type 1 like, 2 collect: the owner is told. */
    JsonObject log(ShopServer.Req r, Accounts.User u) {
        int type = r.qInt("type", 0);
        if (type != 1 && type != 2) return fail(400, "类型参数错误");
        if (Messages.current != null) Messages.current.give(u, r.q("toUserId"), type);
        return ShopServer.envelope(200, "操作成功", null);
    }

    /** platformProductCollect/saveOrupdateCollect {targetId, type}: toggles the collect. */
    JsonObject collect(ShopServer.Req r, Accounts.User u) {
        String type = r.field("type");
        String target = r.field("targetId");
        if (target.isEmpty() || !type.matches("[123]")) return fail(400, "收藏参数错误");
        if (type.equals("3") && !cases.containsKey(target)) return fail(404, "案例不存在");
        Collect k = find(u.id, type, target);
        if (k != null) {
            collects.remove(k);
            return ok(obj("status", 0));
        }
        k = new Collect();
        k.id = String.valueOf(nextCollect++);
        k.userId = u.id;
        k.type = type;
        k.targetId = target;
        collects.add(k);
        return ok(obj("status", 1));
    }

    /** platformProductCollect/isCollectProduct {targetId, type}: "true" or "false". */
    JsonObject isCollect(ShopServer.Req r, Accounts.User u) {
        return ok(String.valueOf(find(u.id, r.field("type"), r.field("targetId")) != null));
    }

    /** The user's collects of one type, newest first (for the favourites list). */
    List<Collect> collectsOf(String userId, String type) {
        List<Collect> out = new ArrayList<>();
        for (int i = collects.size() - 1; i >= 0; i--) {
            Collect k = collects.get(i);
            if (k.userId.equals(userId) && k.type.equals(type)) out.add(k);
        }
        return out;
    }

    /** Removes one of the user's collects by its id (for the favourites list); false when it has none. */
    boolean removeCollect(String userId, String collectId) {
        return collects.removeIf(k -> k.id.equals(collectId) && k.userId.equals(userId));
    }

    private Collect find(String userId, String type, String target) {
        for (Collect k : collects) {
            if (k.userId.equals(userId) && k.type.equals(type) && k.targetId.equals(target)) return k;
        }
        return null;
    }

    /** platformUser/addStatistics/{userId}: a chat with that user starts; the app asks without a token. */
    JsonObject addStatistics(ShopServer.Req r, Accounts.User u) {
        chats.merge(r.arg, 1, Integer::sum);
        return ShopServer.envelope(200, "操作成功", null);
    }

    /** platformUser/queryStatistics/{userId}: the user's name, avatar and how many have chatted with them. */
    JsonObject statistics(ShopServer.Req r, Accounts.User u) {
        if (u != null) users.put(u.id, u);
        Accounts.User who = users.containsKey(r.arg) ? users.get(r.arg) : accounts.user(r.arg);
        if (who == null) return fail(404, "用户不存在");
        return ok(obj("nickname", who.nickName, "avatar", who.avatar,
                "communicateNum", String.valueOf(chats.getOrDefault(who.id, 0))));
    }

    // ---------------------------------------------------------------- helpers

    private int gave(String key, String userId) {
        return userId != null && gives.getOrDefault(key, Set.of()).contains(userId) ? 1 : 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static <T> List<T> newest(Map<String, T> all) {
        List<T> list = new ArrayList<>(all.values());
        Collections.reverse(list);
        return list;
    }

    /** Page `page` (from 1) of `limit` (default 20) among those that pass, under the given list name. */
    private static <T> JsonObject page(ShopServer.Req r, List<T> all, Predicate<T> keep, Function<T, JsonObject> json,
            String name) {
        List<T> hits = new ArrayList<>();
        for (T t : all) if (keep.test(t)) hits.add(t);
        int page = Math.max(1, r.qInt("page", 1));
        int limit = Math.max(1, r.qInt("limit", 20));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(hits.size(), page * limit); i++) records.add(json.apply(hits.get(i)));
        return obj(name, records, "total", hits.size(), "size", limit, "current", page);
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }
}
