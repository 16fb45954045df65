/*
 * Shows a read-only summary of one order, which arrives as JSON in the "key" intent extra.
 * initView finds the price rows and puts the scroll view into its loading state. It then parses
 * the extra into OrderInfoModel.DataBean and fills in the amounts, consignee details and goods
 * list, the goods list going through PayOrderAdapter. A null parse result shows the empty state,
 * and any exception thrown while filling the page shows the error state. The order number can be
 * copied to the clipboard, the title bar's left button closes the screen, and initData does
 * nothing.
 */
package com.lorneria.android.bsl.activity.orderandpay

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.PayOrderAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.OrderInfoModel
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.gone

import java.math.BigDecimal

class LookOrderActivity : BaseActivity() {
    /**
     * The price rows are TitleBar views; each amount goes into the right title. All of them are
     * assigned in initView before the parsed data is written.
     */
    private lateinit var mShopPriceTv: TitleBar
    private lateinit var mYunfeiPrice: TitleBar
    private lateinit var mOrderPrice: TitleBar
    private lateinit var mTiaoZhengPrice: TitleBar
    private lateinit var mYhjPriceTv: TitleBar
    private lateinit var mWeiKuanPriceTV: TitleBar
    private lateinit var mDingJinPrice: TitleBar

    override fun layoutId(): Int {
        return R.layout.activity_look_order
    }

    override fun initView() {
        val pager = getViewId(R.id.NestedScrollView) as NestedScrollView
        val rv = getViewId(R.id.rv) as RecyclerView
        val list2 = PayOrderAdapter()
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = list2
        mShopPriceTv = getViewId(R.id.shopPrice) as TitleBar

        mYunfeiPrice = getViewId(R.id.yunfei) as TitleBar
        mOrderPrice = getViewId(R.id.dingdanjine) as TitleBar
        mTiaoZhengPrice = getViewId(R.id.tiaozheng) as TitleBar
        mYhjPriceTv = getViewId(R.id.youhui) as TitleBar
        mWeiKuanPriceTV = getViewId(R.id.weikuan) as TitleBar
        mDingJinPrice = getViewId(R.id.shifu) as TitleBar
        // The loading state shows first. It is then replaced by the content, empty or error state,
        // depending on how parsing turns out.
        showPagerStatus(pager).showLoading()
        try {
            val json = intent.getStringExtra("key")
            // The try block covers parsing and every field read below. A failure after showContent
            // still switches the page to the error state.
            val data = JsonParseUtils.json2Obj(json, OrderInfoModel.DataBean::class.java)
            if (data != null) {
                showPagerStatus(pager).showContent()
                // getStyleString formats number types to two decimals. If a field is a String,
                // %.2f cannot format it, so the raw text is shown after the "¥ " prefix.
                val goods_amount = getStyleString(data.goodsAmount)
                mShopPriceTv.setRightTitle("¥ " + goods_amount)
                val delivery_fee = getStyleString(data.deliveryFee)
                mYunfeiPrice.setRightTitle("¥ " + delivery_fee)
                val use_coupon = getStyleString(data.useCoupon)
                mYhjPriceTv.setRightTitle("¥ " + use_coupon)
                val surplus_amount = getStyleString(data.surplusAmount)
                mWeiKuanPriceTV.setRightTitle("¥ " + surplus_amount)
                val deposit_amount = getStyleString(data.depositAmount)
                mDingJinPrice.setRightTitle("¥ " + deposit_amount)

                // The order amount is goods plus delivery only, with no coupon or adjustment in
                // it. For example, goodsAmount 100.5 and deliveryFee 20 give 120.5, which shows as
                // "¥ 120.50".
                val totalPrice = BigDecimal(data.goodsAmount).add(BigDecimal(data.deliveryFee))
                mOrderPrice.setRightTitle("¥ " + getStyleString(totalPrice))
                // The adjustment row is always hidden on this screen.
                mTiaoZhengPrice.gone()
                (getViewId(R.id.ordernum) as TextView).text = data.orderNo
                (getViewId(R.id.namePhone) as TextView).text = data.consignee + " " + data.tel

                (getViewId(R.id.address) as TextView).text = data.completeAddress
                (getViewId(R.id.dingjin) as TextView).text = Html.fromHtml(
                    "实付定金" + "<font color= \"#b94d4c\">" + "¥ " + getStyleString(data.depositAmount) + "</font>")
                // Replaces the adapter's rows with the order's goods.
                list2.setList(data.orderGoods)
                (getViewId(R.id.chat) as TextView).setOnClickListener {
                    // The listener captures data and copies its orderNo as plain text under the
                    // label "CtrlC", then confirms with a toast.
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("CtrlC", data.orderNo)
                    clipboard.setPrimaryClip(clipData)
                    ToastUtils.show("已复制成功:" + data.orderNo)
                }
                (getViewId(R.id.title) as TitleBar).setOnTitleBarListener(object : OnTitleBarListener {
                    override fun onLeftClick(titleBar: View?) {
                        finish()
                    }

                    override fun onTitleClick(titleBar: View?) {

                    }

                    override fun onRightClick(titleBar: View?) {

                    }
                })
            } else
                showPagerStatus(pager).showEmpty()
        } catch (e: Exception) {
            // Any exception from parsing or from a field read lands here and shows the error state
            // instead of partial content.
            showPagerStatus(pager).showError()
        }
    }

    /**
     * Nothing to load; all work happens in initView from the intent extra.
     */
    override fun initData() {

    }
}
