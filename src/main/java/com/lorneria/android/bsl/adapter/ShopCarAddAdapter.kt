/*
 * Binds cart records into a simpler row: a rounded Coil image, a price line, the goods name and a
 * check icon from isSelected. Positive prices show price times goodsNum to two decimals; other
 * prices show a consult label, with no click action set here.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.ShopCarModel
import com.lorneria.android.bsl.tool.visibility
import java.math.BigDecimal

class ShopCarAddAdapter :
    BaseQuickAdapter<ShopCarModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_shop_car1) {

    override fun convert(holder: BaseViewHolder, item: ShopCarModel.DataBean.RecordsBean) {

        //加载商品图片
        val w = holder.getView<ImageView>(R.id.iv)
        val ld = Coil.imageLoader(w.context)
        val builder = ImageRequest.Builder(w.context)
        builder.data(item.image).target(w)
        builder.transformations(RoundedCornersTransformation(10f))
        ld.enqueue(builder.build())

        //价格
        if (!TextUtils.isEmpty("" + item.price)) {
            if (item.price > 0) {
                val b1 = BigDecimal(item.price)
                val b2 = BigDecimal(item.goodsNum)
                val b3 = b1.multiply(b2)
                val b4 = BigDecimal(item.goodsNum)
                // Multiplying by goodsNum, dividing by it and multiplying again leaves price times
                // goodsNum, so 7.5 with 3 items runs 22.5, 7.5, 22.5 and shows ¥ 22.50. A goodsNum
                // of zero makes divide throw ArithmeticException.
                val b5 = b3.divide(b4)
                val b6 = BigDecimal(item.goodsNum)
                val b7 = b5.multiply(b6)
                val b8 = String.format("%.2f", b7)
                holder.setText(R.id.money, "¥ $b8")
            } else {
                holder.setText(R.id.money, "立即咨询")
            }
        }
        holder.setText(R.id.title, "" + item.goodsName)
        //选中、非选中
        val image = holder.getView<ImageView>(R.id.check_one)
        visibility(image)
        // Only an isSelected of 1 shows the selected icon, and the icon view is made visible for
        // every row first.
        if (item.isSelected == 1) {
            //选中
            image.setImageResource(R.drawable.ic_check_selecter)
        } else {
            //未选中
            image.setImageResource(R.drawable.ic_check_unselecter)
        }
    }
}
