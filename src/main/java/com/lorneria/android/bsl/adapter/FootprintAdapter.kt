/*
 * Binds each record's product to a list row with its name, a cover image and a price. The image
 * comes from the first entry of the attachmentQiniu JSON. The price is derived from marketPrice, a
 * rate and a rule string, both read from MkvHelper under huilvzhuanhuan and zengjiajiage on every
 * bind.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.FootprintModel
import com.lorneria.android.bsl.model.detamodel.DeBannerModel
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.MkvHelper
import java.math.BigDecimal

class FootprintAdapter : BaseQuickAdapter<FootprintModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_foottpr_content) {
    protected override fun convert(holder: BaseViewHolder, item: FootprintModel.DataBean.RecordsBean) {
        if (item.product != null) {
            val product = item.product
            holder.setText(R.id.tv, product.productName)
            val img = holder.getView<ImageView>(R.id.img)
            val banner: MutableList<DeBannerModel> =
                JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(product.attachmentQiniu), DeBannerModel::class.java)
            // The two 25F radii round only the top-left and top-right corners.
            if (banner != null && !banner.isEmpty())
                img.load(banner[0].source){
                    transformations(RoundedCornersTransformation(25F,25F))
                }
            else
                img.load(null as String?)

            // Only the exact strings 0 and 0.0 count as zero here, so a value such as 0.00 still
            // goes through the rule below.
            if (product.marketPrice != null && !product.marketPrice.isNullOrEmpty() && product.marketPrice != "0" &&product.marketPrice!="0.0") {
                val yuanjiajiage = MkvHelper.getString("zengjiajiage")
                var bili = MkvHelper.getString("huilvzhuanhuan")

                // Example: marketPrice 100, rate 7.2 and rule +5 give 720.0 plus 5, shown as ¥
                // 725.0. The + test comes first, so a rule holding both signs lands in this
                // branch.
                if (yuanjiajiage != null && yuanjiajiage.contains("+")) {
                    val substring = yuanjiajiage.substring(yuanjiajiage.indexOf("+") + 1, yuanjiajiage.length)
                    holder.setText(R.id.money, "¥ " + BigDecimal(product.marketPrice).multiply(BigDecimal(bili)).add(
                        BigDecimal(
                            substring
                        )
                    ))
                } else if (yuanjiajiage != null && yuanjiajiage.contains("*")) {
                    // With rule *1.1 the same numbers give ¥ 792.00.
                    val substring = yuanjiajiage.substring(yuanjiajiage.indexOf("*") + 1, yuanjiajiage.length)
                    holder.setText(R.id.money, "¥ " + BigDecimal(product.marketPrice).multiply(BigDecimal(bili)).multiply(
                        BigDecimal(
                            substring
                        )
                    ))
                } else {
                    holder.setText(R.id.money, "")
                }
            } else {
                holder.setText(R.id.money, "进店咨询")
            }
        }
    }
}
