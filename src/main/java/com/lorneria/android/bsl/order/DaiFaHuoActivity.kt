/*
 * Shows the details of one order, fetched by the order number passed in the "order" intent extra,
 * and fills its contact, address, price, time and goods views from the response. Loading starts in
 * onResume and its subscription is disposed in onPause, so the order is fetched again each time
 * the screen returns to the foreground. The response drives the page state (loading, content,
 * empty or error) on the NestedScrollView. The response also wires the chat, contract and reminder
 * buttons, so they only work once an order has loaded.
 */
package com.lorneria.android.bsl.order

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.adapter.PayOrderAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility

import io.reactivex.disposables.Disposable
import java.math.BigDecimal

class DaiFaHuoActivity : BaseActivity() {
    private lateinit var mTItleBar: TitleBar
    private lateinit var mRcv: RecyclerView
    private lateinit var mBgView: NestedScrollView
    private lateinit var mNameAndPhoneTv: TextView
    private lateinit var mAddressTv: TextView
    private lateinit var mShiJiPayMoney: TextView
    private lateinit var mOrderNumTv: TextView
    private lateinit var mOrderTimeTv: TextView
    /**
     * Price rows are TitleBar widgets, and their amount is shown through rightTitle rather than as
     * TextView text.
     */
    private lateinit var mShopPriceTv: TitleBar
    private lateinit var mYunfeiPrice: TitleBar
    private lateinit var mOrderPrice: TitleBar
    private lateinit var mTiaoZhengPrice: TitleBar
    private lateinit var mYhjPriceTv: TitleBar
    private lateinit var mWeiKuanPriceTV: TitleBar
    private lateinit var mDingJinPrice: TitleBar

    private lateinit var mAdapter: PayOrderAdapter
    /**
     * Holds the order request started in onResume, so onPause can dispose it and a late response
     * does not update a paused screen.
     */
    private var mOrderDisposable: Disposable? = null
    override fun layoutId(): Int = R.layout.activity_daifahuo

    override fun initView() {
        // Each cast assumes the layout's view type matches, so changing a widget type in
        // activity_daifahuo requires changing the cast here too.
        mRcv = getViewId(R.id.rv) as RecyclerView
        mTItleBar = getViewId(R.id.title) as TitleBar
        mBgView = getViewId(R.id.bgView) as NestedScrollView
        mNameAndPhoneTv = getViewId(R.id.namePhone) as TextView
        mAddressTv = getViewId(R.id.address) as TextView
        mShiJiPayMoney = getViewId(R.id.dingjin) as TextView
        mOrderNumTv = getViewId(R.id.ordernum) as TextView
        mOrderTimeTv = getViewId(R.id.ordertime) as TextView
        mShopPriceTv = getViewId(R.id.shopPrice) as TitleBar
        mYunfeiPrice = getViewId(R.id.yunfei) as TitleBar
        mOrderPrice = getViewId(R.id.dingdanjine) as TitleBar
        mTiaoZhengPrice = getViewId(R.id.tiaozheng) as TitleBar
        mYhjPriceTv = getViewId(R.id.youhui) as TitleBar
        mWeiKuanPriceTV = getViewId(R.id.weikuan) as TitleBar
        mDingJinPrice = getViewId(R.id.shifu) as TitleBar

        mRcv.layoutManager = LinearLayoutManager(this)
        mAdapter = PayOrderAdapter()
        mRcv.adapter = mAdapter

        mTItleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }
        })
        // Registers shopStatusTv inside list items for the adapter's child-click handling; no
        // child-click listener is attached in this class.
        mAdapter.addChildClickViewIds(R.id.shopStatusTv)
    }

    override fun initData() {
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        // The fetch runs on every resume, not once in initData, so returning from the contract
        // screen reloads the order.
        super.onResume()
        showPagerStatus(mBgView).showLoading()
        mOrderDisposable = Net.get.getOrderInfo(intent.getStringExtra("order")).compose(RxSchedulers.ioToMain())
            .subscribe({
                // A response with null data shows the empty state; only non-null data reaches the
                // view-filling code below.
                if (it.data != null) {
                    showPagerStatus(mBgView).showContent()
                    // The listeners in this branch are set again on every successful load, and
                    // setOnClickListener replaces the previous listener instead of stacking one.
                    val chat = getViewId(R.id.chat) as TextView
                    chat.setOnClickListener {
                        // isFastClick filters repeated taps so a double tap does not open two
                        // chats.
                        if (!isFastClick()) {
                            ImHelper.im1v1Chat(this)
                        }
                    }
                    mNameAndPhoneTv.text = "${it.data.consignee} ${it.data.tel}"
                    mAddressTv.text = it.data.completeAddress
                    mOrderNumTv.text = it.data.orderNo

                    val dingjinTv = getViewId(R.id.dingjin2) as TextView
                    dingjinTv.text = Html.fromHtml("定金(商品总价80%),<font color= \"#b94d4c\">尾款20%需在运输前支付</font>")
                    mShiJiPayMoney.text = Html.fromHtml("总价<font color= \"#b94d4c\">¥ ${it.data.payAmount.getStyleString()}</font>")
                    mOrderTimeTv.text = it.data.createTime
                    mShopPriceTv.rightTitle = "¥ ${it.data.goodsAmount.getStyleString()}"
                    mYunfeiPrice.rightTitle = "¥ ${it.data.deliveryFee.getStyleString()}"
                    mYhjPriceTv.rightTitle = "¥ ${it.data.useCoupon.getStyleString()}"
                    mWeiKuanPriceTV.rightTitle = "¥ ${it.data.surplusAmount.getStyleString()}"
                    mDingJinPrice.rightTitle = "¥ ${it.data.depositAmount.getStyleString()}"
                    // The order amount is goods plus delivery only, without coupon or adjustment;
                    // for example, goods 100.00 and delivery 15.00 give 115.00. BigDecimal is used
                    // so this sum is exact.
                    mOrderPrice.rightTitle = "¥ ${(BigDecimal(it.data.goodsAmount).add(BigDecimal(it.data.deliveryFee))).getStyleString()}"

                    // The adjustment row appears only for a positive adjustment; zero or a
                    // negative value hides it.
                    if (it.data.adjustment > 0) {
                        visibility(mTiaoZhengPrice)
                        mTiaoZhengPrice.rightTitle = "¥ ${it.data.adjustment.getStyleString()}"
                    } else {
                        gone(mTiaoZhengPrice)
                    }

                    mAdapter.setList(it.data.orderGoods)
                    // Fall back to the order entity when the top-level time is empty
                    (getViewId(R.id.ordertime1) as TextView).text = if (TextUtils.isEmpty(it.data.paymentTime)) {
                        it.data.orderEntity.paymentTime
                    } else {
                        it.data.paymentTime
                    }
                    (getViewId(R.id.ordertime2) as TextView).text = if (TextUtils.isEmpty(it.data.makeTime)) {
                        it.data.orderEntity.makeTime
                    } else {
                        it.data.makeTime
                    }
                    (getViewId(R.id.ordertime4) as TextView).text = if (TextUtils.isEmpty(it.data.surplusPaymentTime)) {
                        it.data.orderEntity.surplusPaymentTime
                    } else {
                        it.data.surplusPaymentTime
                    }
                    (getViewId(R.id.lookorder) as TextView).setOnClickListener { _ ->
                        startActivity(Intent(this@DaiFaHuoActivity, LookContractActivity::class.java).apply {
                            // The click parameter is named _ so that it still refers to the order
                            // response, and the order number from that response goes to the
                            // contract screen.
                            putExtra("order", it.data.orderNo)
                        })
                    }
                    (getViewId(R.id.backpager) as TextView).setOnClickListener {
                        WaitDialog.show(this, "提醒中")
                        // No request is made for the reminder here. A background thread waits 2000
                        // ms, then dismisses the wait dialog and shows the success tip.
                        Thread {
                            try {
                                Thread.sleep(2000)
                                WaitDialog.dismiss()
                                showSuccessTipDialog("提醒完成")

                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }.start()
                    }
                } else {
                    showPagerStatus(mBgView).showEmpty()
                }
            }, {
                // Any request failure is logged and switches the page to its error state; no retry
                // is started.
                Logger.d(it.message)
                showPagerStatus(mBgView).showError()
            })
    }

    override fun onPause() {
        // This pairs with the subscription in onResume. Clearing the field leaves nothing to
        // dispose until the next resume creates a new request.
        mOrderDisposable?.dispose()
        mOrderDisposable = null
        super.onPause()
    }

}
