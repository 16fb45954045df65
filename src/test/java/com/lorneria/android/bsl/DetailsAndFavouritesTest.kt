/*
 * Runs the product page and its related screens under Robolectric through the Driver: reviews,
 * cart and buy-now, high-end customisation, coupons, footprints, favourites and a designer's page.
 * Users are made with newUser, and products are opened by id with open. Favourites, articles and
 * dealer products are created by raw JSON POSTs in post(), which carry the token AppHelper holds,
 * so they belong to whoever signed in last. Results are checked on the screen and again through
 * the app's Net API.
 */
package com.lorneria.android.bsl

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorneria.android.bsl.activity.CommentShopListActivity
import com.lorneria.android.bsl.activity.CouponsActivity
import com.lorneria.android.bsl.activity.DesignerInfoActivity
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.activity.FootprintActivity
import com.lorneria.android.bsl.activity.HighDzActivity
import com.lorneria.android.bsl.activity.LikeActivity
import com.lorneria.android.bsl.activity.MainActivity
import com.lorneria.android.bsl.activity.RulesActivity
import com.lorneria.android.bsl.activity.message.ChatActivity
import com.lorneria.android.bsl.activity.orderandpay.OkOrderSingleActivity
import com.lorneria.android.bsl.activity.search.SearchLikeActivity
import com.lorneria.android.bsl.activity.search.SearchProductActivity
import com.lorneria.android.bsl.fragment.LikeJxsShopFragment
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.GoodsDecModel
import com.lorneria.android.bsl.host.Driver
import com.lorneria.android.bsl.net.Net
import com.youth.banner.Banner
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The product page and its parts, reviews, high-end customisation, coupons, footprints, favourites, a designer's page. */
@RunWith(RobolectricTestRunner::class)
class DetailsAndFavouritesTest {

    @Test
    fun productPageShowsPicturesPriceLabelsSizesBrandDesignerTwoReviewsAndRecommendations() {
        val d = Driver().launchAgreed()
        newUser(d)
        // Product 1001 has three reviews on the server.
        open(d, "1001")
        val page = d.show()
        for (s in listOf("¥ 12800.0", "云朵三人位沙发", "现货", "包安装", "2400×1000×780mm", "云朵系列", "Aurora",
                "米兰 / 意大利", "安然", "杭州 / 中国", "林小姐", "周先生", "光影黄铜台灯")) {
            assertTrue(s + "\n" + page, page.contains(s))
        }
        // The page shows only two reviews, so the third reviewer is absent here.
        assertFalse(page.contains("陈女士"))
        assertEquals(2, (d.find("banner") as Banner<*, *>).realCount)
        // the visit is kept as a footprint
        assertEquals("1001", Net.get.getZuJi().blockingFirst().data.records[0].goodsId)
        open(d, "1005")
        // Product 1005 shows a consult button that 1001 does not have.
        assertTrue(d.show().contains("进店咨询"))
        d.close()
    }

    @Test
    fun favouriteAndUnfavouriteAProduct() {
        val d = Driver().launchAgreed()
        newUser(d)
        open(d, "1002")
        d.tap("添加收藏")
        d.waitFor(500)
        assertTrue(d.show().contains("收藏成功"))
        d.back()
        assertEquals("取消收藏", text(d, "likeTv"))
        // The server answers the check with the strings "true" or "false".
        assertEquals("true", isCollected("1002"))
        d.tap("取消收藏")
        d.waitFor(500)
        d.back()
        assertEquals("添加收藏", text(d, "likeTv"))
        assertEquals("false", isCollected("1002"))
        d.close()
    }

    @Test
    fun addToCartAndBuyNowWithAndWithoutAPrice() {
        val d = Driver().launchAgreed()
        newUser(d)
        open(d, "1002")
        d.tap("加入购物车")
        d.waitFor(800)
        assertTrue(d.show().contains("已添加"))
        d.back()
        // single() also asserts that the new user's cart holds exactly one row.
        val row = Net.get.getShopCart1().blockingFirst().data.records.single()
        assertEquals("1002", row.goodsId)
        assertEquals(1, row.goodsNum)
        d.tap("立即购买")
        assertTrue(d.top() is OkOrderSingleActivity)
        // The order screen gets the goods as a JSON string in the "key" extra, with the price
        // written to two decimals.
        val key = JsonParser.parseString(d.top()!!.intent.getStringExtra("key")).asJsonObject
        assertEquals("1002", key.get("goodsId").asString)
        assertEquals("5600.00", key.get("price").asString)
        d.back()
        open(d, "1005")
        d.waitFor(600)
        d.tap("立即购买")
        assertTrue(d.top() is OkOrderSingleActivity)
        // Product 1005 has no price, so buy-now passes "0.00".
        assertEquals("0.00", JsonParser.parseString(d.top()!!.intent.getStringExtra("key")).asJsonObject.get("price").asString)
        d.close()
    }

    @Test
    fun allReviewsOfAProduct() {
        val d = Driver().launchAgreed()
        open(d, "1001")
        d.tap("查看全部")
        d.waitFor(800)
        assertTrue(d.top() is CommentShopListActivity)
        val all = d.show()
        for (s in listOf("林小姐", "周先生", "评论回复:感谢您的认可, 祝您生活愉快!")) assertTrue(s + "\n" + all, all.contains(s))
        val reviews = shownList(d).adapter!!.data().map { (it as GoodsDecModel.DataBean.RecordsBean).userBean.nickName }
        // The full list holds all three reviews, including the one the product page leaves out.
        assertEquals(listOf("林小姐", "周先生", "陈女士"), reviews)
        d.tap("<")
        assertTrue(d.top() is DetailsActivity)
        d.close()
    }

    @Test
    fun shareAndAskCustomerServiceAboutAProduct() {
        val d = Driver().launchAgreed()
        newUser(d)
        open(d, "1001")
        d.tap("de_share")
        assertTrue(d.show().contains("朋友圈"))
        d.tap("微信")
        d.waitFor(500)
        assertTrue(d.show().contains("您还没有安装微信!"))
        d.tap("客服")
        assertTrue(d.top() is ChatActivity)
        // The customer-service chat carries the product id in its info message.
        assertTrue(d.top()!!.intent.getStringExtra("CHAT_INFO_MSG")!!.contains("1001"))
        d.close()
    }

    @Test
    fun highEndCustomisationChecksEachFieldThenSends() {
        val d = Driver().launchAgreed()
        newUser(d)
        open(d, "1002")
        d.tap("高定")
        assertTrue(d.top() is HighDzActivity)
        d.tap("提交")
        assertTrue(d.show().contains("请先阅读协议!"))
        d.tap("checkAi")
        d.tap("提交")
        assertTrue(d.show().contains("请填写姓名!"))
        d.type("name", "张先生")
        // A ten-digit number fails the phone check. The eleven-digit one below passes.
        d.type("tel", "1380013800")
        d.tap("提交")
        assertTrue(d.show().contains("请填写正确的手机号码!"))
        d.type("tel", "13800138000")
        d.tap("city")
        d.waitFor(800)
        d.tap("万科城市花园")
        assertTrue(d.top() is HighDzActivity)
        assertEquals("上海市 上海市 浦东新区", text(d, "city"))
        d.tap("提交")
        assertTrue(d.show().contains("请填写进度!"))
        d.tap("jindu")
        d.tap("设计")
        d.tap("yusuan")
        d.tap("30-50万")
        d.tap("time")
        // The date picker is not reached through the Driver, so it is taken as the latest dialog
        // and driven directly.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val year = Calendar.getInstance().get(Calendar.YEAR) + 1
        // The year is next year's, so the date is in the future. Month index 0 is January and
        // shows as 1.
        picker.updateDate(year, 0, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.settle()
        // The date is shown unpadded, year-1-15.
        assertEquals("$year-1-15", text(d, "time"))
        d.tap("提交")
        d.waitFor(800)
        assertTrue(d.show().contains("提交成功,请等待客服人员~"))
        assertTrue(d.top() is DetailsActivity)
        d.close()
    }

    @Test
    fun claimCouponsInTheGiftCentreAndUseThem() {
        val d = Driver().launchAgreed()
        newUser(d)
        d.tap("BigGiftPackageActivity")
        d.waitFor(800)
        d.tap("规则")
        assertTrue(d.top() is RulesActivity)
        d.back()
        for (name in listOf("新人通用券", "沙发专享券", "吊灯立减券")) {
            d.waitFor(600)
            // Each round claims one coupon from the gift centre. The tip is backed out of before
            // the next round.
            d.tap("领取")
            d.waitFor(800)
            assertTrue(d.show().contains("优惠券领取成功"))
            d.back()
        }
        // With all three claimed, no claim button is left.
        assertFalse(d.show().contains("领取"))
        assertEquals(3, Net.get.getMyCoupons().blockingFirst().data.size)
        d.tap("吊灯立减券")
        assertTrue(d.top() is DetailsActivity)
        // A coupon tied to one product opens that product's page.
        assertEquals("1006", d.top()!!.intent.getStringExtra("_ID"))
        d.back()
        d.tap("沙发专享券")
        assertTrue(d.top() is SearchProductActivity)
        // A category coupon opens the product search for category 111.
        assertEquals("111", d.top()!!.intent.getStringExtra("mThereSecondId"))
        d.waitFor(1000)
        assertTrue(d.show().contains("云朵三人位沙发"))
        d.back()
        d.tap("新人通用券")
        assertTrue(d.top() is MainActivity)
        d.close()
    }

    @Test
    fun myCouponsValidAndExpired() {
        val d = Driver().launchAgreed()
        newUser(d)
        // Two coupons are claimed straight through the API, and one of them turns out to be
        // expired.
        assertEquals(200, Net.get.getCoupon("402").blockingFirst().code)
        assertEquals(200, Net.get.getCoupon("403").blockingFirst().code)
        d.tap("我的")
        d.tap("我的优惠券")
        d.waitFor(800)
        assertTrue(d.top() is CouponsActivity)
        var shown = d.show()
        // The valid tab lists only coupons still in date.
        assertTrue(shown, shown.contains("沙发专享券") && shown.contains("去使用") && !shown.contains("开业庆典满减券"))
        d.tap("吊灯立减券")
        assertEquals("1006", d.top()!!.intent.getStringExtra("_ID"))
        d.back()
        d.tap("已失效优惠券")
        d.waitFor(800)
        shown = d.show()
        assertTrue(shown, shown.contains("开业庆典满减券") && shown.contains("已失效") && !shown.contains("沙发专享券"))
        d.tap("开业庆典满减券")
        assertTrue(d.show().contains("您的优惠券已失效!"))
        d.close()
    }

    @Test
    fun footprintsListTheViewedProductsAndClear() {
        val d = Driver().launchAgreed()
        newUser(d)
        open(d, "1002")
        d.back()
        open(d, "1003")
        d.back()
        d.tap("我的")
        d.tap("我的足迹")
        d.waitFor(800)
        assertTrue(d.top() is FootprintActivity)
        val lines = d.texts()
        // indexOfFirst gives -1 when a name is missing. The range check needs the coffee table at
        // 0 or later and before the chair, so the product viewed last is listed first. Positions 0
        // and 1 pass, and -1 fails.
        assertTrue(lines.indexOfFirst { it.contains("极简岩板茶几") } in 0 until lines.indexOfFirst { it.contains("云朵单人休闲椅") })
        d.tap("极简岩板茶几")
        assertEquals("1003", d.top()!!.intent.getStringExtra("_ID"))
        d.back()
        d.tap("清空")
        // Two taps on 清空 are needed before the footprints are cleared.
        d.tap("清空")
        d.waitFor(800)
        assertFalse(d.show().contains("极简岩板茶几"))
        assertTrue(Net.get.getZuJi().blockingFirst().data.records.isEmpty())
        d.close()
    }

    @Test
    fun favouritesOfEachKindAreListedSearchedAndRemoved() {
        val d = Driver().launchAgreed()
        newUser(d)
        // Collect type 1 is a product, 3 is a case and 2 is a dealer product. The ids for 3 and 2
        // come from the data of posts that create the article and the product.
        collect("1", "1001")
        collect("1", "1003")
        collect("3", post("consumer/api/platformArticle/userApplyArticle",
                mapOf("title" to "北欧三居改造", "content" to "三居室", "image" to "", "status" to "1")).get("data").asString)
        collect("2", post("consumer/api/platformDealerProduct/userApplyProduct", mapOf("productName" to "胡桃木餐桌",
                "content" to "北美黑胡桃", "price" to "3999", "num" to "2", "city" to "上海", "pic" to "p.png")).get("data").asString)
        d.tap("我的")
        d.tap("我的收藏")
        d.waitFor(1000)
        assertTrue(d.top() is LikeActivity)
        assertTrue(d.show().contains("云朵三人位沙发") && d.show().contains("极简岩板茶几"))
        d.tap("编辑")
        // This ticks the first row's check box directly, since the box has no text to tap.
        shownList(d).getChildAt(0).findViewById<View>(R.id.check_one).performClick()
        d.tap("取消收藏")
        d.waitFor(800)
        d.back()
        assertEquals(1, shownList(d).adapter!!.data().size)
        assertEquals(1, Net.get.getLikeListAnLi(1, title = null).blockingFirst().data.records.size)
        // select all, leave edit mode and come back: 全选 selects again
        d.tap("全选")
        d.tap("完成")
        d.tap("编辑")
        d.tap("全选")
        d.tap("取消收藏")
        d.waitFor(800)
        // A leftover dialog, if one shows, is closed so the list is read from the screen.
        if (d.dialog() != null) d.back()
        assertEquals(0, shownList(d).adapter!!.data().size)
        d.tap("经销商品")
        d.waitFor(500)
        assertTrue(d.show().contains("胡桃木餐桌"))
        d.tap("案例")
        d.waitFor(500)
        assertTrue(d.show().contains("北欧三居改造"))
        // img opens the favourites search.
        d.tap("img")
        assertTrue(d.top() is SearchLikeActivity)
        search(d, "北欧")
        assertEquals(1, shownList(d).adapter!!.data().size)
        search(d, "现代")
        assertEquals(0, shownList(d).adapter!!.data().size)
        d.close()
    }

    @Test
    fun loadingMoreFavouritesKeepsTheLastPartialPage() {
        val d = Driver().launchAgreed()
        newUser(d)
        // Twenty-one dealer products are collected, one more than the first page shows.
        for (i in 1..21) {
            collect("2", post("consumer/api/platformDealerProduct/userApplyProduct", mapOf("productName" to "餐椅$i",
                    "content" to "实木", "price" to "100", "num" to "1", "city" to "上海", "pic" to "p.png")).get("data").asString)
        }
        d.tap("我的")
        d.tap("我的收藏")
        d.tap("经销商品")
        d.waitFor(1000)
        val jxs = (d.top() as LikeActivity).supportFragmentManager.fragments.filterIsInstance<LikeJxsShopFragment>().single()
        assertEquals(20, jxs.mAdapter.data.size)
        // The fragment's page counter and loader are driven directly to load the second page,
        // which adds one row to make 21.
        jxs.pager++
        jxs.getData(true)
        d.waitFor(800)
        assertEquals(21, jxs.mAdapter.data.size)
        // The last row is the first product collected, so the newest favourites come first and
        // page two holds only the oldest.
        assertEquals("餐椅1", jxs.mAdapter.data.last().productName)
        d.close()
    }

    @Test
    fun aDesignersAndDealersPageShowsItsCasesAndGoods() {
        val d = Driver().launchAgreed()
        newUser(d)
        val userId = Net.get.getUserInfo().blockingFirst().data.userId
        post("consumer/api/platformArticle/userApplyArticle", mapOf("title" to "北欧三居改造", "content" to "三居室", "status" to "1"))
        post("consumer/api/platformDealerProduct/userApplyProduct", mapOf("productName" to "胡桃木餐桌",
                "content" to "北美黑胡桃", "price" to "3999", "num" to "2", "city" to "上海", "pic" to "p.png"))
        d.top()!!.startActivity(Intent(d.top(), DesignerInfoActivity::class.java).putExtra("userId", userId))
        d.waitFor(2000)
        var page = d.show()
        // The counts read 1 for this user's one article and one product.
        for (s in listOf("案例1", "商品1", "设计师", "经销商", "三居室")) assertTrue(s + "\n" + page, page.contains(s))
        d.tap("商品1")
        page = d.show()
        for (s in listOf("胡桃木餐桌", "¥ 3999")) assertTrue(s + "\n" + page, page.contains(s))
        d.close()
    }

    private fun open(d: Driver, id: String) {
        d.top()!!.startActivity(Intent(d.top(), DetailsActivity::class.java).putExtra("_ID", id))
        d.waitFor(1500)
    }

    /**
     * The server's data string is returned as it is.
     */
    private fun isCollected(id: String): String? = Net.get.checkLike(RequestBody.create(MediaType.parse("application/json"),
            Gson().toJson(mapOf("targetId" to id, "type" to "1")))).blockingFirst().data

    private fun collect(type: String, id: String) {
        // A collect is accepted only if the server reports status 1.
        assertEquals(1, post("consumer/api/platformProductCollect/saveOrupdateCollect",
                mapOf("targetId" to id, "type" to type)).getAsJsonObject("data").get("status").asInt)
    }

    /** POSTs JSON with the app's token; the reply. */
    private fun post(path: String, body: Any): JsonObject {
        // The server's base URL comes from the system property the Driver names. The bearer token
        // is the one the app holds.
        val req = okhttp3.Request.Builder().url(System.getProperty(Driver.SERVER_PROPERTY) + path)
                .header("Authorization", "Bearer " + AppHelper.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(body))).build()
        // The call is synchronous, and the whole reply body is parsed as one JSON object.
        return JsonParser.parseString(okhttp3.OkHttpClient().newCall(req).execute().body()!!.string()).asJsonObject
    }

    private fun search(d: Driver, text: String) {
        d.type("mEditText", text)
        (d.find("mEditText") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        d.waitFor(800)
    }

    private fun text(d: Driver, id: String): String = (d.find(id) as TextView).text.toString()

    /** The list on screen (the pager keeps the other tabs' lists too). */
    private fun shownList(d: Driver): RecyclerView = shown(d.window()) ?: throw AssertionError("no list shown")

    /**
     * This searches depth-first for the first shown RecyclerView with id rv, skipping hidden
     * branches so the lists on other tabs are passed over.
     */
    private fun shown(v: View): RecyclerView? {
        if (!v.isShown) return null
        if (v is RecyclerView && v.id == R.id.rv) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) shown(v.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * The lists use BaseQuickAdapter, so the cast exposes its loaded data.
     */
    private fun RecyclerView.Adapter<*>.data(): List<*> =
            (this as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
}
