/*
 * Shows one order, whose number arrives in the "order" intent extra. On every resume it puts a
 * loading state over the scroll view and fetches the order through Net. It then fills in the
 * consignee, the price rows, the timeline and the goods list, or shows an empty or error state
 * instead. The views and adapter are lateinit fields assigned in initView, so they must be bound
 * before onResume reads them. The request's Disposable is kept in mOrderDisposable and disposed in
 * onPause, so each resume/pause pair owns exactly one request.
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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.adapter.PayOrderAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.OrderInfoModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.math.BigDecimal

class CompleteOrderActivity : BaseActivity() {
    /**
     * Goods list adapter, created in initView; the click handler reads its data list by adapter
     * position, so positions refer to the list from the most recent load.
     */
    lateinit var mAdapter: PayOrderAdapter
    /**
     * TitleBar fields here are used as label/value rows: the code only ever sets their right
     * title, to "¥ " plus the formatted amount.
     */
    lateinit var mYunfeiPrice: TitleBar
    lateinit var mShiJiPayMoney: TextView
    lateinit var mNameAndPhoneTv: TextView
    lateinit var mOrderNumTv: TextView
    lateinit var mAddressTv: TextView
    lateinit var mWeiKuanPriceTV: TitleBar
    lateinit var mDingJinPrice: TitleBar
    lateinit var mYhjPriceTv: TitleBar
    lateinit var mOrderTimeTv: TextView
    lateinit var mOrderPrice: TitleBar
    lateinit var mShopPriceTv: TitleBar
    private lateinit var mRcv: RecyclerView
    private lateinit var mTItleBar: TitleBar
    lateinit var mBgView: NestedScrollView
    lateinit var mTiaoZhengPrice: TitleBar
    /**
     * Holds the in-flight order request; overwritten on each onResume and disposed in onPause.
     */
    private var mOrderDisposable: Disposable? = null

    /**
     * Runs on every resume, not only the first, so the order is fetched again each time the user
     * comes back to this screen.
     */
    override fun onResume() {
        super.onResume()
        showPagerStatus(mBgView!!).showLoading()
        // The result is composed with RxSchedulers.ioToMain before subscribing; the first consumer
        // handles the response and the second handles any error.
        mOrderDisposable = Net.get.getOrderInfo(intent.getStringExtra("order"))
            .compose(RxSchedulers.ioToMain<OrderInfoModel>())
            .subscribe(object : Consumer<OrderInfoModel> {
                // A response with null data shows the empty state. Otherwise every view is filled
                // from model.data, and each timeline field falls back to the same field on
                // orderEntity when the top-level value is empty.
                override fun accept(model: OrderInfoModel) {
                    if (model.data != null) {
                        showPagerStatus(mBgView!!).showContent()
                        (getViewId(R.id.chat) as TextView).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // isFastClick filters rapid repeated taps before the one-to-one
                                // chat is started.
                                if (!isFastClick()) {
                                    ImHelper.im1v1Chat(this@CompleteOrderActivity)
                                }
                            }
                        })
                        // Consignee and phone share one line, joined by a single space.
                        mNameAndPhoneTv!!.setText(model.data.consignee + " " + model.data.tel)
                        mAddressTv!!.setText(model.data.completeAddress)
                        mOrderNumTv!!.setText(model.data.orderNo)
                        (getViewId(R.id.dingjin2) as TextView).setText(
                            Html.fromHtml(
                                "定金(商品总价80%)," +
                                        "<font color= \"#b94d4c\">尾款20%需在运输前支付</font>"
                            )
                        )
                        // The headline total is payAmount, coloured with an Html font tag so that
                        // only the amount is highlighted.
                        mShiJiPayMoney!!.setText(
                            Html.fromHtml(
                                "总价<font color= \"#b94d4c\">¥ " + getStyleString(model.data.payAmount) + "</font>"
                            )
                        )
                        mOrderTimeTv!!.setText(model.data.createTime)
                        mShopPriceTv!!.setRightTitle("¥ " + getStyleString(model.data.goodsAmount))
                        mYunfeiPrice!!.setRightTitle("¥ " + getStyleString(model.data.deliveryFee))
                        mYhjPriceTv!!.setRightTitle("¥ " + getStyleString(model.data.useCoupon))
                        mWeiKuanPriceTV!!.setRightTitle("¥ " + getStyleString(model.data.surplusAmount))
                        mDingJinPrice!!.setRightTitle("¥ " + getStyleString(model.data.depositAmount))
                        // The order amount is computed here rather than read from the response:
                        // goods plus delivery, with no coupon or adjustment. For example, goods
                        // 1000 and delivery 50 displays getStyleString(1050).
                        mOrderPrice!!.setRightTitle(
                            "¥ " + getStyleString(
                                BigDecimal(model.data.goodsAmount)
                                    .add(BigDecimal(model.data.deliveryFee))
                            )
                        )
                        // The trade status is handed to the adapter before the new list, so the
                        // rows bound after setList can already read it.
                        mAdapter!!.setStatus2(model.data.tradeStatus)
                        mAdapter!!.setList(model.data.orderGoods)
                        // The adjustment row appears only for a positive amount; zero or a
                        // negative value hides it.
                        if (model.data.adjustment > 0) {
                            visibility(mTiaoZhengPrice!!)
                            mTiaoZhengPrice!!.setRightTitle("¥ "+ getStyleString(model.data.adjustment))
                        } else {
                            gone(mTiaoZhengPrice!!)
                        }
                        (getViewId(R.id.ordertime1) as TextView).setText(
                            if (TextUtils.isEmpty(model.data.paymentTime)) model.data.orderEntity.paymentTime else model.data.paymentTime
                        )
                        (getViewId(R.id.ordertime2) as TextView).setText(
                            if (TextUtils.isEmpty(model.data.makeTime)) model.data.orderEntity.makeTime else model.data.makeTime
                        )
                        (getViewId(R.id.ordertime4) as TextView).setText(
                            if (TextUtils.isEmpty(model.data.surplusPaymentTime)) model.data.orderEntity.surplusPaymentTime else model.data.surplusPaymentTime
                        )
                        (getViewId(R.id.ordertime5) as TextView).setText(
                            if (TextUtils.isEmpty(model.data.pickingTime)) model.data.orderEntity.pickingTime else model.data.pickingTime
                        )
                        (getViewId(R.id.ordertime6) as TextView).setText(
                            if (TextUtils.isEmpty(model.data.goHomeInstallTime)) model.data.orderEntity.goHomeInstallTime else model.data.goHomeInstallTime
                        )
                        (getViewId(R.id.ordertime7) as TextView).setText(
                            if (TextUtils.isEmpty(model.data.finishedTime)) model.data.orderEntity.finishedTime else model.data.finishedTime
                        )
                        (getViewId(R.id.lookorder) as TextView).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The contract screen receives the order number under the same
                                // "order" key this screen was started with.
                                val intent = Intent(this@CompleteOrderActivity, LookContractActivity::class.java)
                                intent.putExtra("order", model.data.orderNo)
                                startActivity(intent)
                            }
                        })
                        (getViewId(R.id.backpager) as TextView).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The logistics screen is opened the same way, keyed by orderNo.
                                val intent = Intent(this@CompleteOrderActivity, LogisticsActivity::class.java)
                                intent.putExtra("order", model.data.orderNo)
                                startActivity(intent)
                            }
                        })
                        //处理订单内容的点击事件
                        mAdapter!!.addChildClickViewIds(R.id.shopStatusTv)
                        // The listener is set again after each successful load and captures that
                        // load's model, so the tradeStatus it checks comes from the latest
                        // response.
                        mAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
                            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                // Only the shopStatusTv child reaches this branch. It was
                                // registered as a click child in initView and again just above.
                                if (view.id == R.id.shopStatusTv) {
                                    // With trade status 4 and an item not yet commented (isComment
                                    // 0), the tap opens the comment screen for that item.
                                    if (model.data.tradeStatus != null && model.data.tradeStatus == 4 && mAdapter!!.data[position].isComment != null && mAdapter!!.data[position].isComment == 0
                                    ) {
                                        val intent = Intent(this@CompleteOrderActivity, CommentShopActivity::class.java)
                                        intent.putExtra("order", model.data.orderNo)
                                        // The whole goods item is serialized with Gson and passed
                                        // as a JSON string extra, alongside the order number.
                                        intent.putExtra("good", Gson().toJson(mAdapter!!.data[position]))
                                        startActivity(intent)
                                        // Returning here skips the isComment == 1 check below.
                                        return
                                    }
                                    // With trade status 4 and an item already commented (isComment
                                    // 1), the tap opens the comment details screen. Any other
                                    // status or isComment value does nothing.
                                    if (model.data.tradeStatus != null && model.data.tradeStatus == 4 && mAdapter!!.data[position].isComment != null && mAdapter!!.data[position].isComment == 1
                                    ) {
                                        val intent = Intent(
                                            this@CompleteOrderActivity,
                                            CommentShopDecActivity::class.java
                                        )
                                        // This screen receives the item's orderGoodsId, not the
                                        // order number, even though the key is still "order".
                                        intent.putExtra(
                                            "order",
                                            mAdapter!!.data[position].orderGoodsId
                                        )
                                        startActivity(intent)
                                    }
                                }
                            }
                        })
                    } else {
                        // Reached when the call succeeds but carries no data.
                        showPagerStatus(mBgView!!).showEmpty()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    // Any failure in the chain, network or otherwise, ends in the error state;
                    // nothing retries until the next resume.
                    showPagerStatus(mBgView!!).showError()
                }
            })
    }

    /**
     * Binds every view used later. Field names and view ids do not pair one-to-one: for example
     * mDingJinPrice is bound to R.id.shifu and mShiJiPayMoney to R.id.dingjin. The ids decide
     * which row shows which amount.
     */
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
        // Goods are shown in a LinearLayoutManager list with the default vertical orientation.
        mRcv!!.layoutManager = LinearLayoutManager(this)
        mAdapter = PayOrderAdapter()
        mRcv!!.adapter = mAdapter
        // Only the left title-bar button does anything: it closes the screen. Title and right
        // clicks are ignored.
        mTItleBar!!.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View?) {
                finish()
            }

            override fun onTitleClick(titleBar: View?) {}
            override fun onRightClick(titleBar: View?) {}
        })
        // Registers shopStatusTv so that item-child clicks on it reach the listener set after the
        // order loads.
        mAdapter!!.addChildClickViewIds(R.id.shopStatusTv)
    }

    override fun onPause() {
        super.onPause()
        // Disposing drops a response that has not arrived yet, so accept will not update views
        // after the screen is paused. The safe call covers a pause before any request has been
        // made.
        mOrderDisposable?.dispose()
    }

    /**
     * Left empty because loading happens in onResume instead.
     */
    override fun initData() {}
    /**
     * Supplies the layout whose ids initView looks up.
     */
    override fun layoutId(): Int {
        return R.layout.activity_completeorder
    }
}
