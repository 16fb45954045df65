/*
 * Shows the details of one order that is being made, and loads that order from the network every
 * time the screen resumes. The order key comes from the launching intent's "order" extra. onResume
 * requests the order, and the success callback fills the text rows, price bars and goods list,
 * then sets click handlers that read the loaded model. onPause disposes the pending request, so a
 * result only arrives while the screen is in the foreground. A response with null data shows the
 * empty state, and a failed request shows the error state.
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
import com.lorneria.android.bsl.activity.ToRefundActivity
import com.lorneria.android.bsl.activity.TuiKanXqActivity
import com.lorneria.android.bsl.activity.address.AddressListActivity2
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

class ZhiZuoActivity : BaseActivity() {
    /**
     * The goods list, refilled from orderGoods on each successful load.
     */
    private lateinit var mRcv: RecyclerView
    private lateinit var mAdapter: PayOrderAdapter

    /**
     * The price rows are TitleBar widgets that show the amount in their right-hand title; initView
     * binds them all and the load callback writes them.
     */
    private lateinit var mShopPriceTv: TitleBar //商品金额
    private lateinit var mYunfeiPrice: TitleBar //运费
    private lateinit var mOrderPrice: TitleBar //订单金额
    private lateinit var mTiaoZhengPrice: TitleBar //调整
    private lateinit var mYhjPriceTv: TitleBar //优惠卷
    private lateinit var mWeiKuanPriceTV: TitleBar //未付
    private lateinit var mDingJinPrice: TitleBar //定金
    private lateinit var mBgView: NestedScrollView
    /**
     * The order request in flight; it is kept so onPause can dispose it, and reset to null so a
     * repeated pause does nothing.
     */
    private var mOrderDisposable: Disposable? = null


    override fun layoutId(): Int {
        return R.layout.activity_zhizuo
    }


    override fun initView() {
        mRcv = getViewId(R.id.rv)
        mBgView = getViewId(R.id.NestedScrollView)
        mRcv.layoutManager = LinearLayoutManager(this)
        mAdapter = PayOrderAdapter()
        mRcv.adapter = mAdapter

        mShopPriceTv = getViewId(R.id.shopPrice)
        mYunfeiPrice = getViewId(R.id.yunfei)
        mOrderPrice = getViewId(R.id.dingdanjine)
        mTiaoZhengPrice = getViewId(R.id.tiaozheng)
        mYhjPriceTv = getViewId(R.id.youhui)
        mWeiKuanPriceTV = getViewId(R.id.weikuan)
        mDingJinPrice = getViewId(R.id.shifu)
        // Only the left button does anything, and it closes the screen; title and right clicks are
        // ignored.
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View?) {
                finish()
            }

            override fun onTitleClick(titleBar: View?) {

            }

            override fun onRightClick(titleBar: View?) {

            }
        })
    }

    override fun initData() {}

    /**
     * Disposing before super.onPause stops a late response from updating views after the screen
     * has left the foreground.
     */
    override fun onPause() {
        mOrderDisposable?.dispose()
        mOrderDisposable = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The loading state shows on every resume because the order is fetched again each time
        // rather than kept.
        showPagerStatus(mBgView).showLoading()
        // The request passes through RxSchedulers.ioToMain before subscribing; the first consumer
        // handles a loaded model and the second handles any error.
        mOrderDisposable = Net.get.getOrderInfo(intent.getStringExtra("order"))
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<OrderInfoModel> {
                override fun accept(model: OrderInfoModel) {
                    // A response without data counts as an empty order, not as an error.
                    if (null != model.data) {
                        showPagerStatus(mBgView).showContent()


                        // Only the currency part sits inside the font tag, so only the amount is
                        // drawn in the accent colour.
                        getViewId<TextView>(R.id.dingjin).text =
                            Html.fromHtml("实付定金" + "<font color= \"#b94d4c\">¥ " + model.data.depositAmount.getStyleString() + "</font>")
                        getViewId<TextView>(R.id.dingjin3).text =
                            Html.fromHtml("需尾款" + "<font color= \"#b94d4c\">¥ " + model.data.surplusAmount.getStyleString() + "</font>")

                        // This line is fixed text, and its percentages are not computed from the
                        // model.
                        getViewId<TextView>(R.id.dingjin2).text = Html.fromHtml(
                            "定金(" + "商品总价80%),<font color= \"#b94d4c\">尾款20%需在运输前支付</font>"
                        )

                        getViewId<TextView>(R.id.ordertime).text = model.data.createTime
                        // Only make statuses 0 and 1 change the title; a null value or any other
                        // value leaves the title unchanged.
                        if (model.data.makeStatus != null && model.data.makeStatus == 0) {
                            getViewId<TitleBar>(R.id.title).setTitle("下单中")
                        } else if (model.data.makeStatus != null && model.data.makeStatus == 1) {
                            getViewId<TitleBar>(R.id.title).setTitle("制作中")
                        } else if (model.data.makeStatus != null) {
                            when (model.data.makeStatus) {
                            }
                        }




                        // Uses the top-level paymentTime first and falls back to the one on
                        // orderEntity when it is null or empty; if both are empty the text ends up
                        // empty and the check below hides the row.
                        getViewId<TextView>(R.id.ordertime1).text =
                            if (TextUtils.isEmpty(model.data.paymentTime)) model.data.orderEntity.paymentTime else model.data.paymentTime
                        if (getViewId<TextView>(R.id.ordertime1).text.toString().isEmpty()) {
                            gone(getViewId(R.id.orderTime1Bg))
                        } else {
                            visibility(getViewId(R.id.orderTime1Bg))
                        }
                        // Applies the same fallback and hide rule as the payment time, here to
                        // makeTime and its ord2 row.
                        getViewId<TextView>(R.id.ordertime2).text =
                            if (TextUtils.isEmpty(model.data.makeTime)) model.data.orderEntity.makeTime else model.data.makeTime
                        if (getViewId<TextView>(R.id.ordertime2).text.toString().isEmpty()) {
                            gone(getViewId(R.id.ord2))
                        } else {
                            visibility(getViewId(R.id.ord2))
                        }
                        getViewId<TextView>(R.id.chat).setOnClickListener {
                            // isFastClick filters out quick repeated taps so that one burst of
                            // taps opens a single chat.
                            if (!isFastClick()) {
                                ImHelper.im1v1Chat(this@ZhiZuoActivity)
                            }
                        }


                        getViewId<TextView>(R.id.ordernum).text = model.data.orderNo
                        getViewId<TextView>(R.id.namePhone).text =
                            model.data.consignee + " " + model.data.tel
                        getViewId<TextView>(R.id.address).text =
                            model.data.completeAddress

                        mShopPriceTv.setRightTitle("¥ ${model.data.goodsAmount.getStyleString()}")
                        mYunfeiPrice.setRightTitle("¥ ${model.data.deliveryFee.getStyleString()}")

                        mYhjPriceTv.setRightTitle("¥ ${model.data.useCoupon.getStyleString()}")
                        mWeiKuanPriceTV.setRightTitle("¥ ${model.data.surplusAmount.getStyleString()}")
                        mDingJinPrice.setRightTitle("¥ ${model.data.depositAmount.getStyleString()}")



                        // The order amount is computed rather than read: goods amount plus
                        // delivery fee, so 100 and 12 give 112; adjustment and coupon are left
                        // out.
                        mOrderPrice.setRightTitle(
                            "¥ ${
                                BigDecimal(model.data.goodsAmount)
                                    .add(BigDecimal(model.data.deliveryFee)).getStyleString()
                            }"
                        )
                        // The adjustment row shows only for a positive amount; a zero or negative
                        // amount hides it.
                        if (model.data.adjustment > 0) {
                            visibility(mTiaoZhengPrice)
                            mTiaoZhengPrice.setRightTitle("¥ ${model.data.adjustment.getStyleString()}")
                        } else {
                            gone(mTiaoZhengPrice)
                        }




                        // paymentStatus must be non-null here, because the !! throws on null
                        // inside the success callback.
                        mAdapter.setStatus(model.data.paymentStatus!!, model.data.makeStatus)
                        mAdapter.setList(model.data.orderGoods)
                        mAdapter.addChildClickViewIds(R.id.shopStatusTv)
                        mAdapter.setOnItemChildClickListener { _, view, i ->
                            if (view.id == R.id.shopStatusTv) {
                                // Item actions need paymentStatus 1 and makeStatus 0, and then
                                // isService picks the target: 0 opens the refund screen with the
                                // item as JSON, 2 and 3 open the detail screen with isFail false
                                // and true, and any other value does nothing.
                                if (model.data.paymentStatus != null && model.data.paymentStatus == 1 && model.data.makeStatus != null && model.data.makeStatus == 0 && mAdapter.data[i].isService != null && mAdapter.data[i].isService == 0) {
                                    val intent = Intent(
                                        this@ZhiZuoActivity,
                                        ToRefundActivity::class.java
                                    )
                                    intent.putExtra("order", model.data.orderNo)
                                    // Gson turns the whole goods entry into JSON so the refund
                                    // screen receives it as one string.
                                    intent.putExtra("good", Gson().toJson(mAdapter.data[i]))
                                    startActivity(intent)
                                } else if (model.data.paymentStatus != null && model.data.paymentStatus == 1 && model.data.makeStatus != null && model.data.makeStatus == 0 && mAdapter.data[i].isService != null && mAdapter.data[i].isService == 2) {
                                    val intent = Intent(this@ZhiZuoActivity, TuiKanXqActivity::class.java)
                                    intent.putExtra("order", model.data.orderNo)
                                    // The detail screen gets the order number plus the item's
                                    // orderGoodsId instead of the whole item.
                                    intent.putExtra("ORDERID", mAdapter.data[i].orderGoodsId)
                                    intent.putExtra("isFail",false)
                                    startActivity(intent)
                                }else if (model.data.paymentStatus != null && model.data.paymentStatus == 1 && model.data.makeStatus != null && model.data.makeStatus == 0 && mAdapter.data[i].isService != null && mAdapter.data[i].isService == 3) {
                                    val intent = Intent(this@ZhiZuoActivity, TuiKanXqActivity::class.java)
                                    intent.putExtra("order", model.data.orderNo)
                                    intent.putExtra("ORDERID", mAdapter.data[i].orderGoodsId)
                                    intent.putExtra("isFail",true)
                                    startActivity(intent)
                                }
                            }
                        }

                        getViewId<TextView>(R.id.change).setOnClickListener {
                            val intent =
                                Intent(this@ZhiZuoActivity, AddressListActivity2::class.java)
                            // This screen passes orderId under the "order" key, while the other
                            // screens get orderNo.
                            intent.putExtra("order", model.data.orderId)
                            startActivity(intent)
                        }
                        getViewId<TextView>(R.id.mGoTv).setOnClickListener {
                            // This handler sends no request: a background thread waits two
                            // seconds, then closes the wait dialog and shows the success tip.
                            WaitDialog.show(this@ZhiZuoActivity, "提醒中")
                            object : Thread() {
                                override fun run() {
                                    try {
                                        sleep(2000)
                                        WaitDialog.dismiss()
                                        showSuccessTipDialog("提醒完成")
                                    } catch (e: InterruptedException) {
                                        e.printStackTrace()
                                    }
                                }
                            }.start()
                        }
                    }else{
                        showPagerStatus(mBgView).showEmpty()
                    }

                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    // Any error from the stream switches to the error state, and the next resume
                    // makes a new attempt.
                    showPagerStatus(mBgView).showError()
                }
            })


    }
}
