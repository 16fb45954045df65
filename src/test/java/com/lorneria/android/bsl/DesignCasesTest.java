/*
 * Runs the app's design-case screens under Robolectric through a Driver that taps, types and reads
 * the screen, while the test sets up users and cases straight through the app's own Api. Each test
 * signs someone in with newUser or designer, then creates cases with publish, opens them with open
 * and checks the screen. Sign-in state lives in AppHelper, so whoever logged in last is the user
 * for every later app and Api call. Titles carry the per-test tag, and titles() and mine() match
 * on full titles, so cases left over from other tests never match.
 */
package com.lorneria.android.bsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorneria.android.bsl.activity.CaseBannerDecActivity1;
import com.lorneria.android.bsl.activity.anli.AddAreaActivity;
import com.lorneria.android.bsl.activity.anli.AddCaseAreaActivity;
import com.lorneria.android.bsl.activity.anli.DesignerCaseActivity7;
import com.lorneria.android.bsl.activity.anli.MineCaseActivity;
import com.lorneria.android.bsl.activity.anli.MineDraftActivity;
import com.lorneria.android.bsl.activity.anli.PushMineCaseActivity;
import com.lorneria.android.bsl.activity.anli.ShowDecorateCaseActivity;
import com.lorneria.android.bsl.activity.anli.UpdateMineCaseActivity;
import com.lorneria.android.bsl.activity.message.ChatActivity;
import com.lorneria.android.bsl.adapter.CommonCaseAdapter;
import com.lorneria.android.bsl.helper.AppHelper;
import com.lorneria.android.bsl.helper.ImHelper;
import com.lorneria.android.bsl.host.Driver;
import com.lorneria.android.bsl.model.CaseListModel;
import com.lorneria.android.bsl.model.CaseNetModel;
import com.lorneria.android.bsl.model.CommonListModel;
import com.lorneria.android.bsl.model.UpCaseModel;
import com.lorneria.android.bsl.net.Api;
import com.lorneria.android.bsl.net.Net;
import com.lorneria.android.bsl.netmodel.UpCode2LoginDto;
import com.lorneria.android.bsl.netmodel.UpGetCodeDto;
import com.lorneria.android.bsl.netmodel.UpLoginDto;
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Design cases: browse, banners, a case's page, comments, likes, publishing, drafts, editing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DesignCasesTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own suffix of at most
     * five digits. For example, a nanoTime ending in 1234567890 gives 67890. Two tests can still
     * end up with the same value.
     */
    private final String tag = String.valueOf(System.nanoTime() % 100000);

    @Test
    public void browseWithTheFourFiltersAndATitleSearch() {
        Driver d = new Driver().launchAgreed();
        designer();
        // Both cases are published by the signed-in designer with status 1. Each has one spec pick
        // per group named in the map, and every other group is left unchecked.
        publish("北欧三居" + tag, Map.of("户型", "三居", "风格", "北欧风"), 1, null);
        publish("现代别墅" + tag, Map.of("户型", "别墅", "风格", "现代简约风"), 1, null);
        d.tap("ShowDecorateCaseActivity");
        d.waitFor(1500);
        assertTrue(d.top() instanceof ShowDecorateCaseActivity);
        // titles() returns the wanted titles in argument order, not list order, so this checks
        // only that both cases are loaded.
        assertEquals(List.of("北欧三居" + tag, "现代别墅" + tag), titles(d, "北欧三居" + tag, "现代别墅" + tag));
        // Adding the tag to the search text keeps the other test cases that contain 别墅 from
        // matching.
        search(d, "别墅" + tag);
        assertEquals(List.of("现代别墅" + tag), titles(d, "北欧三居" + tag, "现代别墅" + tag));
        // The search is cleared first, so the filter taps below act on the whole list and not on
        // the search result.
        search(d, "");
        d.tap("三居");
        d.waitFor(800);
        assertEquals(List.of("北欧三居" + tag), titles(d, "北欧三居" + tag, "现代别墅" + tag));
        d.tap("现代简约风");
        d.waitFor(800);
        // The filters combine. The three-room case is not 现代简约风, and the villa is not 三居, so the
        // list is empty.
        assertEquals(List.of(), titles(d, "北欧三居" + tag, "现代别墅" + tag));
        d.tap("全部");
        d.waitFor(800);
        // After 全部 only the villa is listed. That shows the tap cleared the house-type filter
        // while the style filter 现代简约风 stayed on.
        assertEquals(List.of("现代别墅" + tag), titles(d, "北欧三居" + tag, "现代别墅" + tag));
        shows(d, "现代别墅" + tag);
        d.close();
    }

    @Test
    public void aBannerOpensAndACertifiedDesignerWithACaseDownloadsItsDesigns() {
        Driver d = new Driver().launchAgreed();
        d.tap("ShowDecorateCaseActivity");
        d.waitFor(1500);
        Banner<?, ?> banner = (Banner<?, ?>) d.find("banner");
        // The banner holds two real pages.
        assertEquals(2, banner.getRealCount());
        d.tap("banner");
        assertTrue(d.top() instanceof CaseBannerDecActivity1);
        shows(d, "晒出你的家");
        designer();
        // The designer is signed in and has a published case before the download request is made
        // on the current screen. The three-second wait gives the download time to finish.
        publish("下载前的案例" + tag, Map.of("户型", "二居"), 1, null);
        d.tap("申请下载");
        d.waitFor(3000);
        shows(d, "下载完成");
        d.close();
    }

    @Test
    public void aCaseShowsItsPicturesSpecsPlaceAuthorAndRecommendations() {
        Driver d = new Driver().launchAgreed();
        designer();
        String id = publish("光影客厅" + tag, Map.of("户型", "三居", "面积", "100-200m²", "花费", "30-50万", "风格", "轻奢风"),
                1, "北京@我的小区");
        open(d, id);
        // Spaces are removed so that a label and its value, such as 户型 and 三居, match as one string
        // whatever spacing the layout adds.
        String page = d.show().replace(" ", "");
        for (String s : List.of("光影客厅" + tag, "户型三居", "面积100-200m²", "地区北京", "风格轻奢风", "预算30-50万", "王设计", "周边推荐")) {
            assertTrue(s + "\n" + page, page.contains(s));
        }
        // publish stores two comma-joined image URLs, so both the banner and the image list show
        // two.
        assertEquals(2, ((Banner<?, ?>) d.find("banner")).getRealCount());
        assertEquals(2, ((RecyclerView) d.find("imgRv")).getAdapter().getItemCount());
        assertTrue(((RecyclerView) d.find("hotRv3")).getAdapter().getItemCount() > 0);
        d.close();
    }

    @Test
    public void commentOnACaseAndReplyToTheComment() {
        Driver d = new Driver().launchAgreed();
        designer();
        String id = publish("可评论的案例" + tag, Map.of("户型", "一居"), 1, null);
        newUser(d);
        open(d, id);
        d.tap("mEditText");
        d.tap("发送");
        // Sending with an empty field only shows a prompt. No comment is created.
        shows(d, "请输入文字");
        d.type("et_input_message", "配色真好看");
        d.tap("发送");
        d.waitFor(1000);
        // The success tip is left to close first, so the page text and tvSp are read from the
        // screen itself.
        tipGone(d);
        shows(d, "配色真好看");
        assertEquals("1", text(d, "tvSp"));
        // Tapping a comment's text starts a reply to that comment, so the next send is a reply.
        d.tap("配色真好看");
        d.type("et_input_message", "谢谢喜欢");
        d.tap("发送");
        d.waitFor(1000);
        shows(d, "谢谢喜欢");
        // the designer answers the comment; another user who taps that reply answers the designer
        designer();
        open(d, id);
        d.tap("配色真好看");
        d.type("et_input_message", "感谢关注");
        d.tap("发送");
        d.waitFor(1000);
        newUser(d);
        open(d, id);
        d.tap("感谢关注");
        d.type("et_input_message", "用的什么漆");
        d.tap("发送");
        d.waitFor(1000);
        // The two spaces are part of the reply label the page shows.
        shows(d, "回复  王设计");
        // a liked comment and reply, shown again, taken back and liked again count one like each
        d.tap("zanLayout");
        d.tap("zanLayout#2");
        d.waitFor(800);
        open(d, id);
        // Both items are already liked from the taps above. Each gets two more taps, unlike then
        // like again, so 1 → 0 → 1 and each count ends at "1".
        for (String like : List.of("zanLayout", "zanLayout#2", "zanLayout", "zanLayout#2")) {
            d.tap(like);
            d.waitFor(800);
        }
        assertEquals("1", ((TextView) d.find("comment_item_like_num")).getText().toString());
        assertEquals("1", ((TextView) d.find("comment_item_like_num#2")).getText().toString());
        d.close();
    }

    @Test
    public void chatFromACaseOpensTheGroupWithItsDesignerAndCountsTheChat() {
        Driver d = new Driver().launchAgreed();
        newUser(d); // an author no one has chatted with yet
        // The author is a fresh user, so the 沟通 count checked below starts from zero.
        String id = publish("可沟通的案例" + tag, Map.of("户型", "一居"), 1, null);
        newUser(d);
        AppHelper.INSTANCE.setUserModel(api().getUserInfo().blockingFirst()); // the rest of a log-in: profile, IM
        ImHelper.INSTANCE.imLogin();
        open(d, id);
        d.tap("立即沟通");
        d.waitFor(800);
        // The screen dump is the failure message. The chat must open with the user signed in.
        assertTrue(d.show(), d.top() instanceof ChatActivity && AppHelper.INSTANCE.isLogin());
        // The greeting carries the nickname 访客 that newUser registers.
        shows(d, "Hi~访客");
        d.back();
        open(d, id);
        // Exactly one user has chatted with this case's author, so the count reads 1.
        assertEquals("已与1位顾客沟通过", text(d, "goutong"));
        d.close();
    }

    @Test
    public void likeAndCollectACaseThenShareIt() {
        Driver d = new Driver().launchAgreed();
        designer();
        String id = publish("可收藏的案例" + tag, Map.of("户型", "复式"), 1, null);
        newUser(d);
        open(d, id);
        d.tap("ivDz");
        d.waitFor(800);
        tipGone(d);
        assertEquals("1", text(d, "tvDz"));
        d.tap("ivLike");
        d.waitFor(800);
        tipGone(d);
        assertEquals("1", text(d, "tvLike"));
        d.tap("ivLike");
        d.waitFor(800);
        tipGone(d);
        // A second tap on ivLike takes the collect back, so the count goes 1 → 0.
        assertEquals("0", text(d, "tvLike"));
        d.tap("share");
        shows(d, "朋友圈");
        d.tap("微信");
        d.waitFor(500);
        // No WeChat app is installed in the test environment, so sharing there ends in this
        // prompt.
        shows(d, "您还没有安装微信");
        d.close();
    }

    @Test
    public void publishACaseWithSpecsPlaceAndAPictureFromTheMineTab() {
        Driver d = new Driver().launchAgreed();
        newUser(d);
        // Storage and camera permissions are granted up front, so the picture picker opens without
        // a runtime request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        d.tap("我的");
        d.tap("我的案例");
        d.waitFor(800);
        assertTrue(d.top() instanceof MineCaseActivity);
        d.tap("发布");
        assertTrue(d.top() instanceof PushMineCaseActivity);
        d.waitFor(800);
        d.tap("发布");
        // Publishing an empty form stops at the first check, which is the missing title.
        shows(d, "请输入标题");
        tipGone(d);
        d.type("caseEd", "我的新家" + tag);
        d.type("caseContent", "三个月完工");
        choose(d, "zhuangxiujindu", "已完工", "mDoorTv", "二居", "mAreaTv", "100m²以下", "mBugetTv", "10-30万", "mStyleTv", "新中式风");
        d.tap("tvArea");
        d.waitFor(800);
        assertTrue(d.top() instanceof AddCaseAreaActivity);
        // Picking a community on AddCaseAreaActivity returns to the form and fills in its place
        // and name.
        d.tap("万科城市花园");
        assertEquals("上海市 上海市 浦东新区", text(d, "tvArea"));
        assertEquals("万科城市花园", text(d, "tvArea1"));
        addPicture(d);
        d.waitFor(600);
        d.tap("发布");
        d.waitFor(1000);
        assertTrue(d.top() instanceof MineCaseActivity);
        shows(d, "我的新家" + tag);
        String image = mine(1, "我的新家" + tag).getImage();
        // The form uploaded one picture, so the stored image is a single URL under the QiNiu
        // domain, with no comma-joined second one.
        assertTrue(image, image.startsWith(QiNiuInitialize.DOMAIN) && !image.contains(","));
        d.close();
    }

    @Test
    public void saveADraftWithAPlaceTypedByHand() {
        Driver d = new Driver().launchAgreed();
        newUser(d);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // MineCaseActivity is started directly here, not through the 我的 tab.
        d.top().startActivity(new Intent(d.top(), MineCaseActivity.class));
        d.waitFor(800);
        d.tap("发布");
        d.waitFor(800);
        d.type("caseEd", "草稿" + tag);
        d.type("caseContent", "还在施工");
        choose(d, "zhuangxiujindu", "施工阶段", "mDoorTv", "一居", "mAreaTv", "100m²以下", "mBugetTv", "10万以下", "mStyleTv", "混搭风");
        d.tap("tvArea1");
        d.type("mEditText", "无此小区");
        d.waitFor(500);
        d.tap("找不到小区? 手动添加");
        assertTrue(d.top() instanceof AddAreaActivity);
        d.type("xiaoqu", "自填小区");
        d.tap("确定");
        // Confirming a hand-typed community without a city is refused.
        shows(d, "未填写城市");
        d.tap("rl1");
        d.waitFor(500);
        // Province, city and district are tapped in that order, and the three are shown joined by
        // spaces.
        for (String place : List.of("浙江省", "杭州市", "西湖区")) d.tap(place);
        assertEquals("浙江省 杭州市 西湖区", text(d, "city"));
        d.tap("确定");
        assertTrue(d.top() instanceof PushMineCaseActivity);
        assertEquals("自填小区", text(d, "tvArea1"));
        addPicture(d);
        d.tap("保存草稿");
        d.waitFor(1000);
        assertTrue(d.top() instanceof MineDraftActivity);
        shows(d, "草稿" + tag);
        // Drafts are saved with status 2, so the draft is found among status-2 cases. It is then
        // opened by its article id like any case.
        open(d, mine(2, "草稿" + tag).getArticleId());
        String page = d.show().replace(" ", "");
        // Only the city part of the hand-chosen place shows in the page's region.
        assertTrue(page, page.contains("地区杭州市"));
        d.close();
    }

    @Test
    public void editAndDeleteMyCase() {
        Driver d = new Driver().launchAgreed();
        newUser(d);
        // With no village given, publish uses the default place and community, which the edit form
        // shows below.
        publish("待修改" + tag, Map.of("家装阶段", "已完工", "户型", "四居", "面积", "200-300m²", "花费", "50-100万", "风格", "美式风"), 1, null);
        d.top().startActivity(new Intent(d.top(), MineCaseActivity.class));
        d.waitFor(800);
        d.tap("待修改" + tag);
        d.waitFor(800);
        assertTrue(d.top() instanceof UpdateMineCaseActivity);
        assertEquals("四居", text(d, "mDoorTv"));
        // The edit form is prefilled from the stored case, including the default community.
        assertEquals("万科城市花园", text(d, "tvArea1"));
        d.type("caseEd", "已修改" + tag);
        choose(d, "mStyleTv", "法式风");
        d.waitFor(600);
        d.tap("发布");
        d.waitFor(1000);
        assertTrue(d.top() instanceof MineCaseActivity);
        shows(d, "已修改" + tag);
        // The case detail is read back from the server to check that the edit reached the stored
        // spec data, not just the list.
        String spec = Net.INSTANCE.getGet2().getCaseIdDec(mine(1, "已修改" + tag).getArticleId()).blockingFirst().getData().getSpecDate();
        // The stored spec is JSON text, and the newly chosen style must be the one marked checked.
        assertTrue(spec, spec.contains("{\"specItemName\":\"法式风\",\"check\":true}"));
        d.tap("已修改" + tag);
        d.waitFor(800);
        d.tap("删除");
        // Two taps on 删除 are needed before the case is gone from the list.
        d.tap("删除");
        d.waitFor(1000);
        assertTrue(d.top() instanceof MineCaseActivity);
        assertFalse(d.show().contains("已修改" + tag));
        d.close();
    }

    // ---------------------------------------------------------------- helpers

    private static Api api() {
        return Net.INSTANCE.getGet();
    }

    private static void newUser(Driver d) {
        // This gives 137 plus eight digits: 10000000 plus a value from 0 to 89999998, always eight
        // digits, for an 11-digit number.
        String phone = "137" + (10000000 + (int) (Math.random() * 89999999));
        api().getCode(new UpGetCodeDto("+86", null, phone, "register")).blockingFirst();
        // The SMS code is read from the test server. The account is registered with nickname 访客
        // and password secret1, then the same pair signs in by password.
        api().code2Login(new UpCode2LoginDto("+86", "", d.server.lastSmsCode(phone), "", phone, "访客", "secret1")).blockingFirst();
        login(phone, "secret1");
    }

    /** The seeded certified designer 王设计. */
    private static void designer() {
        login("13912340001", "demo123");
    }

    private static void login(String mobile, String password) {
        // Only the token is stored. The profile and IM login are not loaded, which is why the chat
        // test does those steps by hand.
        AppHelper.INSTANCE.setUserToken(api().login2Pwd(new UpLoginDto("@portal.com", "Android-Bsl-App-UserLogin", password,
                "Android-Bsl-App-UserLogin", mobile)).blockingFirst());
    }

    /** Publishes (status 1) or saves as a draft (2) a case of the signed-in user through the app's Api; its id. */
    private String publish(String title, Map<String, String> picks, int status, String village) {
        // This fetches the spec groups the app offers for a case.
        List<CaseNetModel.DataBean> spec = Net.INSTANCE.getGet2().getUpCase().blockingFirst().getData();
        for (CaseNetModel.DataBean g : spec) {
            // In each group only the item whose name equals the pick for that group's name is
            // checked. Groups missing from the map get picks.get → null, so none of their items
            // are checked.
            for (CaseNetModel.DataBean.ItemsBean i : g.getItems()) i.setCheck(i.getSpecItemName().equals(picks.get(g.getSpecName())));
        }
        UpCaseModel body = new UpCaseModel();
        body.setTitle(title);
        body.setContent(title + " 的装修总结");
        body.setStatus(status);
        // The two image URLs are comma-joined, and that is what the case page splits into two
        // pictures.
        body.setImage(QiNiuInitialize.DOMAIN + "case-a" + tag + ".png," + QiNiuInitialize.DOMAIN + "case-b" + tag + ".png");
        body.setSpecDate(spec);
        body.setVillageId(village != null ? village : "上海市 上海市 浦东新区@万科城市花园");
        assertEquals(200, api().upAddCase(body).blockingFirst().getCode());
        // The add call's reply is not used for the id. The id is looked up by title among the
        // user's cases with the same status.
        return mine(status, title).getArticleId();
    }

    private static CaseListModel.DataBean.RecordsBean mine(int status, String title) {
        // Only the first 100 cases of that status on page 1 are searched. A title not found there
        // fails the test.
        for (CaseListModel.DataBean.RecordsBean r : api().getCase(100, 1, status).blockingFirst().getData().getRecords()) {
            if (r.getTitle().equals(title)) return r;
        }
        throw new AssertionError("no case " + title);
    }

    /** Of the given titles, those the case list holds, in the given order. */
    private static List<String> titles(Driver d, String... wanted) {
        List<String> shown = new ArrayList<>();
        // This reads the adapter's loaded data rather than the views on screen, so rows scrolled
        // out of view still count.
        for (CommonListModel.DataBean.ListBean c : ((CommonCaseAdapter) ((RecyclerView) d.find("rv5")).getAdapter()).getData()) {
            shown.add(c.getTitle());
        }
        List<String> out = new ArrayList<>();
        for (String w : wanted) if (shown.contains(w)) out.add(w);
        return out;
    }

    private static void open(Driver d, String id) {
        // The case id is passed in the "key" extra. The wait lets the page load before the type
        // check.
        d.top().startActivity(new Intent(d.top(), DesignerCaseActivity7.class).putExtra("key", id));
        d.waitFor(1500);
        assertTrue(d.top() instanceof DesignerCaseActivity7);
    }

    private static void search(Driver d, String text) {
        d.type("mEditText", text);
        // Pressing enter in the search field starts the search. Typing alone does not.
        d.enter("mEditText");
        d.waitFor(800);
    }

    /** Field id, then the item to pick in its spec dialog, for each pair. */
    private static void choose(Driver d, String... fieldsAndItems) {
        for (int i = 0; i < fieldsAndItems.length; i += 2) {
            d.tap(fieldsAndItems[i]);
            d.tap(fieldsAndItems[i + 1]);
            // After each pick, the field must show the picked item.
            assertEquals(fieldsAndItems[i + 1], text(d, fieldsAndItems[i]));
        }
    }

    /** Taps the add tile of the picture grid and answers the gallery with a new image file. */
    private static void addPicture(Driver d) {
        d.tap("img");
        try {
            // This writes a 40×30 solid-colour PNG to a temporary file.
            File file = File.createTempFile("case", ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 120, 60));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The Driver answers the gallery request with this file's path.
            d.pick(file.getPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The wait covers the upload of the picked picture.
        d.waitFor(2000);
    }

    /** The text of a view of the top screen (a showing dialog aside). */
    private static String text(Driver d, String id) {
        // The id name is turned into the app's resource id, and the view is looked up on the top
        // activity.
        int res = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
        return ((TextView) d.top().findViewById(res)).getText().toString();
    }

    /** Lets a tip dialog close itself, as it does after a few seconds. */
    private static void tipGone(Driver d) {
        // This advances the main looper's clock by three simulated seconds so the tip's timer
        // fires. The Driver then settles the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        d.settle();
    }

    private static void shows(Driver d, String text) {
        String screen = d.show();
        // The whole screen text is the failure message.
        assertTrue(screen, screen.contains(text));
    }
}
