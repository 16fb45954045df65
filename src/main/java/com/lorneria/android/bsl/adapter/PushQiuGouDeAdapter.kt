/*
 * Binds each order item to a product cell by loading its picture with rounded corners, writing its
 * trimmed name and showing either a formatted price or a fixed label when the price is not above
 * zero.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.model.OkOrderModel
import java.math.BigDecimal

class PushQiuGouDeAdapter :
    BaseQuickAdapter<OkOrderModel, BaseViewHolder>(R.layout.adapter_qiugou_de2) {

    override fun convert(holder: BaseViewHolder, item: OkOrderModel) {
        holder.getView<ImageView>(R.id.iv).apply {
            load(item.image) {
                transformations(RoundedCornersTransformation(10f))
            }
        }

        // The product name is written with surrounding whitespace trimmed; an empty name clears the field.
        if (!TextUtils.isEmpty(item.goodsName)) {
            holder.setText(R.id.brand, item.goodsName.trim())
        } else {
            holder.setText(R.id.brand, "")
        }

        // The price string is parsed as a BigDecimal, so "0" and "-1" both take the label branch,
        // and text that is not a number throws NumberFormatException here.
        if (BigDecimal(item.price).compareTo(BigDecimal(0)) <= 0) {
            holder.setText(R.id.money, "进店咨询")
        } else {
            holder.setText(R.id.money, "¥: ${getStyleString(item.price)}")
        }
    }
}
