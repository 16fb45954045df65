/*
 * Robolectric tests of my orders: the status tabs and each order screen they open, cancel, delete
 * and receive, logistics, reviews, refunds, contract signing, payment and address change, sending
 * an order into a chat, and bills. signedIn() launches the app, calls newUser and opens the mine
 * tab. Every test works from that state. rows() selects a status tab and returns its adapter's
 * orders, and list() finds that tab's page by mapping the tab title through the parallel TABS and
 * PAGES lists. tapRow() clicks a row or one of its views. order() and post() check the server
 * directly, post() with a raw authorized request, so that results are confirmed apart from the UI.
 */
package com.lorneria.android.bsl

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.activity.SubmitPersonalActivity
import com.lorneria.android.bsl.activity.TheContractActivity
import com.lorneria.android.bsl.activity.ToRefundActivity
import com.lorneria.android.bsl.activity.TuiKanXqActivity
import com.lorneria.android.bsl.activity.ZhangDXqActivity
import com.lorneria.android.bsl.activity.ZhangDanActivity
import com.lorneria.android.bsl.activity.address.AddressListActivity2
import com.lorneria.android.bsl.activity.orderandpay.LookOrderActivity
import com.lorneria.android.bsl.activity.orderandpay.OrderActivity2
import com.lorneria.android.bsl.activity.orderandpay.SendOrderActivity
import com.lorneria.android.bsl.activity.pay.PayActivity
import com.lorneria.android.bsl.adapter.OrderListAdapter
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.host.Driver
import com.lorneria.android.bsl.model.OrderAllListModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.order.CommentShopActivity
import com.lorneria.android.bsl.order.OrderAllFragment
import com.lorneria.android.bsl.order.OrderDaiPayFragment
import com.lorneria.android.bsl.order.OrderHeTongFragment
import com.lorneria.android.bsl.order.OrderPayDjFragment
import com.lorneria.android.bsl.order.OrderXIaFragment
import com.lorneria.android.bsl.order.OrderZhiZuoFragment
import com.lorneria.android.bsl.order.OrderPayWkFragment
import com.lorneria.android.bsl.order.OrderYunShuFragment
import com.lorneria.android.bsl.order.OrderInstallationShopFragment
import com.lorneria.android.bsl.order.OrderInstallationShopFragment2
import com.lorneria.android.bsl.order.OrderCompleteFragment
import com.lorneria.android.bsl.order.OrderCancelFragment
import com.lorneria.android.bsl.order.CommentShopDecActivity
import com.lorneria.android.bsl.order.CompleteOrderActivity
import com.lorneria.android.bsl.order.DaiFaHuoActivity
import com.lorneria.android.bsl.order.LogisticsActivity
import com.lorneria.android.bsl.order.OrderPaymentActivity
import com.lorneria.android.bsl.order.PayWeiKaunActivity
import com.lorneria.android.bsl.order.ShangMenAnZhuangActivity
import com.lorneria.android.bsl.order.TheCloseActivity
import com.lorneria.android.bsl.order.WeiKaunActivity
import com.lorneria.android.bsl.order.YiFaHuoActivity
import com.lorneria.android.bsl.order.ZhiZuoActivity
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.zip.CRC32
import java.util.zip.Deflater

/** My orders by status, their screens, logistics, reviews, refunds, contracts, sending one to a chat, bills. */
@RunWith(RobolectricTestRunner::class)
class MyOrdersTest {

    @Test
    fun eachStatusTabListsItsOrdersAndOpensTheirScreen() {
        val d = signedIn()
        d.tap("我的订单")
        d.waitFor(800)
        assertTrue(d.top() is OrderActivity2)
        // A new user's "全部" tab holds five orders.
        assertEquals(5, rows(d, "全部").size)
        // screens[i] belongs to TABS[i + 1], skipping "全部", so there are eleven entries for eleven
        // tabs. Both "待付定金" and "待签合同" open OrderPaymentActivity, and both install tabs open
        // ShangMenAnZhuangActivity.
        val screens = listOf(OrderPaymentActivity::class, OrderPaymentActivity::class, ZhiZuoActivity::class,
                PayWeiKaunActivity::class, WeiKaunActivity::class, DaiFaHuoActivity::class, YiFaHuoActivity::class,
                ShangMenAnZhuangActivity::class, ShangMenAnZhuangActivity::class, CompleteOrderActivity::class,
                TheCloseActivity::class)
        for ((i, screen) in screens.withIndex()) {
            val tab = TABS[i + 1]
            val list = rows(d, tab)
            assertTrue(tab, list.isNotEmpty())
            // Every laid-out row's status label must contain the tab's own title.
            assertTrue(tab, statusTexts(d, tab).all { it.contains(tab) })
            tapRow(d, tab, 0)
            d.waitFor(600)
            assertEquals(tab, screen.java, d.top()!!.javaClass)
            // The opened screen must show the first row's order number in its ordernum view.
            assertEquals(list[0].orderNo, (d.top()!!.findViewById<TextView>(R.id.ordernum)).text.toString())
            d.back()
        }
        d.close()
    }

    @Test
    fun anUnpaidOrderIsCancelledThenDeletedAndAnInstalledOneReceived() {
        val d = signedIn()
        d.tap("我的订单")
        d.waitFor(800)
        val unpaid = rows(d, "待付定金")[0].orderNo
        // ops_iv opens the row's operations menu, which offers cancelling.
        tapRow(d, "待付定金", 0, R.id.ops_iv)
        d.tap("取消订单")
        d.waitFor(800)
        // The tip is let close before the server is read and the next tab is tapped.
        tipShown(d)
        // Cancelling sets the order's tradeStatus to 5 and moves it to the "交易关闭" tab.
        assertEquals(5, order(unpaid).tradeStatus)
        assertTrue(rows(d, "交易关闭").any { it.orderNo == unpaid })

        // The cancelled order's position in the closed tab is looked up, because it need not be
        // the first row there.
        tapRow(d, "交易关闭", rows(d, "交易关闭").indexOfFirst { it.orderNo == unpaid }, R.id.ops_iv)
        d.tap("删除订单")
        d.waitFor(800)
        tipShown(d)
        // Once deleted, the order's info call returns no data and the row is gone from the list.
        assertNull(Net.get.getOrderInfo(unpaid).blockingFirst().data)
        assertTrue(rows(d, "交易关闭").none { it.orderNo == unpaid })

        val installed = rows(d, "安装完成")[0].orderNo
        d.tap("querenshouhuo") // the one shown: on this tab's page, in a row that offers it
        d.waitFor(800)
        tipShown(d)
        // Confirming receipt sets tradeStatus to 4 and lists the order under "交易完成".
        assertEquals(4, order(installed).tradeStatus)
        assertTrue(rows(d, "交易完成").any { it.orderNo == installed })
        // only an unpaid order may be cancelled
        val paid = rows(d, "下单中")[0].orderNo
        // The raw post bypasses the UI. The server must answer a code other than 200 for an order
        // that is already paid.
        assertTrue(post("oms/api/order/cancel", mapOf("type" to "0", "orderNo" to paid)) != 200)
        d.close()
    }

    @Test
    fun anOrderInTransitShowsItsCourierAndTrace() {
        val d = signedIn()
        d.tap("我的订单")
        d.waitFor(800)
        // chankanwuliu is the logistics button in the row, which opens LogisticsActivity.
        tapRow(d, "运输中", 0, R.id.chankanwuliu)
        d.waitFor(800)
        assertTrue(d.top() is LogisticsActivity)
        val shown = d.show()
        assertTrue(shown, shown.contains("物流公司:顺丰速运"))
        assertTrue(shown, shown.contains("快件已到达【上海浦东集散中心】"))
        d.close()
    }

    @Test
    fun aReceivedItemIsReviewedWithStarsTextAndImagesAndTheReviewRead() {
        val d = signedIn()
        d.tap("我的订单")
        d.waitFor(800)
        tapRow(d, "交易完成", 0)
        d.waitFor(800)
        assertTrue(d.top() is CompleteOrderActivity)
        // The order number comes from the screen's "order" extra, so it can be checked on the
        // server afterwards.
        val orderNo = d.top()!!.intent.getStringExtra("order")!!
        d.tap("评价")
        assertTrue(d.top() is CommentShopActivity)
        d.tap("sub")
        // The images are checked before the text: with neither filled in, the image warning shows
        // first.
        assertTrue(d.show().contains("请填写几张图片~"))
        pickImage(d)
        d.tap("sub")
        assertTrue(d.show().contains("请填写内容~"))
        val stars = d.find("sm")
        // A tap at half the star bar's width gives the score of 3 that the server later holds.
        touch(stars, stars.width * 0.5f)
        d.type("content", "坐感很好")
        d.tap("sub")
        d.waitFor(800)
        assertTrue(d.top() is CompleteOrderActivity)
        // The reviewed line is the chair. Its isComment must become 1, and its review must carry
        // the score and the text.
        val chair = order(orderNo).orderGoods.first { it.goodsName == "云朵单人休闲椅" }
        assertEquals(1, chair.isComment)
        assertEquals(3, Net.get.getOrderCommentDec(chair.orderGoodsId).blockingFirst().data.score)
        assertEquals("坐感很好", Net.get.getShopSpeak(chair.goodsId).blockingFirst().data.records[0].content)

        d.waitFor(500)
        // On the reloaded order screen, the first goods line's status label opens its review
        // detail, and the second line's shows the seller's reply.
        tapLine(d, 0)
        assertTrue(d.top() is CommentShopDecActivity)
        assertEquals("坐感很好", (d.find("content") as TextView).text.toString())
        assertEquals(1, (d.find("rvImg") as RecyclerView).adapter!!.itemCount)
        d.back()
        tapLine(d, 1)
        assertTrue(d.show(), d.show().contains("回复:感谢您的评价"))
        d.close()
    }

    @Test
    fun anItemIsRefundedWithAReasonAndBothResultsRead() {
        val d = signedIn()
        d.tap("我的订单")
        d.waitFor(800)
        tapRow(d, "下单中", 0)
        d.waitFor(800)
        assertTrue(d.top() is ZhiZuoActivity)
        d.tap("退款")
        assertTrue(d.top() is ToRefundActivity)
        d.tap("submit")
        // Submitting a refund without a reason only warns, and the screen stays open.
        assertTrue(d.show().contains("请输入退款原因!"))
        d.type("eidt", "尺寸不合适")
        d.tap("submit")
        d.waitFor(800)
        assertTrue(d.top() is ZhiZuoActivity)
        d.waitFor(500)
        // After the refund returns to the order screen, the "已退款" and "拒绝退款" labels open the
        // success and refusal details. The success detail shows the amount 4480.00.
        d.tap("已退款")
        d.waitFor(800)
        assertTrue(d.top() is TuiKanXqActivity)
        var shown = d.show()
        assertTrue(shown, shown.contains("退款成功") && shown.contains("退款原因: 尺寸不合适") && shown.contains("¥: 4480.00"))
        d.back()
        d.waitFor(800)
        d.tap("拒绝退款")
        d.waitFor(800)
        shown = d.show()
        assertTrue(shown, shown.contains("退款失败") && shown.contains("拒绝退款: 该商品已安排定制,无法退款"))
        d.close()
    }

    @Test
    fun aContractIsSignedAfterTheRealNameCheckAndThenViewed() {
        val d = signedIn()
        d.tap("我的订单")
        d.waitFor(800)
        val orderNo = rows(d, "待签合同")[0].orderNo
        tapRow(d, "待签合同", 0)
        d.waitFor(800)
        d.tap("签订合同")
        d.waitFor(800)
        assertTrue(d.top() is SubmitPersonalActivity)
        d.type("name", "张三")
        d.type("card", "110105194912310021")
        d.tap("login")
        d.waitFor(800)
        // The first card number is rejected with the error, and the same form then accepts the
        // second.
        assertTrue(d.show().contains("身份证号码不正确"))
        d.type("card", "11010519491231002X")
        d.tap("login")
        d.waitFor(800)
        assertTrue(d.top() is TheContractActivity)
        d.tap("mBgViewText")
        // Tapping before a contract version is chosen only shows the prompt. ivAi chooses the
        // version.
        assertTrue(d.show().contains("请选择需要签署的合同版本"))
        d.tap("ivAi")
        val web = d.top()!!.findViewById<View>(R.id.mWebView) // shown once the page loads
        d.tap("mBgViewText")
        d.waitFor(800)
        // Signing loads a contract page for this order in the web view and sets signContractStatus
        // to 1 on the server.
        assertTrue(loaded(web).contains("qiYueSuo/contract/$orderNo"))
        assertEquals(1, order(orderNo).signContractStatus)
        d.back()
        d.waitFor(800)
        assertTrue(d.top() is OrderPaymentActivity)
        d.tap("查看合同")
        d.waitFor(800)
        assertTrue(d.top() is LookContractActivity)
        val url = loaded((d.top() as LookContractActivity).mWebView)
        // The viewing screen loads a bundled asset page and passes it the contract address for
        // this order in the query.
        assertTrue(url, url.startsWith("file:///android_asset/index.html?http") && url.contains("contract/$orderNo?key="))
        d.close()
    }

    @Test
    fun anOpenOrdersAddressIsChangedAndItsDepositAndBalancePaid() {
        val d = signedIn()
        // A default address is added directly on the server before the orders are opened, so that
        // the address list offers it.
        post("consumer/api/platformUserAddress/insertInfo", mapOf("consignee" to "李四", "mobile" to "13800000002",
                "tel" to "13800000002", "region" to "上海市 上海市 黄浦区", "regionList" to "310000,310100,310101",
                "address" to "南京路1号", "zipcode" to "200001", "isDefault" to "1"))
        d.tap("我的订单")
        d.waitFor(800)
        val unpaid = rows(d, "待付定金")[0]
        tapRow(d, "待付定金", 0, R.id.zhifudingjin)
        assertTrue(d.top() is PayActivity)
        assertEquals(unpaid.orderNo, d.top()!!.intent.getStringExtra("orderSn"))
        // The pay screen receives the order number and the amount as string extras. The amount is
        // parsed to a double and compared within 0.001: the deposit here and the balance below.
        assertEquals(unpaid.depositAmount, d.top()!!.intent.getStringExtra("money")!!.toDouble(), 0.001)
        d.back()
        val due = rows(d, "待付尾款")[0]
        tapRow(d, "待付尾款", 0, R.id.zhifuweikuan)
        assertEquals(due.surplusAmount, d.top()!!.intent.getStringExtra("money")!!.toDouble(), 0.001)
        d.back()

        tapRow(d, "待付定金", 0)
        d.waitFor(800)
        d.tap("修改地址")
        d.waitFor(800)
        assertTrue(d.top() is AddressListActivity2)
        // The address row masks the middle of the mobile number. After confirming, the order's
        // complete address is the region joined to the street, and namePhone shows the full
        // number.
        d.tap("李四   138****0002")
        d.tap("确定")
        d.waitFor(800)
        assertTrue(d.top() is OrderPaymentActivity)
        assertEquals("上海市 上海市 黄浦区南京路1号", order(unpaid.orderNo).completeAddress)
        assertEquals("李四 13800000002", (d.find("namePhone") as TextView).text.toString())
        d.close()
    }

    @Test
    fun anOrderIsPickedToSendIntoAChatAndOpenedFromIt() {
        val d = signedIn()
        // The screen is started for a result so it has a caller to hand the picked order back to.
        d.top()!!.startActivityForResult(Intent(d.top(), SendOrderActivity::class.java), 7)
        d.waitFor(800)
        val send = d.top()!!
        d.tap("发送")
        // Sending with nothing selected warns and stays on the screen.
        assertTrue(d.show().contains("请选择要咨询的订单~"))
        val rv = d.find("mRecyclerView") as RecyclerView
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.AppCompatCheckBox3).performClick()
        d.settle()
        d.tap("发送")
        // The picked order comes back in the OrderChat extra as JSON. Its shopId holds the order
        // number and its mJson holds the order record.
        assertEquals(1033, shadowOf(send).resultCode)
        val card = Gson().fromJson(shadowOf(send).resultIntent.getStringExtra("OrderChat"), Map::class.java)
        val picked = (rv.adapter as com.lorneria.android.bsl.adapter.OrderListAdapter2).data[1]
        assertEquals(picked.orderNo, card["shopId"])

        val info = Net.get.getOrderInfo(picked.orderNo).blockingFirst().data
        d.top()!!.startActivity(Intent(d.top(), LookOrderActivity::class.java).putExtra("key", Gson().toJson(info)))
        d.settle()
        val details = d.show()
        d.back()
        // the other side opens the card's own record, and sees what the order's details show
        d.top()!!.startActivity(Intent(d.top(), LookOrderActivity::class.java).putExtra("key", card["mJson"] as String))
        d.settle()
        // The whole screen text must match, so every field the details show must come out the same
        // from the card's record.
        assertEquals(details, d.show())
        d.tap("复制订单号")
        assertTrue(d.show().contains("已复制成功:" + picked.orderNo))
        d.close()
    }

    @Test
    fun theBillsRowOpensTheBillsAndABill() {
        val d = signedIn()
        d.tap("我的账单")
        assertTrue(d.top() is ZhangDanActivity)
        // The bills screen lists a month that opens one bill's detail.
        assertTrue(d.show().contains("6月"))
        d.tap("6月")
        assertTrue(d.top() is ZhangDXqActivity)
        d.close()
    }

    // ---------------------------------------------------------------- helpers

    /** A new user, signed in, on the mine tab. */
    private fun signedIn(): Driver {
        val d = Driver().launchAgreed()
        newUser(d)
        d.tap("我的")
        d.waitFor(300)
        return d
    }

    /** Selects the tab and gives the orders its list holds. */
    private fun rows(d: Driver, tab: String): List<OrderAllListModel.DataBean.RecordsBean> {
        // rows() taps the tab on every call, so reading a tab's rows also makes it the visible
        // one.
        d.tap(tab)
        d.waitFor(800)
        return (list(d, tab).adapter as OrderListAdapter).data
    }

    private fun list(d: Driver, tab: String): RecyclerView {
        val a = d.top() as OrderActivity2
        // A tab's index in TABS picks the fragment class at the same index in PAGES, and the first
        // fragment of exactly that class is used. A title not in TABS gives index -1 and throws.
        val page: Fragment = a.supportFragmentManager.fragments.first { it.javaClass == PAGES[TABS.indexOf(tab)] }
        return page.requireView().findViewById(R.id.RecyclerView)
    }

    private fun statusTexts(d: Driver, tab: String): List<String> {
        val rv = list(d, tab)
        // Only rows with a laid-out view holder are read, so rows off screen are left out.
        return (0 until rv.adapter!!.itemCount).mapNotNull {
            rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.orderType)?.text?.toString()
        }
    }

    /** Taps a row of the tab's list, or a view of it. */
    private fun tapRow(d: Driver, tab: String, position: Int, id: Int? = null) {
        // The tab is selected and its list is loaded first, so the holder at the position exists.
        // A missing holder throws on the !!.
        rows(d, tab)
        val holder = list(d, tab).findViewHolderForAdapterPosition(position)!!
        (if (id == null) holder.itemView else holder.itemView.findViewById<View>(id)).performClick()
        d.settle()
    }

    /** The address the screen's web view was given (the X5 view wraps a system one). */
    private fun loaded(v: View): String {
        val web = if (v is com.tencent.smtt.sdk.WebView) v.view as WebView else v as WebView
        // An empty string stands for a web view that has loaded nothing.
        return shadowOf(web).lastLoadedUrl ?: ""
    }

    /** Taps the status label of a goods line on an order screen. */
    private fun tapLine(d: Driver, position: Int) {
        // Polls for the goods list up to 25 times at 200 ms, about 5 s, before reading it.
        for (i in 0 until 25) if (d.find("rv") == null) d.waitFor(200) // while the order reloads
        (d.find("rv") as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
                .findViewById<View>(R.id.shopStatusTv).performClick()
        d.waitFor(800)
    }

    /** Lets the tip that a step shows close itself (after 1.5 s). */
    private fun tipShown(d: Driver) {
        // Idling the main looper for 2 s outlasts the tip's 1.5 s, so it has closed before the
        // next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        d.settle()
    }

    private fun order(orderNo: String) = Net.get.getOrderInfo(orderNo).blockingFirst().data

    private fun post(path: String, body: Any): Int {
        // The base URL comes from the system property that Driver.SERVER_PROPERTY names, and the
        // request carries the signed-in user's token.
        val req = okhttp3.Request.Builder().url(System.getProperty(Driver.SERVER_PROPERTY) + path)
                .header("Authorization", "Bearer " + AppHelper.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(body))).build()
        okhttp3.OkHttpClient().newCall(req).execute().use {
            // Gson reads JSON numbers in an untyped Map as Double, so a code of 200 arrives as
            // 200.0 and is turned back into 200.
            return (Gson().fromJson(it.body()!!.string(), Map::class.java)["code"] as Double).toInt()
        }
    }

    /** Picks one picture for the review in the gallery that its upload grid opens. */
    private fun pickImage(d: Driver) {
        // The picture is written to a temp file so the gallery pick can return a real path.
        val file = File.createTempFile("review", ".png").apply { writeBytes(png()) }
        // the user allows the gallery and camera when Android asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val grid = d.find("upImgFragment") as RecyclerView // the grid takes its <fragment> tag's id
        // The grid's first cell opens the gallery once the permissions are granted.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img).performClick()
        d.settle()
        d.pick(file.path)
        d.waitFor(1500)
    }

    private fun touch(v: View, x: Float) {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same instant, at the given x and the view's vertical middle,
            // act as a single tap.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.height / 2f, 0))
        }
    }

    /** A 4×4 grey PNG. */
    private fun png(): ByteArray {
        // raw holds four rows of 13 bytes each: the first byte of each row is left 0 and the other
        // twelve are set to 0x80. Those 52 bytes deflate to far less than the 256-byte buffer, so
        // a single deflate call holds all of the output.
        val raw = ByteArray(4 * 13).also { r -> for (y in 0 until 4) for (i in 1..12) r[y * 13 + i] = 0x80.toByte() }
        val z = Deflater().run { setInput(raw); finish(); val b = ByteArray(256); val n = deflate(b); b.copyOf(n) }
        // Each chunk is a 4-byte big-endian data length, the type, the data, then a big-endian
        // CRC-32 taken over type and data, as PNG requires.
        fun chunk(type: String, data: ByteArray): ByteArray {
            val crc = CRC32().apply { update(type.toByteArray()); update(data) }.value.toInt()
            val len = data.size
            return byteArrayOf((len shr 24).toByte(), (len shr 16).toByte(), (len shr 8).toByte(), len.toByte()) +
                    type.toByteArray() + data +
                    byteArrayOf((crc shr 24).toByte(), (crc shr 16).toByte(), (crc shr 8).toByte(), crc.toByte())
        }
        // The signature comes first, then the header, the compressed pixel data and an empty end
        // chunk.
        return byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10) +
                chunk("IHDR", byteArrayOf(0, 0, 0, 4, 0, 0, 0, 4, 8, 2, 0, 0, 0)) + chunk("IDAT", z) + chunk("IEND", ByteArray(0))
    }

    /**
     * TABS and PAGES must stay in the same order and the same length, twelve each, since list()
     * pairs them by index. eachStatusTabListsItsOrdersAndOpensTheirScreen walks TABS from index 1
     * against its screens list.
     */
    private companion object {
        val TABS = listOf("全部", "待付定金", "待签合同", "下单中", "待付尾款", "已付尾款", "待发货", "运输中",
                "安装中", "安装完成", "交易完成", "交易关闭")
        val PAGES = listOf(OrderAllFragment::class.java, OrderDaiPayFragment::class.java,
                OrderHeTongFragment::class.java, OrderPayDjFragment::class.java, OrderXIaFragment::class.java,
                OrderZhiZuoFragment::class.java, OrderPayWkFragment::class.java, OrderYunShuFragment::class.java,
                OrderInstallationShopFragment::class.java, OrderInstallationShopFragment2::class.java,
                OrderCompleteFragment::class.java, OrderCancelFragment::class.java)
    }
}
