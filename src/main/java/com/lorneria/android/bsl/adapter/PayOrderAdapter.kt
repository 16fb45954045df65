/*
 * Binds each good of an order into a row with its image, line total, quantity, name, an
 * after-sales or review label and its spec text. The label depends on the good's own isService and
 * isComment flags and on order-wide statuses that callers set through setStatus and setStatus2
 * before rows are bound. These setters return the adapter for chaining and do not refresh rows
 * already shown.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import coil.load
import coil.transform.RoundedCornersTransformation

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.model.OrderInfoModel
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility

import java.math.BigDecimal

class PayOrderAdapter() :
    BaseQuickAdapter<OrderInfoModel.DataBean.OrderGoodsBean, BaseViewHolder>(R.layout.adapter_place_order) {

    /**
     * Order-wide statuses read by every convert call; -1 matches none of the label conditions.
     */
    private var mPaymentStatus = -1
    private var mMakeStatus = -1
    private var mTradeStatus = -1

    override fun convert(holder: BaseViewHolder, item: OrderInfoModel.DataBean.OrderGoodsBean) {

        val iv = holder.getView<ImageView>(R.id.iv)//商品主图
        iv.load(item.goodsImage) {
            transformations(RoundedCornersTransformation(10f))
        }

        val playCountMoney = BigDecimal(item.shopPrice)
        // The line total is the unit price times the quantity, e.g. 12.5 × 3 gives 37.5, which
        // getStyleString then formats.
        val counMoney = playCountMoney.multiply(BigDecimal(item.qty))//商品总价

        holder.setText(R.id.money, "¥:${counMoney.getStyleString()}") //  商品价格
        holder.setText(R.id.num, "数量:${item.qty}")
        holder.setText(R.id.title, "${item.goodsName}")

        val shopStatusTv = holder.getView<TextView>(R.id.shopStatusTv)
        // Hidden first so a recycled row loses its old label when none of the conditions below
        // match.
        shopStatusTv.gone()
        val isService = item.isService        // 售后状态
        val isComment = item.isComment        // 评价状态

        // Refund labels win when the order is paid (1) with mMakeStatus 0 and isService is 0 to 3;
        // e.g. isService 2 shows 已退款 even if mTradeStatus is 4. Any other isService value falls
        // through to the review checks.
        if (mPaymentStatus == 1 && mMakeStatus == 0 && isService == 0) {
            shopStatusTv.visibility()
            shopStatusTv.text = "退款"
        } else if (mPaymentStatus == 1 && mMakeStatus == 0 && isService == 1) {
            shopStatusTv.visibility()
            shopStatusTv.text = "退款中"
        } else if (mPaymentStatus == 1 && mMakeStatus == 0 && isService == 2) {
            shopStatusTv.visibility()
            shopStatusTv.text = "已退款"
        } else if (mPaymentStatus == 1 && mMakeStatus == 0 && isService == 3) {
            shopStatusTv.visibility()
            shopStatusTv.text = "拒绝退款"
        } else if (mTradeStatus == 4 && isComment == 0) {
            shopStatusTv.visibility()
            shopStatusTv.text = "评价"
        } else if (mTradeStatus == 4 && isComment == 1) {
            shopStatusTv.visibility()
            shopStatusTv.text = "查看评价"
        }

        val type_array = holder.getView<TextView>(R.id.type)
        val money_array = holder.getView<TextView>(R.id.money11)

        if (!TextUtils.isEmpty(item.keyValue)) {
            type_array.visibility()
            money_array.visibility()
            val sb = StringBuffer()
            val cb = StringBuffer()

            // Entries keyed money go to the price line and all other pairs to the spec line, each
            // followed by a comma.
            val list = JSONObject.parseArray(item.keyValue, Map::class.java) as List<Map<String, String>>

            for (element in list) {
                for (entry in element) {
                    // "money" 为规格价格, 其余为规格名称与值
                    if (entry.key == "money") {
                        cb.append(entry.value).append(",")
                    } else {
                        sb.append(entry.key).append(entry.value).append(",")
                    }
                }
            }
            type_array.text = sb
            // Drops the final comma, so money values 5 and 8 show as 5,8; maxOf keeps the range
            // valid when there is no money entry, leaving just the label. The spec line keeps its
            // trailing comma.
            money_array.text = "规格价格:" + cb.delete(maxOf(cb.length - 1, 0), cb.length).toString()
        } else {
            type_array.invisibility()
            money_array.invisibility()
        }
    }

    /**
     * Sets payment and make status together; set them before rows are bound, or refresh the
     * adapter, for rows to reflect them.
     */
    fun setStatus(mPaymentStatus: Int,mMakeStatus:Int): PayOrderAdapter {
        this.mPaymentStatus = mPaymentStatus
        this.mMakeStatus = mMakeStatus
        return this
    }

    fun setStatus2(mTradeStatus: Int): PayOrderAdapter {
        this.mTradeStatus = mTradeStatus
        return this
    }
}
