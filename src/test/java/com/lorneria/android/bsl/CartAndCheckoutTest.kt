/*
 * Tests the shop's cart, order and payment screens end to end under Robolectric against the test
 * server. Setup such as cart rows, addresses and orders goes straight to the server through post,
 * Net or ServerProbe. The test then drives the screens with Driver taps, typing and fixed waits.
 * Results are checked on screen, by reading views of the top activity, and on the server, by
 * reading the cart, addresses and orders back through Net.
 */
package com.lorneria.android.bsl

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorneria.android.bsl.activity.address.AddressActivity
import com.lorneria.android.bsl.activity.address.AddressListActivity
import com.lorneria.android.bsl.activity.address.UpdateAddressActivity
import com.lorneria.android.bsl.activity.orderandpay.OkOrderActivity
import com.lorneria.android.bsl.activity.orderandpay.OkOrderSingleActivity
import com.lorneria.android.bsl.activity.orderandpay.OrderActivity2
import com.lorneria.android.bsl.activity.pay.PayActivity
import com.lorneria.android.bsl.activity.pay.PayBankActivity
import com.lorneria.android.bsl.activity.pay.PayDeActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.host.Driver
import com.lorneria.android.bsl.net.Net
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.ServerProbe

/** The cart tab, checkout from the cart and "buy now", shipping addresses, and payment. */
@RunWith(RobolectricTestRunner::class)
class CartAndCheckoutTest {

    @Test
    fun cartChangesQuantitiesSelectsRowsOrAllAndDeletes() {
        val d = Driver().launchAgreed()
        newUser(d)
        addToCart("1001", "云朵三人位沙发", "100.00", 1)
        addToCart("1007", "光影黄铜台灯", "50.50", 2)
        // only the oldest (last) row selected: select-all must not take its state from that row
        val sofa = cart().first { it.goodsId == "1001" }.cartId
        post("consumer/api/platformCart/updateUserCartDetail", mapOf("cartId" to listOf(sofa), "isSelected" to 1))
        d.tap("购物车")
        d.waitFor(1000)
        // The lamp, added last, is listed first, so row 0 is the lamp and row 1 is the sofa.
        assertEquals(listOf("光影黄铜台灯", "云朵三人位沙发"), cart().map { it.goodsName })
        // Only the selected sofa counts: 1 x 100.00.
        assertEquals("¥ 100.00", text(d, "mPriceTextView"))

        d.tap("cheboxRl")
        d.waitFor(500)
        assertEquals(listOf(1, 1), cart().map { it.isSelected })
        // Select-all selects both rows: 100.00 + 2 x 50.50 = 201.00.
        assertEquals("¥ 201.00", text(d, "mPriceTextView"))

        row(d, 0, R.id.add)
        d.waitFor(500)
        assertEquals(3, cart()[0].goodsNum)
        // The lamp goes from 2 to 3: 100.00 + 3 x 50.50 = 251.50.
        assertEquals("¥ 251.50", text(d, "mPriceTextView"))
        row(d, 1, R.id.off)
        d.waitFor(500)
        // The sofa is at quantity 1, so minus is refused with a toast and the quantity stays at 1.
        assertTrue(d.show().contains("请至少选择一件商品~"))
        assertEquals(1, cart()[1].goodsNum)

        d.tap("cheboxRl")
        d.waitFor(500)
        // A second select-all clears every row, so the total drops to 0.00.
        assertEquals("¥ 0.00", text(d, "mPriceTextView"))
        // In edit mode, the row's checkbox marks the lamp for deletion, and the dialog then
        // confirms it.
        d.tap("edit")
        row(d, 0, R.id.check_one)
        d.waitFor(500)
        d.tap("del")
        d.tap("删除")
        d.waitFor(1000)
        assertEquals(listOf("云朵三人位沙发"), cart().map { it.goodsName })
        // The list's adapter also holds one row, matching the server.
        assertEquals(1, (d.find("rv") as RecyclerView).adapter!!.itemCount)
        d.close()
    }

    @Test
    fun checkoutFromTheCartWithAnotherAddressACouponAndARemark() {
        val d = Driver().launchAgreed()
        newUser(d)
        addAddress("张三", "13800000001", "1")
        // 张三 was added as default ("1"), so checkout starts with that address.
        addAddress("李四", "13800000002", "0")
        // Claims coupon 401 for the user; it lowers the total later on.
        assertEquals(200, Net.get.getCoupon("401").blockingFirst().code)
        addToCart("1001", "云朵三人位沙发", "1000.00", 2)
        d.tap("购物车")
        d.waitFor(1000)
        d.tap("mPayTextView")
        // Paying with no row selected only shows a toast and stays on the cart.
        assertTrue(d.show().contains("请选择结算商品~"))
        row(d, 0, R.id.check_one)
        d.waitFor(500)
        d.tap("mPayTextView")
        d.waitFor(1000)
        assertTrue(d.top() is OkOrderActivity)
        // The phone is shown with its middle four digits masked.
        assertEquals("张三   138****0001", text(d, "namePhone"))
        // goods 2000.00 plus the postage setting (200)
        assertTrue(text(d, "total"), text(d, "total").contains("2200.00"))

        d.tap("mShowCityView")
        d.waitFor(1000)
        assertTrue(d.top() is AddressListActivity)
        // Picks 李四's row in the list, then confirms with the change button to return to the order.
        d.tap("李四   138****0002")
        d.tap("更改")
        d.waitFor(500)
        assertTrue(d.top() is OkOrderActivity)
        assertEquals("李四   138****0002", text(d, "namePhone"))

        d.tap("mYhj")
        d.tap("use")
        // The coupon takes 200 off, so 2200.00 becomes 2000.00, and the order below records
        // useCoupon 200.
        assertTrue(text(d, "total"), text(d, "total").contains("2000.00"))
        d.type("buymaker", "工作日送货")
        d.tap("ok")
        d.waitFor(1000)
        assertEquals("下单成功", text(d, "ok"))
        // Declines immediate payment in the dialog, which opens PayActivity with the order number
        // and amount as extras.
        d.tap("稍后再说")
        d.waitFor(500)
        assertTrue(d.top() is PayActivity)
        val orderSn = d.top()!!.intent.getStringExtra("orderSn")!!
        assertEquals("1600.00", d.top()!!.intent.getStringExtra("money"))
        val order = Net.get.getOrderInfo(orderSn).blockingFirst().data
        assertEquals("李四", order.consignee)
        assertEquals(200.0, order.useCoupon.toDouble(), 0.001)
        // Placing the order removed the bought rows, leaving the cart empty.
        assertEquals(listOf<String>(), cart().map { it.cartId })
        d.close()
    }

    @Test
    fun buyNowOrdersOneProductWithoutAnImage() {
        val d = Driver().launchAgreed()
        newUser(d)
        addAddress("王五", "13800000003", "1")
        // The single-product order is passed as JSON in the key extra, with no image field.
        val key = Gson().toJson(mapOf("categoryId" to "212", "goodsId" to "1007", "goodsNum" to 1,
                "goodsName" to "光影黄铜台灯", "price" to "2300.00"))
        d.top()!!.startActivity(Intent(d.top(), OkOrderSingleActivity::class.java).putExtra("key", key))
        d.waitFor(1000)
        assertTrue(d.top() is OkOrderSingleActivity)
        assertEquals("王五   138****0003", text(d, "namePhone"))
        d.tap("ok")
        d.waitFor(1000)
        d.tap("稍后再说")
        d.waitFor(500)
        assertTrue(d.top() is PayActivity)
        val order = Net.get.getOrderInfo(d.top()!!.intent.getStringExtra("orderSn")!!).blockingFirst().data
        // The order on the server carries the product from the extra.
        assertEquals("光影黄铜台灯", order.orderGoods[0].goodsName)
        d.close()
    }

    @Test
    fun addressesAreAddedWithTheRegionPickerEditedMadeDefaultAndDeleted() {
        val d = Driver().launchAgreed()
        newUser(d)
        d.tap("我的")
        d.tap("收货地址")
        d.waitFor(500)
        assertTrue(d.top() is AddressListActivity)
        d.tap("添加新地址")
        assertTrue(d.top() is AddressActivity)
        d.type("mUserName", "王五")
        d.tap("login")
        assertTrue(d.show().contains("请填写收件人联系方式"))
        d.type("mUserPhone", "13800000003")
        d.tap("rl3")
        d.waitFor(500)
        // The region picker takes province, city and district in that order, and the chosen names
        // fill tv3.
        d.tap("广东省")
        d.tap("广州市")
        d.tap("天河区")
        assertEquals("广东省 广州市 天河区", text(d, "tv3"))
        d.type("mStreet", "天河路1号")
        d.type("mYzCoding", "510000")
        d.tap("login")
        d.waitFor(1000)
        assertTrue(d.top() is AddressListActivity)
        // The server stores the names together with the matching region codes, comma separated,
        // next to the street.
        assertEquals(listOf("广东省 广州市 天河区 440000,440100,440106 天河路1号"),
                addresses().map { "${it.region} ${it.regionList} ${it.address}" })

        d.tap("bj")
        assertTrue(d.top() is UpdateAddressActivity)
        d.type("mStreet", "天河路2号")
        d.tap("login")
        d.waitFor(1000)
        assertEquals("天河路2号", addresses()[0].address)

        // This address is added through the API, so the list is left and reopened to load it.
        addAddress("李四", "13800000002", "0")
        d.back()
        d.tap("收货地址")
        d.waitFor(1000)
        d.tap("设为默认")
        d.tap("确定")
        d.waitFor(1000)
        // The new default comes first, and the former default is cleared.
        assertEquals(listOf("李四:1", "王五:0"), addresses().map { "${it.consignee}:${it.isDefault}" })
        d.tap("sc")
        d.tap("删除")
        d.waitFor(1000)
        // The delete button of the first row removed 李四, leaving 王五.
        assertEquals(listOf("王五"), addresses().map { it.consignee })
        d.close()
    }

    @Test
    fun alipayAndWechatLeaveTheOrderUnpaidAndABankTransferPostsThePayer() {
        val d = Driver().launchAgreed()
        newUser(d)
        addAddress("王五", "13800000003", "1")
        // The order is created through the API; only its orderSn is needed here.
        val orderSn = post("oms/api/order/submit", mapOf("consignee" to "王五", "tel" to "13800000003",
                "completeAddress" to "上海市 黄浦区 南京路1号", "orderGoods" to listOf(mapOf("goodsId" to "1008",
                "goodsName" to "手工羊毛地毯", "qty" to "1", "shopPrice" to "3600"))), "orderSn")

        pay(d, orderSn)
        // The first pay uses the screen's preset method and ends on the failure screen; the amount
        // shown is the money extra that pay passes.
        d.tap("pay")
        d.waitFor(1000)
        assertTrue(d.top() is PayDeActivity)
        assertEquals("支付失败", text(d, "tvPay").trim())
        assertEquals("¥:3040.00", text(d, "money"))

        pay(d, orderSn)
        d.tap("ivWx")
        d.tap("pay")
        d.waitFor(1000)
        assertTrue(d.top() is PayActivity)
        // After d.wechat with an empty string, the failure screen shows and the server keeps the
        // order unpaid, with paymentStatus 0.
        d.wechat("")
        assertTrue(d.top() is PayDeActivity)
        assertEquals("支付失败", text(d, "tvPay").trim())
        assertEquals(0, Net.get.getOrderInfo(orderSn).blockingFirst().data.paymentStatus)

        pay(d, orderSn)
        d.tap("ivBank")
        d.tap("pay")
        d.waitFor(1000)
        assertTrue(d.top() is PayBankActivity)
        assertEquals("张三", text(d, "name"))
        d.tap("dak")
        assertTrue(d.show().contains("未填写付款人姓名"))
        d.type("payname", "王五")
        d.type("payNum", "6222000011112222")
        // The card number field groups digits in fours as they are typed.
        assertEquals("6222 0000 1111 2222", text(d, "payNum"))
        d.type("payBank", "中国银行")
        // Nothing is stored for the order before the submit; afterwards, the payer's name and bank
        // appear in the server's record.
        assertNull(ServerProbe.payInfo(d.server, AppHelper.getToken(), orderSn))
        d.tap("dak")
        d.waitFor(1000)
        assertTrue(d.top() is OrderActivity2)
        val info = ServerProbe.payInfo(d.server, AppHelper.getToken(), orderSn)
        assertNotNull(info)
        assertTrue(info, info!!.contains("\"payName\":\"王五\"") && info.contains("中国银行"))
        d.close()
    }

    // ---------------------------------------------------------------- helpers

    private fun pay(d: Driver, orderSn: String) {
        // The amount is a fixed extra, so the pay screens show 3040.00 whatever the order's price
        // is.
        d.top()!!.startActivity(Intent(d.top(), PayActivity::class.java).putExtra("orderSn", orderSn).putExtra("money", "3040.00"))
        d.waitFor(300)
    }

    private fun addToCart(goodsId: String, name: String, price: String, num: Int) {
        post("consumer/api/platformCart/insertInfo",
                mapOf("goodsId" to goodsId, "goodsName" to name, "price" to price, "goodsNum" to num))
    }

    private fun addAddress(name: String, mobile: String, isDefault: String) {
        post("consumer/api/platformUserAddress/insertInfo", mapOf("consignee" to name, "mobile" to mobile,
                "tel" to mobile, "region" to "上海市 上海市 黄浦区", "regionList" to "310000,310100,310101",
                "address" to "南京路1号", "zipcode" to "200001", "isDefault" to isDefault))
    }

    /** POSTs JSON with the app's token; returns the named field of data, if any. */
    private fun post(path: String, body: Any, field: String? = null): String {
        // The server's base URL comes from the system property named by Driver.SERVER_PROPERTY,
        // and the Authorization header carries the same token the app stores.
        val url = System.getProperty(Driver.SERVER_PROPERTY) + path
        val req = okhttp3.Request.Builder().url(url).header("Authorization", "Bearer " + AppHelper.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(body))).build()
        val reply = okhttp3.OkHttpClient().newCall(req).execute().body()!!.string()
        val json = com.google.gson.JsonParser.parseString(reply).asJsonObject
        // The reply itself is the assertion message, so a failure shows the server's answer.
        assertEquals(reply, 200, json.get("code").asInt)
        // Without a field name, the result is an empty string.
        return if (field == null) "" else json.getAsJsonObject("data").get(field).asString
    }

    private fun cart() = Net.get.getShopCart1().blockingFirst().data.records

    private fun addresses() = Net.get.getUserListAddress().blockingFirst().data.records

    /** The text of a view of the top activity, also while a dialog shows over it. */
    private fun text(d: Driver, id: String): String {
        val res = d.top()!!.resources
        // The id name is resolved at run time with getIdentifier, in the top activity's package.
        return d.top()!!.findViewById<TextView>(res.getIdentifier(id, "id", d.top()!!.packageName)).text.toString()
    }

    /** Taps a view of the cart list's row at index. */
    private fun row(d: Driver, index: Int, id: Int) {
        val rv = d.find("rv") as RecyclerView
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the !!
        // throws when the list is not ready.
        rv.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(id).performClick()
        d.settle()
    }
}
