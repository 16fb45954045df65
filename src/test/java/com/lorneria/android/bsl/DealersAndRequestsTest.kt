/*
 * Robolectric tests of the dealers' goods and the purchase requests, run against the server host
 * that the JVM's tests share. Accounts switch without the UI: newUser registers with an SMS code
 * read back from the server, dealer signs in the seeded dealer, and both go through signIn, which
 * sets the token, the profile and the IM session. Fixtures are posted as JSON straight to the API,
 * screens are then opened by intent or by tapping, and results are checked on screen and through
 * Net. The random tag in every name and search keeps this run's data apart from other data on the
 * shared server.
 */
package com.lorneria.android.bsl

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.lorneria.android.bsl.activity.DesignerInfoActivity
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.activity.LikeActivity
import com.lorneria.android.bsl.activity.jxs.DealersShopActivity
import com.lorneria.android.bsl.activity.jxs.DealersShopDetailsActivity
import com.lorneria.android.bsl.activity.jxs.DealersShopDetailsActivity2
import com.lorneria.android.bsl.activity.jxs.DealersShopDetailsActivity3
import com.lorneria.android.bsl.activity.jxs.DealersShopDetailsActivity4
import com.lorneria.android.bsl.activity.jxs.PushShopActivity
import com.lorneria.android.bsl.activity.jxs.PushShopActivity2
import com.lorneria.android.bsl.activity.jxs.TheProductsActivity
import com.lorneria.android.bsl.activity.jxs.UpdateShopActivity
import com.lorneria.android.bsl.activity.message.ChatActivity
import com.lorneria.android.bsl.activity.qg.EditPushQiuGouActivity
import com.lorneria.android.bsl.activity.qg.MyQiuGouActivity
import com.lorneria.android.bsl.activity.qg.PushQiuGouActivity
import com.lorneria.android.bsl.activity.qg.QiuGouActivity
import com.lorneria.android.bsl.activity.qg.QiuGouDeActivity
import com.lorneria.android.bsl.fragment.UpImgFragment
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.host.Driver
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.netmodel.UpCode2LoginDto
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.netmodel.UpLoginDto
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Dealers' goods (publish, browse, view, manage) and purchase requests (publish, browse, contact, manage). */
@RunWith(RobolectricTestRunner::class)
class DealersAndRequestsTest {
    /** Marks this run's goods and requests: the server is shared by the tests of the JVM. */
    private val tag = "T" + (100000 + (Math.random() * 899999).toInt())

    @Test
    fun goodsWithoutANameAreRefusedAndGoodsAreFoundByNameAndShipFromCity() {
        val d = Driver().launchAgreed()
        dealer() // 我的商品 is a dealer's
        d.tap("我的")
        d.tap("我的商品")
        d.waitFor(500)
        assertTrue(d.top() is TheProductsActivity)
        d.tap("发布")
        assertTrue(d.top() is PushShopActivity)
        d.type("mContentTv", "北美黑胡桃")
        d.type("price", "3999")
        d.type("num", "2")
        // Keeps the text that chooseCity read back, to compare it later with the ship-from city
        // picked on the search screen.
        val city = chooseCity(d)
        pickImage(d)
        // Everything but the product name is filled, so this submit is refused for the missing
        // name.
        d.tap("login")
        assertTrue(d.show().contains("请输入产品名称"))
        d.type("mProductNameTv", "餐桌-$tag")
        d.waitFor(600) // a second tap within 500 ms counts as a double tap
        d.tap("login")
        d.waitFor(800)
        assertTrue(d.show(), d.top() is TheProductsActivity)
        assertTrue(d.show().contains("餐桌-$tag"))
        // A second goods through the API, with a city built from the tag, which the dialog's first
        // entries cannot match, so the city filter below leaves only the first goods.
        goods("沙发-$tag", "城$tag")

        d.top()!!.startActivity(Intent(d.top(), DealersShopActivity::class.java))
        d.waitFor(800)
        search(d, tag)
        // Both names contain the tag, so a tag search finds both; both lists are sorted so the
        // order of rows does not matter.
        assertEquals(listOf("餐桌-$tag", "沙发-$tag").sorted(), shownGoods(d).sorted())
        search(d, "沙发-$tag")
        assertEquals(listOf("沙发-$tag"), shownGoods(d))
        search(d, tag)
        // The search screen prefixes its city label with 发货地:; without the prefix it must equal
        // the publish form's city, and filtering by that city drops the sofa.
        assertEquals(city, chooseCity(d).removePrefix("发货地:"))
        assertEquals(listOf("餐桌-$tag"), shownGoods(d))
        d.close()
    }

    @Test
    fun aGoodIsViewedCollectedSharedAndItsDealerContacted() {
        val d = Driver().launchAgreed()
        dealer()
        goods("茶几-$tag", "上海市")
        newUser(d)
        // A name extra with an asterisk opens the search screen with only the part before the
        // asterisk in the box, and the results still include this run's goods.
        d.top()!!.startActivity(Intent(d.top(), DealersShopActivity::class.java).putExtra("name", "茶几*$tag"))
        d.waitFor(800)
        assertEquals("茶几", (d.find("mEditText") as EditText).text.toString())
        d.tap("茶几-$tag")
        d.waitFor(800)
        assertTrue(d.top() is DealersShopDetailsActivity)
        val page = d.show()
        // The details page shows the posted name, the price of 1299, the stock of 4, the city and
        // the seller's name.
        for (s in listOf("茶几-$tag", "¥ 1299", "剩余件数:4", "上海市", "李经销")) assertTrue(page, page.contains(s))
        d.tap("liker")
        d.waitFor(1000)
        // After collecting, the toggle's label reads 取消收藏.
        assertEquals("取消收藏", d.top()!!.findViewById<TextView>(R.id.tv).text.toString())
        if (d.dialog() != null) d.back() // the tip, unless its time is up
        d.tap("share")
        // Picking this share target shows a tip that the app is not installed.
        d.tap("微信")
        d.waitFor(300)
        assertTrue(d.show().contains("您还没有安装微信!"))
        // login on the details page opens a chat with the seller.
        d.tap("login")
        d.waitFor(800)
        assertTrue(d.show(), d.top() is ChatActivity)
        d.close()
    }

    @Test
    fun eachDetailScreenOpensFromItsOwnPlace() {
        val d = Driver().launchAgreed()
        dealer()
        // The goods id from the reply; the name has an asterisk suffix, yet the lists below are
        // tapped by the part before it.
        val id = goods("书柜-$tag*1006", "上海市")
        // Read while the dealer is still signed in, so the dealer's own page can be opened later.
        val dealerId = Net.get.getUserInfo().blockingFirst().data.userId
        newUser(d)
        // Collects the goods as the new user with type 2, which puts it under the collection
        // screen's 经销商品 tab.
        post("consumer/api/platformProductCollect/saveOrupdateCollect", mapOf("targetId" to id, "type" to "2"))
        d.top()!!.startActivity(Intent(d.top(), LikeActivity::class.java))
        d.waitFor(500)
        d.tap("经销商品")
        d.waitFor(500)
        d.tap("书柜-$tag")
        d.waitFor(500)
        assertTrue(d.top() is DealersShopDetailsActivity2)
        assertTrue(d.show().contains("剩余件数:4"))
        d.back()
        d.top()!!.startActivity(Intent(d.top(), DesignerInfoActivity::class.java).putExtra("userId", dealerId))
        d.waitFor(800)
        // Driver.texts entries carry a prefix up to "] "; after it is stripped, the tab labelled
        // 商品 followed by digits is found and tapped.
        d.tap(d.texts().map { it.substringAfter("] ") }.first { it.matches(Regex("商品\\d+")) })
        d.waitFor(300)
        d.tap("书柜-$tag")
        d.waitFor(500)
        assertTrue(d.top() is DealersShopDetailsActivity3)
        assertTrue(d.show().contains("剩余件数:4"))
        // The fourth details screen opens straight from the goods id in key.
        d.top()!!.startActivity(Intent(d.top(), DealersShopDetailsActivity4::class.java).putExtra("key", id))
        d.waitFor(800)
        assertTrue(d.top() is DealersShopDetailsActivity4)
        assertTrue(d.show().contains("书柜-$tag"))
        d.close()
    }

    @Test
    fun myGoodsAreTakenOffSaleEditedAndDeleted() {
        val d = Driver().launchAgreed()
        newUser(d)
        d.tap("我的")
        d.tap("我的商品")
        d.waitFor(500)
        // A user who is not a dealer gets the certification prompt; after the dealer signs in,
        // tapping 我的商品 again opens the goods list.
        assertTrue(d.show().contains("认证提示"))
        d.tap("取消")
        dealer()
        goods("衣柜-$tag", "上海市")
        d.tap("我的商品")
        d.waitFor(500)
        // 下架 and its confirmation; the row's button turns into 上架 and the public list filtered by
        // the tag becomes empty.
        d.tap("下架")
        d.tap("确定")
        d.waitFor(500)
        assertTrue(d.show().contains("上架"))
        assertTrue(publicGoods().isEmpty())
        d.tap("衣柜-$tag")
        d.waitFor(500)
        assertTrue(d.top() is UpdateShopActivity)
        // The edit screen is prefilled with the posted price of 1299.
        assertEquals("1299", (d.find("price") as EditText).text.toString())
        d.type("price", "1099")
        // Waits past the 500 ms double-tap window before saving.
        d.waitFor(600)
        d.tap("更新")
        d.waitFor(800)
        assertTrue(d.top() is TheProductsActivity)
        assertTrue(d.show().contains("¥ 1099"))
        // Putting the goods back on sale makes it public again: exactly one goods with this tag.
        d.tap("上架")
        d.tap("确定")
        d.waitFor(500)
        assertEquals(1, publicGoods().size)
        // The first tap asks for confirmation and the second confirms in the dialog.
        d.tap("删除")
        d.tap("删除")
        d.waitFor(500)
        assertFalse(d.show().contains("衣柜-$tag"))
        d.close()
    }

    @Test
    fun aDealerPublishesGoodsLinkedToACatalogueProduct() {
        val d = Driver().launchAgreed()
        dealer()
        // Details of catalogue product 1001; pushgf opens a publish form prefilled with that
        // product's name.
        d.top()!!.startActivity(Intent(d.top(), DetailsActivity::class.java).putExtra("_ID", "1001"))
        d.waitFor(1500)
        d.tap("pushgf")
        d.waitFor(500)
        assertTrue(d.top() is PushShopActivity2)
        val name = (d.find("mProductNameTv") as EditText).text.toString()
        assertTrue(name.isNotEmpty())
        d.type("mProductNameTv", "$name-$tag")
        d.type("mContentTv", "同款现货")
        d.type("price", "2599")
        d.type("num", "3")
        chooseCity(d)
        d.tap("login")
        d.waitFor(800)
        // A submit returns to the catalogue page, where pushgf1 lists the dealers' goods for the
        // product, the new goods among them.
        assertTrue(d.top() is DetailsActivity)
        d.tap("pushgf1")
        d.waitFor(800)
        assertTrue(d.top() is DealersShopActivity)
        assertTrue(shownGoods(d).contains("$name-$tag"))
        d.close()
    }

    @Test
    fun aRequestIsPublishedFromTheCartWithStageImagesAndProducts() {
        val d = Driver().launchAgreed()
        newUser(d)
        // Two cart items for a fresh user; their records are passed as JSON in key.
        post("consumer/api/platformCart/insertInfo", mapOf("goodsId" to "1001", "goodsName" to "沙发", "price" to "3000", "goodsNum" to 1))
        post("consumer/api/platformCart/insertInfo", mapOf("goodsId" to "1003", "goodsName" to "茶几", "price" to "800", "goodsNum" to 2))
        val cart = Net.get.getShopCart1().blockingFirst().data.records
        d.top()!!.startActivity(Intent(d.top(), PushQiuGouActivity::class.java).putExtra("key", Gson().toJson(cart)))
        d.waitFor(300)
        d.tap("发布")
        // The form checks in order: content, then an image, then the renovation stage, so each tip
        // shows before the next field is filled.
        assertTrue(d.show().contains("请输入您的内容"))
        d.type("mContent", "求购客厅家具 $tag")
        d.tap("发布")
        assertTrue(d.show().contains("请上传您的图片"))
        pickImage(d)
        d.tap("发布")
        assertTrue(d.show().contains("请选择您的装修进度"))
        d.tap("设计")
        d.tap("添加商品")
        d.waitFor(500)
        // Only the 茶几 row is ticked in the goods list, so the form's product list holds one item.
        val rows = d.find("mRecyclerView") as RecyclerView
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title).text == "茶几" }
                .findViewById<View>(R.id.check_one).performClick()
        d.tap("确定")
        assertEquals(1, (d.find("rv2") as RecyclerView).adapter!!.itemCount)
        d.tap("发布")
        d.waitFor(800)
        assertFalse(d.top() is PushQiuGouActivity)
        // single needs exactly one request, which holds for a fresh user; its product id is the
        // cart goodsId 1003.
        val mine = Net.get.getPushMyQg().blockingFirst().data.records.single()
        assertEquals("设计", mine.typeName)
        assertEquals(listOf("1003"), mine.products!!.map { it.productId })
        assertTrue(mine.image!!.isNotEmpty())
        d.close()
    }

    @Test
    fun onlyDealersContactTheBuyerOfARequest() {
        val d = Driver().launchAgreed()
        newUser(d)
        // One fresh user posts the request, and a second fresh user browses it.
        request("求购餐椅 $tag")
        newUser(d)
        d.top()!!.startActivity(Intent(d.top(), QiuGouActivity::class.java))
        d.waitFor(800)
        d.tap("求购餐椅 $tag")
        d.waitFor(300)
        assertTrue(d.top() is QiuGouDeActivity)
        // The details show the request's stage 收房 and its product 餐椅 from the posted body.
        assertTrue(d.show().contains("收房") && d.show().contains("餐椅"))
        d.tap("chat")
        d.waitFor(500)
        // A user who is not a dealer gets the certification prompt instead of a chat.
        assertTrue(d.show().contains("认证提示"))
        d.tap("取消")
        // Switching to the dealer account without reopening the screen lets the next tap open a
        // chat.
        dealer()
        d.tap("chat")
        d.waitFor(800)
        assertTrue(d.show(), d.top() is ChatActivity)
        d.close()
    }

    @Test
    fun myRequestsAreTakenDownRepublishedEditedAndDeleted() {
        val d = Driver().launchAgreed()
        newUser(d)
        request("求购床垫 $tag")
        d.tap("我的")
        d.tap("我的求购")
        d.waitFor(500)
        assertTrue(d.top() is MyQiuGouActivity)
        d.tap("管理")
        // Taking the request down marks it 已下架 and removes it from the public request list,
        // checked over up to 1000 entries for the tag.
        d.tap("下架")
        d.waitFor(500)
        assertTrue(d.show().contains("已下架"))
        assertTrue(Net.get2.getPushQg(limit = 1000).blockingFirst().data.records.none { it.content!!.contains(tag) })
        d.tap("编辑")
        d.waitFor(300)
        assertTrue(d.top() is EditPushQiuGouActivity)
        d.type("mContent", "求购乳胶床垫 $tag")
        // Republishing from the edit screen returns to my requests, which show the new text and no
        // taken-down mark.
        d.tap("重新发布")
        d.waitFor(800)
        assertTrue(d.top() is MyQiuGouActivity)
        assertTrue(d.show().contains("求购乳胶床垫 $tag") && !d.show().contains("已下架"))
        d.tap("管理")
        d.tap("删除")
        d.waitFor(500)
        // After the deletion the user has no requests left on the server.
        assertTrue(Net.get.getPushMyQg().blockingFirst().data.records.isEmpty())
        d.close()
    }

    // ---------------------------------------------------------------- helpers

    private fun newUser(d: Driver) {
        // An 11-digit number: 135 followed by 8 digits, from 10000000 to 99999998.
        val phone = "135" + (10000000 + (Math.random() * 89999999).toInt())
        Net.get.getCode(UpGetCodeDto(code = null, mobile = phone, type = "register")).blockingFirst()
        // The SMS code is read back from the in-process server, so no message has to arrive.
        Net.get.code2Login(UpCode2LoginDto(code = d.server.lastSmsCode(phone), mobile = phone, password = "secret1")).blockingFirst()
        signIn(phone, "secret1")
    }

    /** The seeded dealer (李经销). */
    private fun dealer() = signIn("13912340002", "demo123")

    /** As the log-in screen does: token, profile, IM. */
    private fun signIn(mobile: String, password: String) {
        // The IM session is closed before the token changes and opened again afterwards, under the
        // new user.
        ImHelper.imUnLogin()
        AppHelper.setUserToken(Net.get.login2Pwd(UpLoginDto(password = password, username = mobile)).blockingFirst())
        AppHelper.userModel = Net.get.getUserInfo().blockingFirst()
        ImHelper.imLogin()
    }

    /**
     * Returns the new goods' id from the reply's data; !! fails the test if data is absent.
     */
    private fun goods(name: String, city: String): String = post("consumer/api/platformDealerProduct/userApplyProduct",
            mapOf("productName" to name, "content" to "实木", "price" to "1299", "num" to "4", "city" to city, "pic" to "a.png,b.png"))!!.asString

    /**
     * A request at stage 收房 with one product, 餐椅, which the public request list then shows.
     */
    private fun request(content: String) = post("consumer/api/platformDemand/insertInfo", mapOf("content" to content,
            "image" to "c.png", "typeName" to "收房", "status" to "2",
            "products" to listOf(mapOf("goodId" to "1002", "productName" to "餐椅", "image" to "d.png", "price" to "600.0", "stock" to "4"))))

    /**
     * The public goods list filtered by this run's tag, in any city.
     */
    private fun publicGoods() = Net.get2.getJxsList(productName = tag, city = null).blockingFirst().data.records

    /** POSTs JSON with the app's token; the data of the reply, which must be code 200. */
    private fun post(path: String, body: Any): JsonElement? {
        // The path is appended to the server property unchanged, so that value must end with a
        // slash.
        val req = okhttp3.Request.Builder().url(System.getProperty(Driver.SERVER_PROPERTY) + path)
                .header("Authorization", "Bearer " + AppHelper.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(body))).build()
        val reply = okhttp3.OkHttpClient().newCall(req).execute().body()!!.string()
        val json = JsonParser.parseString(reply).asJsonObject
        assertEquals(reply, 200, json.get("code").asInt)
        // Returns null when the reply has no data field; callers that need a value use !!.
        return json.get("data")
    }

    private fun search(d: Driver, text: String) {
        // Types the query, then fires the keyboard's search action on the same field, which runs
        // the search.
        d.type("mEditText", text)
        (d.find("mEditText") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        d.waitFor(800)
    }

    private fun shownGoods(d: Driver): List<String> {
        // Reads only the attached rows, so goods scrolled out of view are not counted.
        val rv = d.find("hotRv2") as RecyclerView
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv).text.toString() }
    }

    /** Picks the first province, city and district of the city dialog; the text shown for it. */
    private fun chooseCity(d: Driver): String {
        d.tap("city")
        d.waitFor(500)
        // One tap per column, from province to district; if a tap closes the dialog early, the
        // remaining columns are skipped.
        for (column in listOf("rv1", "rv2", "rv3")) {
            if (ShadowDialog.getLatestDialog()?.isShowing != true) break
            (d.find(column) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            d.waitFor(100)
        }
        d.waitFor(500)
        // The choice is read back from the screen's city field, in whatever format that screen
        // shows it.
        return d.top()!!.findViewById<TextView>(R.id.city).text.toString()
    }

    /** Answers the upload fragment's image picker with one picture, as the gallery does. */
    private fun pickImage(d: Driver) {
        val file = File.createTempFile("goods", ".png")
        // A drawable from the source tree, found relative to the working directory, gives a real
        // image to upload.
        File("src/main/res/drawable/icon_mine_goods.png").copyTo(file, true)
        val media = LocalMedia().apply {
            path = file.path
            realPath = file.path
            androidQToPath = file.path
            mimeType = "image/png"
        }
        // Finds the upload fragment on the current screen; first throws if there is none.
        val picker = (d.top() as FragmentActivity).supportFragmentManager.fragments.first { it is UpImgFragment }
        // Hands the picker result straight to the fragment under request code 101, with no gallery
        // involved.
        picker.onActivityResult(101, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        d.waitFor(1500)
    }
}
