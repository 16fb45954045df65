/*
 * Shows an order that still has a remaining amount to pay, fills its dates, address and price
 * rows, and opens the payment screen for that amount. initView binds the list, the title bar and
 * the price rows once. Every onResume fetches the order named by the "order" extra, moves the page
 * status through loading to content, empty or error, and rebinds the buttons. onPause disposes
 * that fetch, so a late response never updates a paused screen.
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
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.activity.pay.PayActivity
import com.lorneria.android.bsl.adapter.PayOrderAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import io.reactivex.disposables.Disposable
import java.math.BigDecimal

class PayWeiKaunActivity: BaseActivity() {
    private lateinit var mRcv: RecyclerView
    private lateinit var mTitle: TitleBar
    private lateinit var mBgView: NestedScrollView
    private lateinit var mAdapter: PayOrderAdapter

    /**
     * These price rows are TitleBar views, and each amount is written into its right title.
     */
    private lateinit var mShopPriceTv: TitleBar
    private lateinit var mYunfeiPrice: TitleBar
    private lateinit var mOrderPrice: TitleBar
    private lateinit var mTiaoZhengPrice: TitleBar
    private lateinit var mYhjPriceTv: TitleBar
    private lateinit var mWeiKuanPriceTV: TitleBar
    private lateinit var mDingJinPrice: TitleBar
    /**
     * Holds only the latest fetch, so onPause can cancel it. Each onResume overwrites it.
     */
    private var mOrderDisposable: Disposable? = null

    override fun layoutId(): Int {
        return R.layout.activity_pay_weikuan
    }

    /**
     * Nothing is loaded here. All order data comes from onResume, so the screen reloads every time
     * it comes back to the foreground.
     */
    override fun initData() {

    }

    override fun initView() {
        mRcv = getViewId(R.id.rv)
        mTitle = getViewId(R.id.title)
        mBgView = getViewId(R.id.NestedScrollView)

        mRcv.layoutManager = LinearLayoutManager(this@PayWeiKaunActivity)
        mAdapter = PayOrderAdapter()

        mRcv.adapter = mAdapter

        mShopPriceTv = getViewId(R.id.shopPrice)
        mYunfeiPrice = getViewId(R.id.yunfei)
        mOrderPrice = getViewId(R.id.dingdanjine)
        mTiaoZhengPrice = getViewId(R.id.tiaozheng)
        mYhjPriceTv = getViewId(R.id.youhui)
        mWeiKuanPriceTV = getViewId(R.id.weikuan)
        mDingJinPrice = getViewId(R.id.shifu)

        // This looks up the same view already stored in mTitle. Only the left click has an effect,
        // and it closes the screen.
        val titleBar = getViewId<TitleBar>(R.id.title)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View?) {
                finish()
            }

            override fun onTitleClick(titleBar: View?) {
            }

            override fun onRightClick(titleBar: View?) {
            }

        })


    }

    override fun onResume() {
        super.onResume()
        showPagerStatus(mBgView).showLoading()
        // The request runs on every resume and reads the order id from the "order" extra. Both
        // callbacks update views directly.
        mOrderDisposable = Net.get.getOrderInfo(intent.getStringExtra("order"))
                .compose(RxSchedulers.ioToMain())
                .subscribe({ model ->
                    if (model.data != null) {
                        showPagerStatus(mBgView).showContent()

                        // The listener is set again on each successful load. Chat opens only when
                        // isFastClick returns false.
                        getViewId<TextView>(R.id.chat).setOnClickListener {
                            if (!com.lorneria.android.bsl.tool.isFastClick()) {
                                ImHelper.im1v1Chat(this)
                            }
                        }

                        getViewId<TextView>(R.id.dingjin).text = Html.fromHtml("实付定金<font color= \"#b94d4c\">¥ "
                                + getStyleString(model.data.depositAmount) + "</font>")

                        getViewId<TextView>(R.id.dingjin3).text = Html.fromHtml("需尾款<font color= \"#b94d4c\">¥ "
                                + getStyleString(model.data.surplusAmount) + "</font>")

                        getViewId<TextView>(R.id.dingjin2).text = Html.fromHtml("定金(商品总价80%),<font color= \"#b94d4c\">尾款20%需在运输前支付</font>")

                        // Creation time is shown as received, with no fallback.
                        getViewId<TextView>(R.id.ordertime).text = model.data.createTime
                        // Fall back to the order entity when the top-level time is empty
                        getViewId<TextView>(R.id.ordertime1).text = if (TextUtils.isEmpty(model.data.paymentTime)) {
                            model.data.orderEntity.paymentTime
                        } else {
                            model.data.paymentTime
                        }
                        // This uses the same fallback as the payment time. If both values are
                        // empty, the field shows the empty value from orderEntity.
                        getViewId<TextView>(R.id.ordertime2).text = if (TextUtils.isEmpty(model.data.makeTime)) {
                            model.data.orderEntity.makeTime
                        } else {
                            model.data.makeTime
                        }

                        getViewId<TextView>(R.id.ordernum).text = model.data.orderNo
                        getViewId<TextView>(R.id.namePhone).text = model.data.consignee + " " + model.data.tel
                        getViewId<TextView>(R.id.address).text = model.data.completeAddress

                        // Each row shows the server value passed through getStyleString, prefixed
                        // with the currency sign.
                        mShopPriceTv.setRightTitle("¥ ${getStyleString(model.data.goodsAmount)}")
                        mYunfeiPrice.setRightTitle("¥ ${getStyleString(model.data.deliveryFee)}")
                        mYhjPriceTv.setRightTitle("¥ ${getStyleString(model.data.useCoupon)}")
                        mWeiKuanPriceTV.setRightTitle("¥ ${getStyleString(model.data.surplusAmount)}")
                        mDingJinPrice.setRightTitle("¥ ${getStyleString(model.data.depositAmount)}")
                        // The order total is computed here rather than read from the server: goods
                        // plus delivery only, with no coupon or adjustment applied. For example,
                        // goods 100 and delivery 12 show 112.
                        val bj = BigDecimal(model.data.goodsAmount).add(BigDecimal(model.data.deliveryFee))
                        mOrderPrice.setRightTitle("¥ ${getStyleString(bj)}")

                        // The adjustment row appears only for a positive value. A zero or negative
                        // adjustment hides it.
                        if (model.data.adjustment > 0) {
                            visibility(mTiaoZhengPrice)
                            mTiaoZhengPrice.setRightTitle("¥ ${getStyleString(model.data.adjustment)}")
                        } else {
                            gone(mTiaoZhengPrice)
                        }

                        // Replaces the goods list with the freshly loaded list on each load.
                        mAdapter.setList(model.data.orderGoods)
                        // The click handler is re-created per load, so it always passes the latest
                        // order number and remaining amount.
                        getViewId<TextView>(R.id.mGoTv).setOnClickListener {
                            // 尾款
                            val intent = Intent(this, PayActivity::class.java)
                            intent.putExtra("orderSn", model.data.orderNo)
                            // The amount is passed to PayActivity as a String under "money",
                            // alongside the "orderSn" key.
                            intent.putExtra("money", "" + model.data.surplusAmount)
                            startActivity(intent)
                        }
                    } else {
                        // A response without data shows the empty state. Views and listeners
                        // filled by an earlier load are left as they were.
                        showPagerStatus(mBgView).showEmpty()
                    }
                }, {
                    // Any error reaching this callback shows the error state.
                    showPagerStatus(mBgView).showError()
                })
    }

    override fun onPause() {
        // Disposing stops any pending callback from touching views while paused. Clearing the
        // field lets the next onResume start a fresh request.
        mOrderDisposable?.dispose()
        mOrderDisposable = null
        super.onPause()
    }
}
