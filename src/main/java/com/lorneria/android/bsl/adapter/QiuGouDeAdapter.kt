/*
 * Binds a product nested under a request record to a product cell. It loads a rounded picture,
 * writes the trimmed product name and shows a price formatted by getStyleString1, or a fixed label
 * when the price is zero or below.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.getStyleString1
import com.lorneria.android.bsl.model.QiuGouListModel
import java.math.BigDecimal

class QiuGouDeAdapter :
        BaseQuickAdapter<QiuGouListModel.DataBean.RecordsBean.ProductsBean, BaseViewHolder>(
                R.layout.adapter_qiugou_de2
        ) {

    override fun convert(
            holder: BaseViewHolder, item: QiuGouListModel.DataBean.RecordsBean.ProductsBean
    ) {
        holder.getView<ImageView>(R.id.iv).apply {
            load(item.image) {
                transformations(RoundedCornersTransformation(10f))
            }
        }

        // A null or empty name writes an empty string, so a recycled cell does not keep the
        // previous product's name.
        if (!TextUtils.isEmpty(item.productName)) {
            holder.setText(R.id.brand, item.productName.trim())
        } else {
            holder.setText(R.id.brand, "")
        }

        // BigDecimal comparison ignores scale, so "0.00" counts as zero. A non-numeric price
        // throws NumberFormatException.
        if (BigDecimal(item.price).compareTo(BigDecimal(0)) <= 0) {
            holder.setText(R.id.money, "进店咨询")
        } else {
            holder.setText(R.id.money, "¥: ${getStyleString1(item.price)}")
        }
    }
}
