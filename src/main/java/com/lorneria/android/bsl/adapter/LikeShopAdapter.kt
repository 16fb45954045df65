/*
 * Binds each liked product to a row with a top-rounded cover image, its name, a derived price and
 * a toggleable check icon. The image comes from the first DeBannerModel in the attachmentQiniu
 * JSON. The price uses the rate and rule string read from MkvHelper, in the same way as
 * FootprintAdapter. Any exception while binding these switches the row to a fallback, and the
 * check icon is bound afterwards in every case.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.LikeAnilModel
import com.lorneria.android.bsl.model.detamodel.DeBannerModel
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import java.math.BigDecimal

class LikeShopAdapter:BaseQuickAdapter<LikeAnilModel.DataBean.RecordsBean.ProductBean,BaseViewHolder>(R.layout.adapter_like_shop){
    override fun convert(holder: BaseViewHolder, item: LikeAnilModel.DataBean.RecordsBean.ProductBean) {
            try {
            val banner = JsonParseUtils.parseJsonArray2List<DeBannerModel>(
            JsonParseUtils.getJSONArray(item.attachmentQiniu),
            DeBannerModel::class.java
        )
            val img = holder.getView<ImageView>(R.id.img)
            // An empty banner list makes banner[0] throw, and the catch below turns that into a
            // row without an image.
            img.load(banner[0].source){
                transformations(RoundedCornersTransformation(25F,25F))
            }
                holder.setText(R.id.tv, item.productName)


                val marketPrice = item.marketPrice
                // Example: marketPrice 50, rate 2 and rule +3 give 50 times 2 plus 3, shown as ¥
                // 103. With rule *1.5 the price is ¥ 150.0 instead.
                if (marketPrice != null && !marketPrice.isNullOrEmpty() && marketPrice != "0" && marketPrice != "0.0") {
                    val yuanjiajiage = MkvHelper.getString("zengjiajiage")
                    var bili = MkvHelper.getString("huilvzhuanhuan")
                    // 加法
                    if (yuanjiajiage != null && yuanjiajiage.contains("+")) {
                        val substring = yuanjiajiage.substring(yuanjiajiage.indexOf("+") + 1, yuanjiajiage.length)

                        holder.setText(
                            R.id.price,"¥ " + BigDecimal(marketPrice).multiply(BigDecimal(bili)).add(BigDecimal(substring)))
                        // 乘法
                    } else if (yuanjiajiage != null && yuanjiajiage.contains("*")) {
                        val substring = yuanjiajiage.substring(yuanjiajiage.indexOf("*") + 1, yuanjiajiage.length)
                        holder.setText(R.id.price, "¥ " + BigDecimal(marketPrice).multiply(BigDecimal(bili)).multiply(BigDecimal(substring)))
                    } else {
                        holder.setText(R.id.price, "")
                    }
                } else {
                    holder.setText(R.id.price, "进店咨询")
                }

            }catch (e:Exception){
                // The fallback clears the image so a recycled row shows no other product's
                // picture, keeps the name and blanks the price. A marketPrice, rate or rule that
                // BigDecimal cannot parse also lands here.
                Logger.d(e.message)
                holder.getView<ImageView>(R.id.img).setImageDrawable(null)
                holder.setText(R.id.tv, item.productName)
                holder.setText(R.id.price, "")
            }



            val check =holder.getView<ImageView>(R.id.check_one)

            // Each bind replaces the listener so it toggles this item. notifyDataSetChanged then
            // rebinds every row so the icon is redrawn from isCheck.
            check.setOnClickListener {
                item.isCheck = !item.isCheck
                notifyDataSetChanged()
            }
            if(item.isOpen){
                check.visibility()
            }else{
                check.gone()
            }
            if(item.isCheck){
                check.setImageResource(R.drawable.ic_check_selecter)
            }else{
                check.setImageResource(R.drawable.ic_check_unselecter)
            }


    }
}
