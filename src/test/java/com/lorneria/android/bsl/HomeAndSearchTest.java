/*
 * Robolectric tests that drive the app's home screen, category tab, product lists and search
 * through a Driver that taps views by text or id, waits, and reads the visible screen text. Each
 * test then checks which activity is on top and which product names the top screen's list adapter
 * holds, not what its rows happen to show. The private helpers do the reading. products() reads
 * the adapter, serverHistory() and login() call the server through blocking Net calls, page()
 * finds a page fragment under CategoryFragment, and texts(), find() and tapIn() walk only the
 * visible part of a view tree. The two search tests differ by sign-in state. Signed out, searches
 * are kept in HistorySearchDb as "text@type" entries. Signed in, the local entries move to the
 * server's history list, and clearing empties that list. Each test starts from its own Driver and
 * closes it at the end.
 */
package com.lorneria.android.bsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorneria.android.bsl.activity.BigGiftPackageActivity;
import com.lorneria.android.bsl.activity.GeLaSiActivity;
import com.lorneria.android.bsl.activity.HighDzActivity;
import com.lorneria.android.bsl.activity.MainActivity;
import com.lorneria.android.bsl.activity.anli.ShowDecorateCaseActivity;
import com.lorneria.android.bsl.activity.jxs.DealersShopActivity;
import com.lorneria.android.bsl.activity.qg.QiuGouActivity;
import com.lorneria.android.bsl.activity.search.SearchActivity;
import com.lorneria.android.bsl.activity.search.SearchActivity2;
import com.lorneria.android.bsl.activity.search.SearchBrandActivity;
import com.lorneria.android.bsl.activity.search.SearchProductActivity;
import com.lorneria.android.bsl.activity.search.SearchProductAdapter;
import com.lorneria.android.bsl.activity.second.BrandSecondCategoryActivity;
import com.lorneria.android.bsl.activity.second.SecondCategoryActivity;
import com.lorneria.android.bsl.fragment.BrandFragment;
import com.lorneria.android.bsl.fragment.CategoryFragment;
import com.lorneria.android.bsl.fragment.DesignerFragment;
import com.lorneria.android.bsl.helper.AppHelper;
import com.lorneria.android.bsl.host.Driver;
import com.lorneria.android.bsl.model.SearchListModel;
import com.lorneria.android.bsl.model.appmodel.AppModel;
import com.lorneria.android.bsl.net.Net;
import com.lorneria.android.bsl.netmodel.UpLoginDto;
import com.lorneria.android.bsl.tool.HistorySearchDb;
import com.lorneria.android.bsl.tool.MkvHelper;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Home, the category tab (categories, designers, brands), product lists with their filters, search. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSearchTest {

    @Test
    public void homeShowsItsListsAndEachEntryOpensItsScreen() {
        Driver d = new Driver().launchAgreed();
        d.waitFor(1500);
        String home = d.show();
        // Each name checked here is tapped or listed further down. The whole screen text is the
        // failure message, so a miss shows what was there instead.
        for (String s : new String[]{"沙发", "Aurora", "安然", "云朵三人位沙发"}) assertTrue(home, home.contains(s));

        d.tap("沙发");
        d.waitFor(1000);
        assertTrue(d.top() instanceof SecondCategoryActivity);
        // products() reads names from the adapter in adapter order, so this checks both which
        // products are listed and their order.
        assertEquals(Arrays.asList("云朵三人位沙发", "云朵单人休闲椅"), products(d));
        d.back();
        d.tap("Casa Lume");
        d.waitFor(1000);
        assertTrue(d.top() instanceof BrandSecondCategoryActivity);
        assertEquals(Arrays.asList("暮色实木双人床", "暮色四门衣柜"), products(d));
        d.back();
        d.tap("安然");
        d.waitFor(1000);
        // No screen class is asserted for the designer entry, only that its list holds the same
        // two products as the category tapped first.
        assertEquals(Arrays.asList("云朵三人位沙发", "云朵单人休闲椅"), products(d));
        d.back();

        // The Banner wraps a ViewPager2 whose first child is its RecyclerView. Clicking that
        // list's first laid-out child is a tap on the first banner page.
        RecyclerView pages = (RecyclerView) ((Banner<?, ?>) d.find("banner")).getViewPager2().getChildAt(0);
        pages.getChildAt(0).performClick();
        d.waitFor(1000);
        assertTrue(d.top() instanceof GeLaSiActivity);
        // The screen opened from the banner must fill its image layout with more than one child
        // view.
        assertTrue(((LinearLayout) d.find("imgsLayout")).getChildCount() > 1);
        d.back();

        // ids and screens are parallel arrays: tapping ids[i] must put exactly screens[i] on top,
        // for example "tvHeZuo" opens DealersShopActivity. getClass() is compared, so a subclass
        // would fail. There is no wait, so each of these screens must open on the tap itself.
        String[] ids = {"BigGiftPackageActivity", "HighDzActivity", "ShowDecorateCaseActivity", "QiuGouActivity", "tvHeZuo"};
        Class<?>[] screens = {BigGiftPackageActivity.class, HighDzActivity.class, ShowDecorateCaseActivity.class,
                QiuGouActivity.class, DealersShopActivity.class};
        for (int i = 0; i < ids.length; i++) {
            d.tap(ids[i]);
            assertEquals(screens[i], d.top().getClass());
            d.back();
        }

        // The "more" links switch MainActivity to the category tab and select a pager page:
        // designers at index 1 and brands at index 2. Tapping the home tab in between brings the
        // second link back on screen.
        d.tap("更多设计师");
        assertEquals(1, categoryPager(d).getCurrentItem());
        d.tap("首页");
        d.tap("更多品牌");
        assertEquals(2, categoryPager(d).getCurrentItem());
        d.close();
    }

    @Test
    public void theCategoryTreeOpensACategorysProductsAndItsThirdLevel() {
        Driver d = new Driver().launchAgreed();
        d.tap("分类");
        d.waitFor(1000);
        assertTrue(d.show().contains("客厅家具"));
        d.tap("灯具");
        String lamps = d.show();
        // Picking another top-level category replaces the shown subtree: the new group's
        // subcategories must appear and the first group's name must be gone.
        assertTrue(lamps, lamps.contains("室内灯具") && lamps.contains("吊灯") && !lamps.contains("客厅家具"));

        d.tap("查看全部");
        d.waitFor(1000);
        assertTrue(d.top() instanceof SecondCategoryActivity);
        assertEquals(Arrays.asList("光影水晶吊灯", "光影黄铜台灯"), products(d));
        MkvHelper.INSTANCE.encode("zengjiajiage", ""); // a markup setting left empty
        // Tapping a third-level entry on the category screen narrows the same list in place, so
        // the adapter drops to the one matching product.
        d.tap("台灯");
        d.waitFor(1000);
        assertEquals(Collections.singletonList("光影黄铜台灯"), products(d));
        d.back();

        d.tap("吊灯");
        d.waitFor(1000);
        assertEquals(Collections.singletonList("光影水晶吊灯"), products(d));
        // Opening a third-level entry directly from the category tree leaves the third-level row
        // off screen, and the Driver then finds no view for it.
        assertNull(d.find("rv1")); // hidden
        d.close();
    }

    @Test
    public void brandsAndDesignersAreListedByInitialAndOpenTheirProducts() {
        Driver d = new Driver().launchAgreed();
        d.tap("分类");
        d.tap("品牌");
        d.waitFor(1000);
        // Reads are limited to the brand page's own views, because other pages of the same pager
        // also hold brand and designer names.
        View brands = page(d, BrandFragment.class);
        assertTrue(texts(brands).contains("Aurora") && !texts(brands).contains("Bellamo"));
        // The initial letters act as a filter. After "B" only brands under that letter are
        // visible, and texts() skips anything not shown, so the earlier brand disappears from the
        // list.
        tapIn(d, brands, "B");
        d.waitFor(1000);
        assertTrue(texts(brands).contains("Bellamo") && !texts(brands).contains("Aurora"));
        tapIn(d, brands, "Bellamo");
        d.waitFor(1000);
        // The brand screen shows its origin line above its products.
        assertTrue(d.show().contains("意大利 | 佛罗伦萨"));
        assertEquals(Arrays.asList("极简岩板茶几", "手工羊毛地毯"), products(d));
        d.back();

        d.tap("设计师");
        d.waitFor(1000);
        View designers = page(d, DesignerFragment.class);
        assertTrue(texts(designers).contains("安然"));
        tapIn(d, designers, "C");
        d.waitFor(1000);
        // After "C", the matching designer's subtitle line is shown and the designer listed under
        // the first letter is gone.
        assertTrue(texts(designers).contains("中国 | 家具") && !texts(designers).contains("安然"));
        tapIn(d, designers, "陈墨");
        d.waitFor(1000);
        assertEquals(Arrays.asList("暮色实木双人床", "暮色四门衣柜"), products(d));
        d.close();
    }

    @Test
    public void loggedOutSearchesSuggestKeepLocalHistoryAndMayFindNothing() {
        Driver d = new Driver().launchAgreed();
        d.waitFor(1000);
        d.tap("沙发");
        // With no user signed in, tapping the search field opens SearchActivity2. With no history
        // yet, its history layout is hidden.
        d.tap("mEditText");
        assertTrue(d.top() instanceof SearchActivity2);
        assertNull(d.find("flowlayout")); // hidden
        d.type("mEditText", "光影");
        d.waitFor(1000);
        String hints = d.show();
        // Typing alone produces suggestions, both a product name and a series line, without
        // submitting.
        assertTrue(hints, hints.contains("光影黄铜台灯") && hints.contains("光影系列"));
        d.tap("光影黄铜台灯");
        d.waitFor(1000);
        assertTrue(d.top() instanceof SearchProductActivity);
        assertEquals(Collections.singletonList("光影黄铜台灯"), products(d));
        // A tapped suggestion is stored locally as its text plus "@" and a type number. A product
        // search is stored with 0, while the brand search in the signed-in test is stored with 1.
        assertEquals(Collections.singletonList("光影黄铜台灯@0"), HistorySearchDb.INSTANCE.queryHistorySearchList());

        d.tap("mEditText");
        assertTrue(texts(d.find("flowlayout")).contains("光影黄铜台灯"));
        // A query with no match shows the empty hint among the suggestions. Submitting it still
        // opens the results screen, with an empty adapter and its own empty-state text.
        d.type("mEditText", "无此商品");
        d.waitFor(1000);
        assertTrue(d.show().contains("暂无相关结果"));
        submit(d);
        d.waitFor(1000);
        assertTrue(d.top() instanceof SearchProductActivity);
        assertEquals(Collections.emptyList(), products(d));
        assertTrue(d.show().contains("暂无数据"));

        d.tap("mEditText");
        // Clearing history hides the history layout and empties the local store.
        d.tap("清空历史");
        assertNull(d.find("flowlayout")); // hidden
        assertEquals(Collections.emptyList(), HistorySearchDb.INSTANCE.queryHistorySearchList());
        d.close();
    }

    @Test
    public void loggedInSearchKeepsHistoryOnTheServerUploadsTheLocalOneAndClearsIt() {
        Driver d = new Driver().launchAgreed();
        // The token must be set before the search bar is tapped, so that the signed-in search
        // screen, SearchActivity, opens instead of SearchActivity2.
        login("13912340002");
        // An entry stored locally before search opens. On open it must leave the local store and
        // appear in the server's history.
        HistorySearchDb.INSTANCE.putSearch("台灯@0");
        d.tap("llS");
        d.waitFor(1000);
        assertTrue(d.top() instanceof SearchActivity);
        assertEquals(Collections.emptyList(), HistorySearchDb.INSTANCE.queryHistorySearchList());
        assertEquals(Collections.singletonList("台灯@0"), serverHistory());

        // Switching the search type to brand makes the submitted query a brand search. It is
        // stored on the server as "Bell@1", listed ahead of the older entry.
        d.tap("mClassificationRl");
        d.tap("品牌");
        d.type("mEditText", "Bell");
        submit(d);
        d.waitFor(1000);
        assertTrue(d.top() instanceof SearchBrandActivity);
        assertEquals("Bellamo", ((TextView) d.find("name")).getText().toString());
        assertEquals(Arrays.asList("Bell@1", "台灯@0"), serverHistory());
        d.back();
        // Two backs leave the brand result and then the search screen, so tapping llS opens search
        // afresh and reloads the history.
        d.back();

        d.tap("llS");
        d.waitFor(1000);
        List<String> chips = texts(d.find("flowlayout"));
        // The chips show the text without the "@type" suffix. Tapping "Bell" reruns it as a brand
        // search, since SearchBrandActivity opens again.
        assertTrue(chips.toString(), chips.containsAll(Arrays.asList("Bell", "台灯")));
        d.tap("Bell");
        d.waitFor(1000);
        assertTrue(d.top() instanceof SearchBrandActivity);
        d.back();
        // Signed in, clearing history must also empty the server's list, not only hide the chips.
        d.tap("清空历史");
        d.waitFor(1000);
        assertNull(d.find("flowlayout")); // hidden
        assertEquals(Collections.emptyList(), serverHistory());
        d.close();
    }

    @Test
    public void resultsAreSortedAndFilteredByBrandDesignerAndTheDrawer() {
        Driver d = new Driver().launchAgreed();
        login("13912340001");
        d.tap("llS");
        d.type("mEditText", "系列");
        submit(d);
        d.waitFor(1000);
        // "系列" matches all eight products. The default order puts the bed first, and choosing
        // "从小到大" under the sort menu puts the coffee table first.
        assertEquals(8, products(d).size());
        assertEquals("暮色实木双人床", products(d).get(0));

        d.tap("排序");
        d.tap("从小到大");
        d.waitFor(1000);
        assertEquals("极简岩板茶几", products(d).get(0));

        // In the brand panel a tap marks a brand, and backpager closes the panel and applies it,
        // so the list drops to that brand's two products.
        d.tap("品牌");
        d.tap("Dolce Linea");
        d.tap("backpager");
        d.waitFor(1000);
        assertEquals(Arrays.asList("光影水晶吊灯", "光影黄铜台灯"), products(d));

        // The drawer's two fields are a lower and an upper bound. qued applies them on top of the
        // brand filter, leaving one product.
        d.tap("筛选");
        d.type("mLeftEditText", "2000");
        d.type("mRightEditText", "3000");
        d.tap("qued");
        d.waitFor(1000);
        assertEquals(Collections.singletonList("光影黄铜台灯"), products(d));

        // After chongz resets the drawer and lookorder is pressed in the brand panel, all eight
        // products are back, so both filters were lifted.
        d.tap("筛选");
        d.tap("chongz");
        d.waitFor(1000);
        d.tap("品牌");
        d.tap("lookorder");
        d.waitFor(1000);
        assertEquals(8, products(d).size());
        d.tap("设计师");
        d.tap("白露");
        d.tap("backpager");
        d.waitFor(1000);
        assertEquals(Arrays.asList("极简岩板茶几", "手工羊毛地毯"), products(d));

        // A year chosen in the drawer narrows the designer's two products to one.
        d.tap("筛选");
        d.tap("年份");
        d.tap("2022");
        d.tap("qued");
        d.waitFor(1000);
        assertEquals(Collections.singletonList("手工羊毛地毯"), products(d));
        d.close();
    }

    /**
     * Logs in by password, takes the first response of the blocking call and stores it as the
     * token. Unlike MessagesTest's login, it neither loads the profile nor signs in to IM.
     */
    private static void login(String mobile) {
        UpLoginDto dto = new UpLoginDto("@portal.com", "Android-Bsl-App-UserLogin", "demo123",
                "Android-Bsl-App-UserLogin", mobile);
        AppHelper.INSTANCE.setUserToken(Net.INSTANCE.getGet().login2Pwd(dto).blockingFirst());
    }

    /**
     * Reads one page of the server's search history, requested with 500 and 1, and keeps the
     * server's order, which the asserts expect to be newest first.
     */
    private static List<String> serverHistory() {
        List<String> out = new ArrayList<>();
        for (SearchListModel.DataBean.RecordsBean r : Net.INSTANCE.getGet().getSearchList(500, 1).blockingFirst().getData().getRecords()) {
            out.add(r.getSearchContent());
        }
        return out;
    }

    /**
     * Fires the IME search action on the field, the path the keyboard's search key takes, then
     * settles so the started screen and its data are in place before any assert.
     */
    private static void submit(Driver d) {
        ((EditText) d.find("mEditText")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.settle();
    }

    /**
     * The top activity must hold R.id.rv backed by a SearchProductAdapter, or the cast throws. The
     * category, brand, designer and search result screens are all read this way.
     */
    private static List<String> products(Driver d) {
        RecyclerView rv = d.top().findViewById(R.id.rv);
        List<String> out = new ArrayList<>();
        for (AppModel.DataBean.ListBean p : ((SearchProductAdapter) rv.getAdapter()).getData()) out.add(p.getProductName());
        return out;
    }

    /**
     * Settles before reading, so that a page switch posted by the preceding tap has taken effect.
     */
    private static ViewPager categoryPager(Driver d) {
        assertTrue(d.top() instanceof MainActivity);
        d.settle();
        return d.top().findViewById(R.id.mViewPager);
    }

    /**
     * Looks first for CategoryFragment among MainActivity's fragments, then for the requested type
     * among its child fragments. It throws AssertionError when no such page exists.
     */
    private static View page(Driver d, Class<? extends Fragment> type) {
        MainActivity main = (MainActivity) d.top();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(p)) return p.requireView();
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Collects text depth-first, each parent before its children. A view that is not shown, itself
     * or through an ancestor, ends that branch, so hidden subtrees add nothing. EditText is a
     * TextView, so typed text is included too.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns the first visible view whose whole text equals the given text, depth-first. This is
     * an exact match, unlike the contains checks on d.show().
     */
    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void tapIn(Driver d, View root, String text) {
        View v = find(root, text);
        if (v == null) throw new IllegalArgumentException("nothing to tap: " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        d.settle();
    }
}
