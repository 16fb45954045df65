/*
 * Shows one order's final-balance payment page. Each onResume fetches the order through
 * Net.get.getOrderInfo, using the "order" intent extra as the key. On the main thread it fills the
 * contact, address, order number, price rows, goods list and timeline, and wires the chat,
 * contract and reminder buttons. The subscriber writes to lateinit views bound in initView, so
 * those views must be set before a result arrives. The request is kept in mOrderDisposable and
 * disposed in onPause, so a result arriving after pause is dropped and the next resume fetches the
 * order again.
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
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.adapter.PayOrderAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.RunUtils
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility

import io.reactivex.disposables.Disposable

import java.math.BigDecimal

/**
 * @Description 尾款支付
 */
class WeiKaunActivity : BaseActivity() {
    private lateinit var mTItleBar: TitleBar
    private lateinit var mRcv: RecyclerView
    private lateinit var mNameAndPhoneTv: TextView
    private lateinit var mAddressTv: TextView
    /**
     * Price rows are TitleBar widgets, and each amount is written with setRightTitle rather than
     * as plain text.
     */
    private lateinit var mWeiKuanPriceTV: TitleBar
    private lateinit var mDingJinPrice: TitleBar
    private lateinit var mYhjPriceTv: TitleBar
    private lateinit var mOrderPrice: TitleBar
    private lateinit var mShopPriceTv: TitleBar
    private lateinit var mYunfeiPrice: TitleBar
    private lateinit var mTiaoZhengPrice: TitleBar
    private lateinit var mBgView: NestedScrollView
    private lateinit var mAdapter: PayOrderAdapter
    private lateinit var mOrderNumTv: TextView
    private lateinit var mShiJiPayMoney: TextView
    private lateinit var mOrderTimeTv: TextView
    /**
     * Holds only the latest order request; onPause disposes it and sets it back to null.
     */
    private var mOrderDisposable: Disposable? = null


    override fun layoutId(): Int {
        return R.layout.activity_weikuan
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

        // The adapter starts empty and only gets goods through setList after a successful load in
        // onResume.
        mRcv.layoutManager = LinearLayoutManager(this)
        mAdapter = PayOrderAdapter()
        mRcv.adapter = mAdapter

        mTItleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onRightClick(v: View?) {

            }

            override fun onTitleClick(v: View?) {

            }

        })

        // Registers shopStatusTv inside each goods row as a child-click view of the adapter.
        mAdapter.addChildClickViewIds(R.id.shopStatusTv)
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // The loading state covers mBgView on every resume, so coming back from
        // LookContractActivity reloads the whole page.
        showPagerStatus(mBgView).showLoading()
        // getStringExtra gives null when the "order" extra is absent, and that null is passed to
        // getOrderInfo as it is.
        mOrderDisposable = Net.get.getOrderInfo(intent.getStringExtra("order"))
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    // A successful response with null data shows the empty state. Only a failure
                    // reaching the second callback shows the error state.
                    if (it.data != null) {
                        showPagerStatus(mBgView).showContent()
                        (getViewId(R.id.chat) as TextView)
                                .setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        if (!isFastClick()) {
                                            ImHelper.im1v1Chat(this@WeiKaunActivity)
                                        }
                                    }

                                })
                        val conseiee = it.data.getConsignee()
                        mNameAndPhoneTv.text = conseiee + " " + it.data.getTel()
                        mAddressTv.text = it.data.getCompleteAddress()
                        mOrderNumTv.setText(it.data.getOrderNo())
                        (getViewId(R.id.dingjin2) as TextView)
                                .setText(Html.fromHtml("定金(商品总价80%),<font color= \"#b94d4c\">尾款20%需在运输前支付</font>"))
                        // getPayAmount is shown as the total, with the amount part colored through
                        // the HTML font tag.
                        val digitValue = it.data.getPayAmount()
                        mShiJiPayMoney.text = Html.fromHtml("总价<font color= \"#b94d4c\"> ¥${getStyleString(digitValue)}</font>")
                        mOrderTimeTv.setText(it.data.getCreateTime())
                        val shopPrice = it.data.getGoodsAmount()
                        mShopPriceTv.setRightTitle("¥ ${getStyleString(shopPrice)}")
                        val yunfeiPrice = it.data.getDeliveryFee()
                        mYunfeiPrice.setRightTitle("¥ ${getStyleString(yunfeiPrice)}")
                        val yhjPrice = it.data.getUseCoupon()
                        mYhjPriceTv.setRightTitle("¥ ${getStyleString(yhjPrice)}")
                        val wkPrice = it.data.getSurplusAmount()
                        mWeiKuanPriceTV.setRightTitle("¥ ${getStyleString(wkPrice)}")
                        val djPrice = it.data.getDepositAmount()
                        mDingJinPrice.setRightTitle("¥ ${getStyleString(djPrice)}")
                        // The order amount is goods plus delivery, added as BigDecimal values;
                        // coupon and adjustment are left out. For example, goods 100.50 and
                        // delivery 10 give 110.50.
                        mOrderPrice.setRightTitle("¥ ${getStyleString(BigDecimal(it.data.getGoodsAmount()).add(BigDecimal(it.data.getDeliveryFee())))}")
                        mAdapter.setList(it.data.getOrderGoods())
                        // The adjustment row is visible only when the value is strictly greater
                        // than zero. Zero or negative values hide it.
                        if (it.data.getAdjustment() > 0) {
                            visibility(mTiaoZhengPrice)
                            val tzPrice = it.data.getAdjustment()
                            mTiaoZhengPrice.setRightTitle("¥ ${getStyleString(tzPrice)}")
                        } else {
                            gone(mTiaoZhengPrice)
                        }
                        (getViewId(R.id.ordertime1) as TextView)
                                .setText(if (TextUtils.isEmpty(it.data.getPaymentTime())) {
                                    it.data.getOrderEntity().getPaymentTime()
                                } else
                                    it.data.getPaymentTime()
                                )
                        (getViewId(R.id.ordertime2) as TextView)
                                .setText(if (TextUtils.isEmpty(it.data.getMakeTime())) {
                                    it.data.getOrderEntity().getMakeTime()
                                } else
                                    it.data.getMakeTime()
                                )
                        (getViewId(R.id.ordertime4) as TextView)
                                .setText(if (TextUtils.isEmpty(it.data.getSurplusPaymentTime())) {
                                    it.data.getOrderEntity().getSurplusPaymentTime()
                                } else
                                    it.data.getSurplusPaymentTime()
                                )


                        (getViewId(R.id.lookorder) as TextView).setOnClickListener(object :
                                View.OnClickListener {
                            override fun onClick(p0: View?) {
                                val intent = Intent(this@WeiKaunActivity, LookContractActivity::class.java)
                                // Here it is the response captured by this load, so the contract
                                // page receives the order number of the order that was last
                                // loaded.
                                intent.putExtra("order", it.data.getOrderNo())
                                startActivity(intent)
                            }

                        })


                        (getViewId(R.id.backpager) as TextView).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {

                                // Tapping shows a wait dialog, then a new thread sleeps for 2000
                                // ms and posts the dismissal and the success tip back to the main
                                // thread.
                                WaitDialog.show(this@WeiKaunActivity, "提醒中")
                                Thread(object : Runnable {
                                    override fun run() {
                                        try {
                                            Thread.sleep(2000)
                                            // Dialog and tip changes must run on the main thread,
                                            // so the callback is handed to RunUtils' main-thread
                                            // executor instead of running on the sleeping worker
                                            // thread.
                                            RunUtils.getInstance()?.mainThread()?.execute(object : Runnable {
                                                override fun run() {
                                                    WaitDialog.dismiss()
                                                    showSuccessTipDialog("提醒完成")

                                                }
                                            })
                                        } catch (e: InterruptedException) {
                                            // An interrupt during the sleep lands here and only
                                            // prints the stack trace, so the main-thread block is
                                            // not posted.
                                            e.printStackTrace()
                                        }
                                    }
                                }).start()
                            }

                        })
                    } else {
                        showPagerStatus(mBgView).showEmpty()

                    }
                }, {
                    // RxJava routes a throwable from the request here. It also routes an exception
                    // thrown inside the success callback while binding views, so either case shows
                    // the error state.
                    showPagerStatus(mBgView).showError()

                })
    }

    override fun onPause() {
        // Disposing before super.onPause stops delivery to views once the page is paused. Clearing
        // the field makes a second pause a no-op through the safe call.
        mOrderDisposable?.dispose()
        mOrderDisposable = null
        super.onPause()
    }
}
