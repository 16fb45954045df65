/*
 * Shows one order's details, found by the "order" intent extra. initView binds the goods list, the
 * page container and the price rows. initData then loads the order on an IO thread and fills the
 * screen on the main thread, switching the container between loading, content, empty and error
 * states. initData reads fields that only initView assigns, so initView must run first. Taps on an
 * item's status view open the refund request screen or the refund detail screen, chosen by the
 * item's service status. The request is kept so onDestroy can cancel it.
 */
package com.lorneria.android.bsl.order

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.ToRefundActivity
import com.lorneria.android.bsl.activity.TuiKanXqActivity
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.adapter.PayOrderAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

import io.reactivex.disposables.Disposable

import java.math.BigDecimal

class TheCloseActivity : BaseActivity() {
    private lateinit var mRcv: RecyclerView
    private lateinit var mBgView: NestedScrollView

    private lateinit var mAdapter: PayOrderAdapter
    /**
     * Holds the running order request so onDestroy can dispose it and stop the callbacks below
     * from touching a finished activity's views.
     */
    private var mOrderDisposable: Disposable? = null

    override fun layoutId(): Int {
        return R.layout.activity_the_cloase
    }

    override fun initData() {
        showPagerStatus(mBgView).showLoading()
        // ioToMain moves the network call off the main thread and delivers the result back on it,
        // where the views below may be changed.
        mOrderDisposable = Net.get
            .getOrderInfo(intent.getStringExtra("order"))
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                // A reply with null data shows the empty state; only a failed stream reaches the
                // error branch.
                if (it.data != null) {
                    showPagerStatus(mBgView).showContent()
                    setTextViewText(R.id.namePhone, it.data.consignee + " " + it.data.tel)
                    setTextViewText(R.id.address, it.data.completeAddress)

                    setTextViewText(R.id.ordernum, it.data.orderNo)
                    setTextViewText(R.id.ordertime, it.data.createTime)

                    mShopPriceTv.setRightTitle("¥ " + it.data.goodsAmount.getStyleString())
                    mYunfeiPrice.setRightTitle("¥ " + it.data.deliveryFee.getStyleString())
                    mYhjPriceTv.setRightTitle("¥ " + it.data.useCoupon.getStyleString())
                    mWeiKuanPriceTV.setRightTitle("¥ " + it.data.surplusAmount.getStyleString())
                    mDingJinPrice.setRightTitle("¥ " + it.data.depositAmount.getStyleString())
                    // Order amount is goodsAmount plus deliveryFee, added as BigDecimal; coupon
                    // and adjustment do not enter it, so goods 100 and delivery 8 show 108 before
                    // formatting.
                    mOrderPrice.setRightTitle(
                        "¥ " + (
                                (
                                        BigDecimal(it.data.goodsAmount).add(
                                            BigDecimal(
                                                it.data.deliveryFee
                                            )
                                        )
                                        ).getStyleString()
                                )
                    )

                    // The adjustment row appears only for a positive amount; zero or negative
                    // hides it.
                    if (it.data.adjustment > 0) {
                        visibility(mTiaoZhengPrice)
                        mTiaoZhengPrice.setRightTitle("¥ " + it.data.adjustment.getStyleString())
                    } else {
                        gone(mTiaoZhengPrice)
                    }

                    var status: Int = it.data.paymentStatus
                    var status2: Int = it.data.makeStatus

                    // Both order-level status codes go to the adapter before the goods list is
                    // set.
                    mAdapter.setStatus(status, status2)
                    mAdapter.setList(it.data.orderGoods)
                    // Only taps on shopStatusTv reach the listener below; other taps on the row
                    // are ignored.
                    mAdapter.addChildClickViewIds(R.id.shopStatusTv);

                    // The listener captures this response, so order number and statuses come from
                    // this load. Every branch needs paymentStatus 1 and makeStatus 0. isService 0
                    // opens the refund request, 2 opens the refund detail as not failed, and 3
                    // opens it as failed. Any other value does nothing.
                    mAdapter.setOnItemChildClickListener { adapter, view, position ->
                        if (view.id == R.id.shopStatusTv) {

                            ///申请退款
                            if (it.data.paymentStatus != null && it.data.paymentStatus == 1 && it.data.makeStatus != null && it.data.makeStatus == 0 && mAdapter.data[position].isService != null && mAdapter.data[position].isService == 0) {
                                var intent = Intent(this, ToRefundActivity::class.java);
                                intent.putExtra("order", it.data.orderNo)
                                // The tapped goods item is serialized whole to JSON with Gson, so
                                // the refund screen gets all its fields under "good".
                                intent.putExtra("good", Gson().toJson(mAdapter.data[position]))
                                startActivity(intent)
                                return@setOnItemChildClickListener;
                            }

                            ///退款详情
                            if (it.data.paymentStatus != null && it.data.paymentStatus == 1 && it.data.makeStatus != null && it.data.makeStatus == 0 && mAdapter.data[position].isService != null && mAdapter.data[position].isService == 2) {
                                var intent = Intent(this, TuiKanXqActivity::class.java)
                                intent.putExtra("order", it.data.orderNo)
                                // "ORDERID" carries the item's orderGoodsId, not the order number,
                                // which travels as "order".
                                intent.putExtra("ORDERID", mAdapter.data[position].orderGoodsId)
                                intent.putExtra("isFail", false)
                                startActivity(intent)
                                return@setOnItemChildClickListener;
                            }

                            ///退款拒绝
                            if (it.data.paymentStatus != null && it.data.paymentStatus == 1 && it.data.makeStatus != null && it.data.makeStatus == 0 && mAdapter.data[position].isService != null && mAdapter.data[position].isService == 3) {
                                var intent = Intent(this, TuiKanXqActivity::class.java)
                                intent.putExtra("order", it.data.orderNo)
                                intent.putExtra("ORDERID", mAdapter.data[position].orderGoodsId)
                                // Same screen as the branch above, told with isFail that the
                                // refund was refused.
                                intent.putExtra("isFail", true)
                                startActivity(intent)
                                return@setOnItemChildClickListener;
                            }
                        }
                    }

                } else {
                    showPagerStatus(mBgView).showEmpty()
                }
            }, {
                showPagerStatus(mBgView).showError()
            })
    }

    /**
     * Disposing before super stops a late reply from updating views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        mOrderDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Looks the view up by id on each call and sets its text.
     */
    fun setTextViewText(mRid: Int, mMsg: CharSequence) {
        getViewId<TextView>(mRid).text = mMsg
    }

    override fun initView() {
        mRcv = getViewId(R.id.rv)
        mRcv.layoutManager = LinearLayoutManager(this)
        mAdapter = PayOrderAdapter()
        mRcv.adapter = mAdapter
        mBgView = getViewId(R.id.mBgView)
        // Only the left button acts, closing the screen; title and right clicks do nothing.
        getViewId<TitleBar>(R.id.title) //返回事件
            .setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(view: View) {
                    finish()
                }

                override fun onTitleClick(view: View) {}
                override fun onRightClick(view: View) {
                }
            })

        mShopPriceTv = getViewId(R.id.shopPrice)
        mYunfeiPrice = getViewId(R.id.yunfei)
        mOrderPrice = getViewId(R.id.dingdanjine)
        mTiaoZhengPrice = getViewId(R.id.tiaozheng)
        mYhjPriceTv = getViewId(R.id.youhui)
        mWeiKuanPriceTV = getViewId(R.id.weikuan)
        mDingJinPrice = getViewId(R.id.shifu)
    }

    /**
     * Price rows: each TitleBar shows its amount in the right title, written by initData.
     */
    private lateinit var mShopPriceTv: TitleBar
    private lateinit var mYunfeiPrice: TitleBar
    private lateinit var mOrderPrice: TitleBar
    private lateinit var mTiaoZhengPrice: TitleBar
    private lateinit var mYhjPriceTv: TitleBar
    private lateinit var mWeiKuanPriceTV: TitleBar
    private lateinit var mDingJinPrice: TitleBar

}
