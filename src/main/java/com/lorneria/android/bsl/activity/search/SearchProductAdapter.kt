/*
 * Binds product list items to the shop list row, loading the first attachment image with Coil and
 * showing a converted price. A missing, empty or "0" market price shows mNoPriceText. Otherwise
 * the market price is multiplied by the stored huilvzhuanhuan value and then adjusted by the
 * stored zengjiajiage markup rule. The result is formatted by getStyleString behind a "¥ " prefix.
 * Both stored values are read from MkvHelper on every bind, so a change to them shows up the next
 * time a row is bound.
 */
package com.lorneria.android.bsl.activity.search

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.adapter.mNoPriceText
import com.lorneria.android.bsl.model.appmodel.AppModel
import com.lorneria.android.bsl.tool.MkvHelper
import java.math.BigDecimal

class SearchProductAdapter :
    BaseQuickAdapter<AppModel.DataBean.ListBean, BaseViewHolder>(R.layout.adapter_home_shop_list) {

    override fun convert(holder: BaseViewHolder, item: AppModel.DataBean.ListBean) {
        // Only attachment[0] is shown; with no attachments the placeholder is shown.
        if (item.attachment.size > 0) {
            val imageView: ImageView = holder.getView(R.id.img)
            val source = item.attachment[0].source


            imageView.load(source) {
                placeholder(R.drawable.icon_place)
                // Rounds only the top-left and top-right corners by 25 px; the bottom corners stay
                // square.
                transformations(RoundedCornersTransformation(25f, 25f, 0f, 0f))
            }
        } else {
            holder.getView<ImageView>(R.id.img).load(R.drawable.icon_place)
        }

        holder.setText(R.id.tv, item.productName)
        // This test runs before any BigDecimal parsing, so null, "" and "0" never reach the
        // conversion; a value such as "0.00" does not match and goes on to the markup rules.
        if (item.marketPrice == null || item.marketPrice.isEmpty() || item.marketPrice == "0") {
            holder.setText(
                R.id.price,
                mNoPriceText
            )
        } else {
            // In every branch that shows a number, huilvzhuanhuan is multiplied in, so it must
            // parse as a decimal whenever zengjiajiage is non-empty.
            val zengjiajiage = MkvHelper.getString("zengjiajiage")
            val huilvzhuanhuan = MkvHelper.getString("huilvzhuanhuan")

            // Markup rule: "+x" adds x, "*x" multiplies by x, none shows no price, otherwise the
            // whole value is added
            if (zengjiajiage != null && zengjiajiage.contains("+")) {
                // Everything after the first '+' is parsed as the amount to add: with marketPrice
                // 10, huilvzhuanhuan 7 and zengjiajiage "+5", the price is 10 × 7 + 5 = 75.
                val substring =
                    zengjiajiage.substring(zengjiajiage.indexOf("+") + 1, zengjiajiage.length)
                holder.setText(
                    R.id.price, "¥ " + getStyleString(
                        BigDecimal(item.marketPrice).multiply(BigDecimal(huilvzhuanhuan))
                            .add(BigDecimal(substring))
                    )
                )
            } else if (zengjiajiage != null && zengjiajiage.contains("*")) {
                // '+' is tested first, so a value holding both signs takes the adding branch. With
                // the same 10 and 7 and "*1.2", the price is 70 × 1.2 = 84.0.
                val substring =
                    zengjiajiage.substring(zengjiajiage.indexOf("*") + 1, zengjiajiage.length)
                holder.setText(
                    R.id.price, "¥ " + getStyleString(
                        BigDecimal(item.marketPrice).multiply(BigDecimal(huilvzhuanhuan))
                            .multiply(BigDecimal(substring))
                    )
                )
            } else if (zengjiajiage.isNullOrEmpty()) {
                // No markup stored: no price, as the other product lists show.
                holder.setText(R.id.price, "")
            } else {
                // A bare number is added whole: "3" with 10 and 7 gives 10 × 7 + 3 = 73.
                holder.setText(
                    R.id.price, "¥ " + getStyleString(
                        BigDecimal(item.marketPrice).multiply(BigDecimal(huilvzhuanhuan))
                            .add(BigDecimal(zengjiajiage))
                    )
                )
            }
        }

    }

}
