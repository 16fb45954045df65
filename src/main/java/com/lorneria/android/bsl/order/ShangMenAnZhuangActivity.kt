/*
 * Shows one order's details, reloads them from the server on every resume and cancels the request
 * on pause. initView binds the views, sets up the goods list and the back arrow. onResume then
 * fetches the order named by the "order" intent extra and fills in contact, prices, timeline times
 * and status. It also wires buttons for chat, contract, logistics and confirming receipt.
 * Confirming receipt posts the order number as JSON, and on a 200 response it sends two bus events
 * and closes the screen.
 */
package com.lorneria.android.bsl.order

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.adapter.PayOrderAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.OrderInfoModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility

import io.reactivex.disposables.Disposable
import java.math.BigDecimal

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Each lateinit view field is assigned in initView and read in onResume's success callback, so
 * initView must run before the first resume.
 */
class ShangMenAnZhuangActivity : BaseActivity() {

    private lateinit var mRcv: RecyclerView
    lateinit var mTItleBar: TitleBar
    lateinit var mAdapter: PayOrderAdapter
    lateinit var mNameAndPhoneTv: TextView
    lateinit var mAddressTv: TextView
    lateinit var mBgView: NestedScrollView
    lateinit var mWeiKuanPriceTV: TitleBar
    lateinit var mDingJinPrice: TitleBar
    lateinit var mShiJiPayMoney: TextView
    lateinit var mYhjPriceTv: TitleBar
    lateinit var mOrderNumTv: TextView
    lateinit var mOrderPrice: TitleBar
    lateinit var mOrderTimeTv: TextView
    lateinit var mShopPriceTv: TitleBar
    lateinit var mYunfeiPrice: TitleBar
    lateinit var mTiaoZhengPrice: TitleBar
    /**
     * Holds only the order-info request, so onPause can cancel it; the receipt request in the
     * click handler is not stored here.
     */
    private var mOrderDisposable: Disposable? = null

    override fun onResume() {
        super.onResume()
        // Loading shows on every resume, so coming back from the contract or logistics screen
        // refetches and redraws the whole page.
        showPagerStatus(mBgView).showLoading()
        mOrderDisposable = Net.get.getOrderInfo(intent.getStringExtra("order"))
            .compose(RxSchedulers.ioToMain())
            .subscribe({ mBean: OrderInfoModel ->
                if (mBean.data != null) {
                    // The success callback runs again on every resume, so the click listeners
                    // below are replaced each time rather than stacked.
                    showPagerStatus(mBgView).showContent()
                    getViewId<TextView>(R.id.chat).setOnClickListener {
                        if (!isFastClick()) {
                            ImHelper.im1v1Chat(this)
                        }
                    }
                    // data was checked non-null just above, and every later !! reads the same
                    // property of this response.
                    mNameAndPhoneTv.text = mBean.data!!.consignee + " " + mBean.data!!.tel
                    mAddressTv.text = mBean.data!!.completeAddress
                    mOrderNumTv.text = mBean.data!!.orderNo
                    // This label is fixed text saying the deposit is 80% of the goods total and
                    // the 20% balance is due before shipping; it does not use the order's numbers.
                    getViewId<TextView>(R.id.dingjin2).text =
                        Html.fromHtml("定金(商品总价80%),<font color= \"#b94d4c\">尾款20%需在运输前支付</font>")
                    mShiJiPayMoney.text =
                        Html.fromHtml("总价<font color= \"#b94d4c\">¥ ${mBean.data!!.payAmount.getStyleString()}</font>")
                    mOrderTimeTv.text = mBean.data!!.createTime
                    mShopPriceTv.rightTitle = "¥ ${mBean.data!!.goodsAmount.getStyleString()}"//商品总价
                    mYunfeiPrice.rightTitle = "¥ ${mBean.data!!.deliveryFee.getStyleString()}"//运费
                    mYhjPriceTv.rightTitle = "¥ ${mBean.data!!.useCoupon.getStyleString()}"//优惠
                    mWeiKuanPriceTV.rightTitle = "¥ ${mBean.data!!.surplusAmount.getStyleString()}"
                    mDingJinPrice.rightTitle = "¥ ${mBean.data!!.depositAmount.getStyleString()}"//定金
                    // The order total is computed here as goods plus delivery, with coupon and
                    // adjustment left out; for example goods 1000 and delivery 50 show ¥ 1050.
                    val orderPrice =
                        BigDecimal(mBean.data!!.goodsAmount).add(BigDecimal(mBean.data!!.deliveryFee))//订单总额
                    mOrderPrice.rightTitle = "¥ ${orderPrice.getStyleString()}"
                    // The adjustment row appears only for a positive amount; zero or a negative
                    // value hides it.
                    if (mBean.data!!.adjustment > 0) {
                        visibility(mTiaoZhengPrice)
                        mTiaoZhengPrice.rightTitle = "¥ ${mBean.data!!.adjustment.getStyleString()}"
                    } else {
                        gone(mTiaoZhengPrice)
                    }
                    mAdapter.setStatus(mBean.data!!.paymentStatus, mBean.data!!.makeStatus)
                    mAdapter.setList(mBean.data!!.orderGoods)
                    // Each timeline time prefers the top-level field and falls back to
                    // orderEntity's copy when that field is null or empty.
                    getViewId<TextView>(R.id.ordertime1).text =
                        if (TextUtils.isEmpty(mBean.data!!.paymentTime)) mBean.data!!.orderEntity.paymentTime else mBean.data!!.paymentTime
                    getViewId<TextView>(R.id.ordertime2).text =
                        if (TextUtils.isEmpty(mBean.data!!.makeTime)) mBean.data!!.orderEntity.makeTime else mBean.data!!.makeTime

                    getViewId<TextView>(R.id.ordertime4).text =
                        if (TextUtils.isEmpty(mBean.data!!.surplusPaymentTime)) mBean.data!!.orderEntity.surplusPaymentTime else mBean.data!!.surplusPaymentTime
                    getViewId<TextView>(R.id.ordertime5).text =
                        if (TextUtils.isEmpty(mBean.data!!.pickingTime)) mBean.data!!.orderEntity.pickingTime else mBean.data!!.pickingTime
                    val status = getViewId<TextView>(R.id.que)
                    // The confirm button starts hidden and is shown only in the status 1 branch
                    // below.
                    gone(status)
                    // Only status 1 gets the completed title, the confirm button and the install
                    // time; any other value gets the in-progress title and hides the time row.
                    if (mBean.data!!.goHomeInstallStatus == 1) {
                        visibility(status)
                        mTItleBar.setTitle("安装完成")
                        getViewId<TextView>(R.id.gohome).text =
                            Html.fromHtml("安装时间: <font color= \"#b94d4c\">${if (TextUtils.isEmpty(mBean.data!!.goHomeInstallTime)) mBean.data!!.orderEntity.goHomeInstallTime else mBean.data!!.goHomeInstallTime}</font>")
                        status.setOnClickListener {
                            // isFastClick drops rapid repeat taps so the receipt request isn't
                            // sent twice.
                            if (isFastClick()) return@setOnClickListener
                            WaitDialog.show(this, "请稍候...")
                            val JSON = MediaType.parse("application/json")
                            val gson = Gson()
                            // Sends a JSON body with one key, such as {"orderNo":"A123"}.
                            val body = RequestBody.create(JSON, gson.toJson(mapOf(Pair("orderNo", mBean.data!!.orderNo))))
                            Net.get.shouHuo(body)
                                .compose(RxSchedulers.ioToMain())
                                .subscribe({
                                    WaitDialog.dismiss()
                                    // Only code 200 counts as success; any other code shows the
                                    // server's message and keeps the screen open.
                                    if (it.code == 200) {
                                        showSuccessTipDialog("已收货")
                                        // Both bus events are sent before finish so other
                                        // listeners can update for the received order.
                                        SendBus.sendBus("ShowOderStatus", 10)
                                        SendBus.sendBus("AN_ZHUANG", null)
                                        finish()
                                    } else {
                                        showFailTipDialog(it.message)
                                    }
                                }, {
                                    // A network or parse error dismisses the wait dialog and shows
                                    // a retry hint instead of the server message.
                                    WaitDialog.dismiss()
                                    showFailTipDialog("收货失败,请重新尝试")
                                })
                        }
                    } else {
                        gone(status)
                        mTItleBar.setTitle("安装中")
                        gone(getViewId<TextView>(R.id.gohome))
                    }
                    // The contract screen gets the order number under the same "order" key this
                    // screen reads.
                    getViewId<TextView>(R.id.lookorder).setOnClickListener {
                        val intent = Intent(this, LookContractActivity::class.java)
                        intent.putExtra("order", mBean.data!!.orderNo)
                        startActivity(intent)
                    }
                    // The backpager button opens the logistics screen for this order; it does not
                    // close this one.
                    getViewId<TextView>(R.id.backpager).setOnClickListener {
                        val intent = Intent(this, LogisticsActivity::class.java)
                        intent.putExtra("order", mBean.data!!.orderNo)
                        startActivity(intent)
                    }
                } else {
                    showPagerStatus(mBgView).showEmpty()
                }
            }, {
                showPagerStatus(mBgView).showError()
            })
    }

    override fun onPause() {
        super.onPause()
        // Disposing drops a pending order fetch, so a response that arrives after pausing is never
        // applied to the views.
        mOrderDisposable?.dispose()
        mOrderDisposable = null
    }

    override fun layoutId(): Int = R.layout.activity_shangmenanzhuang

    override fun initView() {
        mRcv = getViewId(R.id.rv)
        mTItleBar = getViewId(R.id.title)
        mBgView = getViewId(R.id.bgView)
        mNameAndPhoneTv = getViewId<TextView>(R.id.namePhone)
        mAddressTv = getViewId(R.id.address)
        mWeiKuanPriceTV = getViewId(R.id.weikuan)
        // Field names and view ids don't line up here: the deposit row is the shifu view and the
        // total price text is the dingjin view.
        mDingJinPrice = getViewId(R.id.shifu)
        mShiJiPayMoney = getViewId<TextView>(R.id.dingjin)
        mOrderNumTv = getViewId(R.id.ordernum)
        mYhjPriceTv = getViewId(R.id.youhui)
        mOrderTimeTv = getViewId(R.id.ordertime)
        mOrderPrice = getViewId(R.id.dingdanjine)
        mShopPriceTv = getViewId(R.id.shopPrice)
        mYunfeiPrice = getViewId(R.id.yunfei)
        mTiaoZhengPrice = getViewId(R.id.tiaozheng)
        // The goods list uses a vertical linear layout and a single adapter that onResume refills.
        mRcv.layoutManager = LinearLayoutManager(this)
        mAdapter = PayOrderAdapter()
        mRcv.adapter = mAdapter
        // Only the left arrow does something: it closes the screen; title and right clicks are
        // ignored.
        mTItleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }
        })
        mAdapter.addChildClickViewIds(R.id.shopStatusTv)
    }

    /**
     * Left empty because all loading happens in onResume.
     */
    override fun initData() {

    }
}
