/*
 * Binds recommended shop items to home list cells. The cover comes from the first entry of a JSON
 * attachment array. The price is a market price converted with a stored exchange rate, then
 * adjusted by a stored rule that either adds or multiplies. Items with no market price show the
 * shared text from mNoPriceText instead.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.util.TypedValue
import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.getStyleString1
import com.lorneria.android.bsl.model.RecommendedShopModel
import com.lorneria.android.bsl.model.detamodel.DeBannerModel
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.MkvHelper
import java.math.BigDecimal

class RecommendedShopAdapter :
        BaseQuickAdapter<RecommendedShopModel.DataBean, BaseViewHolder>(R.layout.adapter_home_shop_list) {

    override fun convert(holder: BaseViewHolder, item: RecommendedShopModel.DataBean) {
        val attachmentQiniuStr = item.attachmentQiniu
        // attachmentQiniu is parsed as a JSON array of DeBannerModel; only the first element's
        // source is used as the cover.
        val jsonArray = JsonParseUtils.getJSONArray(attachmentQiniuStr)
        val parseJsonArray2List = JsonParseUtils.parseJsonArray2List(jsonArray, DeBannerModel::class.java)

        // Converts 10 dp to pixels for the corner radius; on a density-3 screen this gives 30 px.
        val dp10 = ContextUtils.getContext().resources.run {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, displayMetrics)
        }

        if (parseJsonArray2List.isNotEmpty()) {
            holder.getView<ImageView>(R.id.img).load(parseJsonArray2List[0].source) {
                transformations(RoundedCornersTransformation(dp10, dp10))
            }
        } else {
            // Loading null replaces any cover left in the recycled view by an earlier row.
            holder.getView<ImageView>(R.id.img).load(null as String?)
        }

        holder.setText(R.id.tv, item.productName)

        // Only the exact strings "0" and "0.0" count as zero here, so "0.00" still goes through
        // the conversion below.
        if (TextUtils.isEmpty(item.marketPrice) || item.marketPrice == "0" || item.marketPrice == "0.0") {
            holder.setText(R.id.price, mNoPriceText)
        } else {

            // Stored markup rule ("+x" or "*x"), applied after the exchange-rate conversion
            val obtainParam = MkvHelper.getString("zengjiajiage")
            // The exchange rate is read on every bind; BigDecimal throws if it is missing or not
            // numeric.
            val obtainExchange = MkvHelper.getString("huilvzhuanhuan")
            // The text after the first '+' is added after conversion: marketPrice "10", rate "7"
            // and rule "+5" give 10 × 7 + 5 = 75, shown as "¥ " plus getStyleString1("75").
            if (obtainParam?.contains("+") == true) {
                val substring = obtainParam.substring(obtainParam.indexOf("+") + 1, obtainParam.length)
                val afterCallPrice =
                        "¥ " + getStyleString1("" + BigDecimal(item.marketPrice).multiply(BigDecimal(obtainExchange)).add(BigDecimal(substring)))
                holder.setText(R.id.price, afterCallPrice)
            } else if (obtainParam?.contains("*") == true) {
                val substring = obtainParam.substring(obtainParam.indexOf("*") + 1, obtainParam.length)
                val afterCallPrice =
                        "¥ " + getStyleString1("" + BigDecimal(item.marketPrice).multiply(BigDecimal(obtainExchange)).multiply(BigDecimal(substring)))
                holder.setText(R.id.price, afterCallPrice)
            } else {
                // A missing rule, or one with neither sign, leaves the price blank.
                holder.setText(R.id.price, "")
            }
        }
    }
}
