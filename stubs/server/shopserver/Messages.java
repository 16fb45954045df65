// Replacement for the app's REST server (a local stand-in, not the real one): the messages tab.
// Likes and collects of a user's design cases, comments on them and replies to the user, told by
// the handlers that make them (give, comment, reply), and the platform notices of
// data/messages.json that every user receives as system messages; each with its read state per
// user, the unread counts, and the group administration of the IM console (v4/group_open_http_svc),
// which the in-memory IM answers.
package shopserver;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.TIMGroupOpenHttpSvc;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class Messages {
    /** The running server's messages, for the other areas' handlers that make them. */
    static volatile Messages current;

    /** One message to one user: a like or collect (kind GIVE, type 1 / 2), a comment or a reply. */
    private static final class Msg {
        final String id;
        final String kind;
        final String to;
        final String fromName;
        final String fromAvatar;
        final String text;
        final int type;
        final JsonElement article;
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        boolean seen;

        Msg(String id, String kind, String to, Accounts.User from, String text, int type, JsonElement article) {
            this.id = id;
            this.kind = kind;
            this.to = to;
            this.fromName = from.nickName;
            this.fromAvatar = from.avatar;
            this.text = text;
            this.type = type;
            this.article = article;
        }
    }

    private static final String GIVE = "give";
    private static final String COMMENT = "comment";
    private static final String REPLY = "reply";

    private final List<Msg> msgs = new ArrayList<>();
    private final JsonArray notices;
    /** "noticeIndex-userId" of the system messages each user has read. */
    private final Set<String> noticesRead = new HashSet<>();
    private int nextId = 1;

    Messages() {
        try (InputStream in = Messages.class.getResourceAsStream("/shopserver/data/messages.json")) {
            if (in == null) throw new IllegalStateException("missing resource /shopserver/data/messages.json");
            notices = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("notices");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        current = this;
    }

    // ---------------------------------------------------------------- told by other handlers

    /** from liked (type 1) or collected (type 2) a design case of owner. */
    synchronized void give(Accounts.User from, String owner, int type) {
        add(GIVE, owner, from, "", type, null);
    }

    /** from commented text on owner's design case; article is the case as the app reads it. */
    synchronized void comment(Accounts.User from, String owner, String text, JsonElement article) {
        add(COMMENT, owner, from, text, 0, article);
    }

    /** from replied text to a comment of user to; article is the case the comment is on. */
    synchronized void reply(Accounts.User from, String to, String text, JsonElement article) {
        add(REPLY, to, from, text, 0, article);
    }

    private void add(String kind, String to, Accounts.User from, String text, int type, JsonElement article) {
        if (to == null || to.equals(from.id)) return; // nobody is told of their own doing
        msgs.add(new Msg(String.valueOf(nextId++), kind, to, from, text, type, article));
    }

    // ---------------------------------------------------------------- the app's paths

    /** consumer/api/platformProductGive/pagingQuery: likes and collects of the user's cases. */
    synchronized JsonObject gives(ShopServer.Req r, Accounts.User u) {
        return ok(page(r, u, GIVE, m -> obj("id", m.id, "type", m.type, "fromUserName", b64(m.fromName),
                "fromUserAvatar", b64(m.fromAvatar), "createTime", m.time, "isSee", m.seen ? 1 : 0)));
    }

    /** consumer/api/article/getMyArticleComments */
    synchronized JsonObject comments(ShopServer.Req r, Accounts.User u) {
        return ok(page(r, u, COMMENT, m -> obj("commentId", m.id, "nickName", m.fromName, "avatar", m.fromAvatar,
                "replyMsg", m.text, "createTime", m.time, "isSee", m.seen ? 1 : 0, "article", m.article)));
    }

    /** consumer/api/article/getMyArticleReply */
    synchronized JsonObject replies(ShopServer.Req r, Accounts.User u) {
        return ok(page(r, u, REPLY, m -> obj("replyId", m.id, "fromNickName", m.fromName, "fromAvatar", m.fromAvatar,
                "replyMsg", m.text, "createTime", m.time, "isSee", m.seen ? 1 : 0, "article", m.article)));
    }

    JsonObject seeGive(ShopServer.Req r, Accounts.User u) {
        return see(u, GIVE, r.arg);
    }

    JsonObject seeComment(ShopServer.Req r, Accounts.User u) {
        return see(u, COMMENT, r.arg);
    }

    JsonObject seeReply(ShopServer.Req r, Accounts.User u) {
        return see(u, REPLY, r.arg);
    }

    private synchronized JsonObject see(Accounts.User u, String kind, String id) {
        for (Msg m : msgs) {
            if (m.id.equals(id) && m.kind.equals(kind) && m.to.equals(u.id)) {
                m.seen = true;
                return ShopServer.envelope(200, "操作成功", null);
            }
        }
        return fail(404, "消息不存在");
    }

    /** consumer/api/platformUser/xiaoxiCount: the unread likes and collects, comments, replies. */
    synchronized JsonObject counts(ShopServer.Req r, Accounts.User u) {
        return ok(obj("dianzan", unread(u, GIVE), "pinglun", unread(u, COMMENT), "huifu", unread(u, REPLY)));
    }

    private int unread(Accounts.User u, String kind) {
        int n = 0;
        for (Msg m : msgs) if (m.kind.equals(kind) && m.to.equals(u.id) && !m.seen) n++;
        return n;
    }

    /** system/message/listQuery: the notices, each as the user's own message (messageUserId "index-userId"). */
    synchronized JsonObject system(ShopServer.Req r, Accounts.User u) {
        List<JsonObject> all = new ArrayList<>();
        for (int i = 0; i < notices.size(); i++) {
            JsonObject n = notices.get(i).getAsJsonObject();
            String id = i + "-" + u.id;
            all.add(obj("messageUserId", id, "title", n.get("title").getAsString(), "content", n.get("content").getAsString(),
                    "type", n.get("type").getAsInt(), "isRead", noticesRead.contains(id) ? 1 : 0));
        }
        if (r.q("order").equals("desc")) Collections.reverse(all);
        return ok(obj("records", records(all, r), "total", all.size()));
    }

    /** system/message/idReadNum: the unread system messages, as a string. */
    synchronized JsonObject systemUnread(ShopServer.Req r, Accounts.User u) {
        int n = 0;
        for (int i = 0; i < notices.size(); i++) if (!noticesRead.contains(i + "-" + u.id)) n++;
        return ok(String.valueOf(n));
    }

    /** system/message/isSee/{messageUserId} */
    synchronized JsonObject seeSystem(ShopServer.Req r, Accounts.User u) {
        String[] p = r.arg.split("-", 2);
        boolean own = p.length == 2 && p[1].equals(u.id) && p[0].matches("\\d+") && Integer.parseInt(p[0]) < notices.size();
        if (!own) return fail(404, "消息不存在");
        noticesRead.add(r.arg);
        return ShopServer.envelope(200, "操作成功", null);
    }

    /** v4/group_open_http_svc/{command}: the IM console's group administration, answered by the in-memory IM. */
    JsonObject groupOpenHttpSvc(ShopServer.Req r, Accounts.User u) {
        String body = new String(r.body, StandardCharsets.UTF_8);
        return JsonParser.parseString(TIMGroupOpenHttpSvc.handle(r.arg, body)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- helpers

    private interface Json {
        JsonObject of(Msg m);
    }

    /** The user's messages of a kind, newest first, one page of them. */
    private JsonObject page(ShopServer.Req r, Accounts.User u, String kind, Json json) {
        Predicate<Msg> mine = m -> m.kind.equals(kind) && m.to.equals(u.id);
        List<JsonObject> all = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0; i--) if (mine.test(msgs.get(i))) all.add(json.of(msgs.get(i)));
        return obj("records", records(all, r), "total", all.size());
    }

    private static JsonArray records(List<JsonObject> all, ShopServer.Req r) {
        int limit = Math.max(1, r.qInt("limit", 20));
        int from = Math.max(0, (r.qInt("page", 1) - 1) * limit);
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) out.add(all.get(i));
        return out;
    }

    private static String b64(String s) {
        return s == null ? "" : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
