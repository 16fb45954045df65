/*
 * Shows one order's details. Each time the screen resumes, it requests the order named by the
 * "order" intent extra and fills the address, price rows, goods list and timeline views from the
 * response. A page-status overlay on mBgView moves from loading to content, empty or error. The
 * views are bound in initView and must be set before the subscriber runs, or the lateinit reads
 * throw. The running request is held in mOrderDisposable and disposed in onPause, so a paused
 * screen gets no late update, and every resume fetches again.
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

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.adapter.PayOrderAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.math.BigDecimal

class YiFaHuoActivity : BaseActivity() {

    private lateinit var mRcv: RecyclerView
    private lateinit var mTItleBar: TitleBar
    lateinit var mAdapter: PayOrderAdapter
    lateinit var mBgView: NestedScrollView
    lateinit var mNameAndPhoneTv: TextView
    lateinit var mAddressTv: TextView
    /**
     * The price rows are TitleBar views used as label and value lines. Each amount goes into the
     * row's right title, prefixed with "¥ ".
     */
    lateinit var mWeiKuanPriceTV: TitleBar
    lateinit var mDingJinPrice: TitleBar
    lateinit var mShiJiPayMoney: TextView
    lateinit var mOrderNumTv: TextView
    lateinit var mYhjPriceTv: TitleBar
    lateinit var mOrderTimeTv: TextView
    lateinit var mOrderPrice: TitleBar
    lateinit var mShopPriceTv: TitleBar
    lateinit var mYunfeiPrice: TitleBar
    lateinit var mTiaoZhengPrice: TitleBar
    /**
     * Handle to the order request; it is non-null from a resume until the following pause.
     */
    private var mOrderDisposable: Disposable? = null

    override fun onResume() {
        super.onResume()
        // Loading is shown before the request starts, and each outcome below replaces it with
        // content, empty or error.
        showPagerStatus(mBgView).showLoading()
        // The same "order" extra key is used when this screen passes the order number on to the
        // contract and logistics screens.
        mOrderDisposable = Net.get.getOrderInfo(intent.getStringExtra("order"))
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                // A successful response with null data shows the empty state; only a failed
                // request reaches the error consumer.
                if (it.data != null) {
                    showPagerStatus(mBgView).showContent()
                    // Consignee and phone are joined by a single space on one line.
                    mNameAndPhoneTv.text = it.data!!.consignee + " " + it.data!!.tel
                    mAddressTv.text = it.data!!.completeAddress
                    mOrderNumTv.text = it.data!!.orderNo
                    (getViewId(R.id.dingjin2) as TextView).text =
                        Html.fromHtml("定金(商品总价80%)," + "<font color= \"#b94d4c\">尾款20%需在运输前支付</font>")
                    // Only the pay amount sits inside the coloured font tag, so the "总价" label
                    // keeps the default colour.
                    mShiJiPayMoney.text = Html.fromHtml(
                        "总价<font color= \"#b94d4c\">¥ " +
                                it.data!!.payAmount.getStyleString() + "</font>"
                    )
                    mOrderTimeTv.text = it.data!!.createTime

                    mShopPriceTv.setRightTitle("¥ " + it.data!!.goodsAmount.getStyleString())
                    mYunfeiPrice.setRightTitle("¥ " + it.data!!.deliveryFee.getStyleString())
                    mYhjPriceTv.setRightTitle("¥ " + it.data!!.useCoupon.getStyleString())
                    mWeiKuanPriceTV.setRightTitle("¥ " + it.data!!.surplusAmount.getStyleString())
                    mDingJinPrice.setRightTitle("¥ " + it.data!!.depositAmount.getStyleString())
                    // The order amount is goods plus delivery, added with BigDecimal; for example,
                    // goods 100.5 and delivery 8 give 108.5. Coupon and adjustment are not
                    // subtracted here.
                    mOrderPrice.setRightTitle(
                        "¥ " + (BigDecimal(it.data!!.goodsAmount).add(
                            BigDecimal(it.data!!.deliveryFee)
                        )
                                ).getStyleString()
                    )

                    (getViewId(R.id.chat) as TextView).setOnClickListener {
                        // Taps that isFastClick reports as too quick are ignored.
                        if (!isFastClick()) {
                            ImHelper.im1v1Chat(this)
                        }
                    }
                    // The adjustment row shows only for a strictly positive value; zero or
                    // negative hides it. Both branches set visibility, so a row hidden on an
                    // earlier resume shows again when needed.
                    if (it.data!!.adjustment > 0) {
                        mTiaoZhengPrice.visibility()
                        mTiaoZhengPrice.setRightTitle("¥ " + it.data!!.adjustment.getStyleString())
                    } else {
                        mTiaoZhengPrice.gone()
                    }

                    mAdapter.setList(it.data!!.orderGoods)

                    // Each time falls back to the order entity when the top-level value is empty
                    (getViewId(R.id.ordertime1) as TextView).text =
                        if (TextUtils.isEmpty(it.data!!.paymentTime)) {
                            // TextUtils.isEmpty is true for both null and "", so either case takes
                            // the entity's value, and that value may itself be empty.
                            it.data!!.orderEntity.paymentTime
                        } else {
                            it.data!!.paymentTime
                        }
                    (getViewId(R.id.ordertime2) as TextView).text =
                        if (TextUtils.isEmpty(it.data!!.makeTime)) {
                            it.data!!.orderEntity.makeTime
                        } else {
                            it.data!!.makeTime
                        }
                    (getViewId(R.id.ordertime4) as TextView).text =
                        if (TextUtils.isEmpty(it.data!!.surplusPaymentTime)) {
                            it.data!!.orderEntity.surplusPaymentTime
                        } else {
                            it.data!!.surplusPaymentTime
                        }
                    (getViewId(R.id.ordertime5) as TextView).text =
                        if (TextUtils.isEmpty(it.data!!.pickingTime)) {
                            it.data!!.orderEntity.pickingTime
                        } else {
                            it.data!!.pickingTime
                        }
                    (getViewId(R.id.lookorder) as TextView).setOnClickListener { _ ->
                        val intent = Intent(this, LookContractActivity::class.java)
                        // The listener ignores its view argument, so `it` is still the response
                        // captured in onNext. The order number is read from that response when the
                        // button is tapped.
                        intent.putExtra("order", it.data!!.orderNo)
                        startActivity(intent)
                    }
                    (getViewId(R.id.backpager) as TextView).setOnClickListener { _ ->
                        val intent = Intent(this, LogisticsActivity::class.java)
                        // Logistics opens with the same order number under the same "order" key.
                        intent.putExtra("order", it.data!!.orderNo)
                        startActivity(intent)
                    }
                } else {
                    // The overlay stays on the empty state, and none of the views above are
                    // filled.
                    showPagerStatus(mBgView).showEmpty()
                }
            }, Consumer {
                // The error state replaces loading; views filled by an earlier successful load
                // keep their old values.
                showPagerStatus(mBgView).showError()
            })
    }

    override fun onPause() {
        // Disposing here stops a late response from writing to the views while the screen is
        // paused. Clearing the field leaves it null until the next onResume assigns a new request.
        mOrderDisposable?.dispose()
        mOrderDisposable = null
        super.onPause()
    }

    override fun initData() {
    }

    override fun initView() {
        mRcv = getViewId(R.id.rv) as RecyclerView
        mTItleBar = getViewId(R.id.title) as TitleBar
        mBgView = getViewId(R.id.bgView) as NestedScrollView
        mNameAndPhoneTv = getViewId(R.id.namePhone) as TextView
        mAddressTv = getViewId(R.id.address) as TextView
        mWeiKuanPriceTV = getViewId(R.id.weikuan) as TitleBar
        mDingJinPrice = getViewId(R.id.shifu) as TitleBar
        mShiJiPayMoney = getViewId(R.id.dingjin) as TextView
        mOrderNumTv = getViewId(R.id.ordernum) as TextView
        mYhjPriceTv = getViewId(R.id.youhui) as TitleBar
        mOrderTimeTv = getViewId(R.id.ordertime) as TextView
        mOrderPrice = getViewId(R.id.dingdanjine) as TitleBar
        mShopPriceTv = getViewId(R.id.shopPrice) as TitleBar
        mYunfeiPrice = getViewId(R.id.yunfei) as TitleBar
        mTiaoZhengPrice = getViewId(R.id.tiaozheng) as TitleBar


        // The list uses a vertical linear layout. The adapter is created once here, and every load
        // only refills it with the order's goods.
        mRcv.layoutManager = LinearLayoutManager(this)
        mAdapter = PayOrderAdapter()
        mRcv.adapter = mAdapter

        // Only the left button does anything, and it closes the screen; taps on the title and the
        // right button are ignored.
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
     * Layout in which initView and onResume look up every view id.
     */
    override fun layoutId(): Int {
        return R.layout.activity_yifahuo
    }
}
