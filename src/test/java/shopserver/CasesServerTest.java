package shopserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The rules of the design-case paths of the replacement server that the case screens rest on. */
public class CasesServerTest {
    private static ShopServer server;
    private static String owner;
    private static String other;
    private static final OkHttpClient HTTP = new OkHttpClient();

    @BeforeClass
    public static void start() throws Exception {
        server = ShopServer.start(0);
        owner = login("13912340001");
        other = login("13912340002");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void aCaseNeedsATitleAndOnlyItsAuthorSeesItsDraftOrChangesOrRemovesIt() throws Exception {
        assertEquals(400, post(owner, "consumer/api/platformArticle/userApplyArticle", caseBody("", 1, "三居")).get("code").getAsInt());
        assertEquals(400, post(owner, "consumer/api/platformArticle/userApplyArticle", caseBody("状态错", 3, "三居")).get("code").getAsInt());
        String draft = publish(owner, "只给自己看的草稿", 2, "三居");
        assertEquals(404, get(other, "consumer/api/platformArticle/queryMyArticleById/" + draft).get("code").getAsInt());
        assertEquals(200, get(owner, "consumer/api/platformArticle/queryMyArticleById/" + draft).get("code").getAsInt());
        assertEquals(List.of(), titles(get(null, "consumer/api/platformArticle/getArticleDataPagingQuery?title=只给自己看")));
        JsonObject edit = caseBody("别人改的", 1, "三居");
        edit.addProperty("articleId", draft);
        assertEquals(404, post(other, "consumer/api/platformArticle/userModifyArticle", edit).get("code").getAsInt());
        assertEquals(404, post(other, "consumer/api/platformArticle/removeMyInfo/" + draft, new JsonObject()).get("code").getAsInt());
        assertEquals(401, get(null, "consumer/api/platformArticle/myArticle?status=2").get("code").getAsInt());
    }

    @Test
    public void theListKeepsCasesWithEveryChosenSpecItemAndAPartOfTheTitle() throws Exception {
        publish(owner, "规则一 三居北欧", 1, "三居", "北欧风");
        publish(owner, "规则一 三居日式", 1, "三居", "日式风");
        publish(owner, "规则一 二居北欧", 1, "二居", "北欧风");
        String q = "consumer/api/platformArticle/getArticleDataPagingQuery?title=" + enc("规则一");
        assertEquals(List.of("规则一 二居北欧", "规则一 三居日式", "规则一 三居北欧"), titles(get(null, q)));
        assertEquals(List.of("规则一 三居北欧"), titles(get(null, q + "&specItem=" + enc("户型@三居,风格@北欧风"))));
        assertEquals(List.of("规则一 三居日式"), titles(get(null, q + "&limit=1&page=2")));
    }

    @Test
    public void likesAndCollectsToggleCommentsNeedTextAndRemovingACaseTakesThemAlong() throws Exception {
        String id = publish(owner, "可互动的案例", 1, "别墅");
        String draft = publish(owner, "不可评论的草稿", 2, "别墅");
        JsonObject comment = json("articleId", id, "replyMsg", "");
        assertEquals(400, post(other, "consumer/api/article/addComments", comment).get("code").getAsInt());
        assertEquals(404, post(other, "consumer/api/article/addComments", json("articleId", draft, "replyMsg", "好")).get("code").getAsInt());
        assertEquals(200, post(other, "consumer/api/article/addComments", json("articleId", id, "replyMsg", "好")).get("code").getAsInt());
        JsonObject target = json("targetId", id, "type", "3");
        assertEquals(1, post(other, "consumer/api/platformProductGive/saveOrupdateGive", target).getAsJsonObject("data").get("status").getAsInt());
        assertEquals(1, post(other, "consumer/api/platformProductCollect/saveOrupdateCollect", target).getAsJsonObject("data").get("status").getAsInt());
        assertEquals(1, post(owner, "consumer/api/platformProductCollect/saveOrupdateCollect", target).getAsJsonObject("data").get("status").getAsInt());
        assertEquals(0, post(owner, "consumer/api/platformProductCollect/saveOrupdateCollect", target).getAsJsonObject("data").get("status").getAsInt());
        assertEquals(400, post(other, "consumer/api/platformProductCollect/saveOrupdateCollect", json("targetId", id, "type", "9")).get("code").getAsInt());
        JsonObject counts = get(null, "consumer/api/platformArticle/getArticleDataPagingQueryNum/" + id).getAsJsonObject("data");
        assertEquals("1 1 1", counts.get("articleCount") + " " + counts.get("collectCount") + " " + counts.get("giveCount"));
        assertEquals("true", post(other, "consumer/api/platformProductCollect/isCollectProduct", target).get("data").getAsString());

        assertEquals(200, post(owner, "consumer/api/platformArticle/removeMyInfo/" + id, new JsonObject()).get("code").getAsInt());
        assertEquals("false", post(other, "consumer/api/platformProductCollect/isCollectProduct", target).get("data").getAsString());
        assertEquals(404, post(other, "consumer/api/platformProductGive/saveOrupdateGive", target).get("code").getAsInt());
    }

    @Test
    public void aDesignerCountsEachCustomerWhoStartedAChatOnce() throws Exception {
        publish(owner, "有设计师的案例", 1, "一居");
        String ownerId = get(owner, "consumer/api/platformUser/getUserDetails").getAsJsonObject("data").get("userId").getAsString();
        get(other, "consumer/api/platformUser/addStatistics/" + ownerId);
        get(other, "consumer/api/platformUser/addStatistics/" + ownerId);
        get(owner, "consumer/api/platformUser/addStatistics/" + ownerId);
        JsonObject stats = get(null, "consumer/api/platformUser/queryStatistics/" + ownerId).getAsJsonObject("data");
        assertEquals("王设计 1", stats.get("nickname").getAsString() + " " + stats.get("communicateNum").getAsString());
        assertEquals(404, get(null, "consumer/api/platformUser/queryStatistics/nobody").get("code").getAsInt());
    }

    // ---------------------------------------------------------------- helpers

    private static String login(String mobile) throws Exception {
        JsonObject r = post(null, "platform/platformLogin/loginByUserName", json("username", mobile, "password", "demo123"));
        return r.getAsJsonObject("data").getAsJsonObject("token").get("token").getAsString();
    }

    /** A case body as the publish screen sends it, with 户型 and 风格 items checked. */
    private static JsonObject caseBody(String title, int status, String... checked) {
        JsonArray spec = get0("consumer/api/platformArticle/getArticleSpecData").getAsJsonArray("data");
        for (int i = 0; i < spec.size(); i++) {
            for (var item : spec.get(i).getAsJsonObject().getAsJsonArray("items")) {
                String name = item.getAsJsonObject().get("specItemName").getAsString();
                item.getAsJsonObject().addProperty("check", List.of(checked).contains(name));
            }
        }
        JsonObject b = json("title", title, "content", "总结", "image", server.baseUrl() + "files/a.png",
                "villageId", "上海市 上海市 浦东新区@万科城市花园");
        b.addProperty("status", status);
        b.add("specDate", spec);
        return b;
    }

    private static String publish(String token, String title, int status, String... checked) throws Exception {
        assertEquals(200, post(token, "consumer/api/platformArticle/userApplyArticle", caseBody(title, status, checked)).get("code").getAsInt());
        for (var c : get(token, "consumer/api/platformArticle/myArticle?limit=100&status=" + status).getAsJsonObject("data").getAsJsonArray("records")) {
            if (c.getAsJsonObject().get("title").getAsString().equals(title)) return c.getAsJsonObject().get("articleId").getAsString();
        }
        throw new AssertionError(title);
    }

    private static List<String> titles(JsonObject page) {
        List<String> out = new ArrayList<>();
        page.getAsJsonObject("data").getAsJsonArray("list").forEach(c -> out.add(c.getAsJsonObject().get("title").getAsString()));
        return out;
    }

    private static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static JsonObject get0(String path) {
        try {
            return get(null, path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject get(String token, String path) throws Exception {
        return call(token, new Request.Builder().url(server.baseUrl() + path).get());
    }

    private static JsonObject post(String token, String path, JsonObject body) throws Exception {
        return call(token, new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())));
    }

    private static JsonObject call(String token, Request.Builder b) throws Exception {
        if (token != null) b.header("Authorization", "Bearer " + token);
        try (Response r = HTTP.newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }
}
