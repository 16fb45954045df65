/*
 * Binds one cart record per row: a rounded Coil image, a price line, quantity, name, spec texts
 * parsed from keyValue, and a check icon driven by isSelected. Items with a positive price show a
 * computed total, while the rest show a consult label that opens a one-to-one chat about the goods
 * when tapped.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.CustomShopMessageBean
import com.lorneria.android.bsl.model.ShopCarModel
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility
import java.math.BigDecimal

class ShopCarAdapter :
    BaseQuickAdapter<ShopCarModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_shop_car) {

    override fun convert(holder: BaseViewHolder, item: ShopCarModel.DataBean.RecordsBean) {

        //加载购物车图片
        val w = holder.getView<ImageView>(R.id.iv)
        val ld = Coil.imageLoader(w.context)
        val builder = ImageRequest.Builder(w.context)
        builder.data(item.image).target(w)
        builder.transformations(RoundedCornersTransformation(10f))
        ld.enqueue(builder.build())

        //价格
        if (!TextUtils.isEmpty("" + item.price)) {
            // Zero or negative prices take the consult branch below.
            if (item.price > 0) {
                val b1 = BigDecimal(item.price)
                val b2 = BigDecimal(item.goodsNum)
                val b3 = b1.multiply(b2)
                val b4 = BigDecimal(item.goodsNum)
                // The multiply, divide, multiply chain equals price times goodsNum: for price 12.5
                // and goodsNum 2 it runs 25, 12.5, 25 and shows ¥ 25.00. goodsNum must not be
                // zero, since BigDecimal.divide then throws ArithmeticException.
                val b5 = b3.divide(b4)
                val b6 = BigDecimal(item.goodsNum)
                val b7 = b5.multiply(b6)
                val b8 = String.format("%.2f", b7)
                holder.setText(R.id.money, "¥ $b8")
                // Clears any chat listener left on this recycled holder from a consult item it
                // showed before.
                holder.getView<TextView>(R.id.money).setOnClickListener(null)
            } else {
                holder.setText(R.id.money, "立即咨询")
                holder.getView<TextView>(R.id.money).setOnClickListener {
                    val customShopMessageBean =
                        CustomShopMessageBean(item.goodsId, item.image, "" + item.goodsName, "" + item.goodsName)
                    // The goods id, image and name, with the name given twice, go to the chat as
                    // Gson JSON of CustomShopMessageBean.
                    ImHelper.im1v1Chat(ContextUtils.getContext(), Gson().toJson(customShopMessageBean))
                }
            }
        }
        holder.setText(R.id.mun, "" + item.goodsNum)
        holder.setText(R.id.title, "" + item.goodsName)
        val t1 = holder.getView<TextView>(R.id.type)
        val t2 = holder.getView<TextView>(R.id.money11)
        if (!TextUtils.isEmpty(item.keyValue)) {
            visibility(t1)
            visibility(t2)
            val sb = StringBuffer()
            val sb1 = StringBuffer()
            // keyValue must be a JSON array of objects. A money entry goes to the price list, and
            // every other entry is written as key then value plus a comma, so
            // [{"color":"red","money":"20"}] gives colorred, and 规格价格:20.
            val jsonR = JSONObject.parseArray(item.keyValue, Map::class.java) as List<Map<String, String>>
            for (i in jsonR.indices) {
                val string1 = jsonR[i]
                for (entry in string1.entries) {
                    //判断金额
                    if (entry.key == "money") {
                        sb1.append(entry.value + ",")
                    } else {
                        sb.append(entry.key + entry.value + ",")
                    }
                }
            }
            t1.text = sb
            //去掉末尾的逗号
            if (sb1.isNotEmpty()) {
                // The guard is needed because deleting from index -1 on an empty buffer would
                // throw.
                sb1.delete(sb1.length - 1, sb1.length)
            }
            t2.text = "规格价格:" + sb1
        } else {
            invisibility(t1)
            invisibility(t2)
        }
        //选中、非选中
        val image = holder.getView<ImageView>(R.id.check_one)
        visibility(image)
        // isSelected is an Int; only 1 counts as selected, and any other value shows the
        // unselected icon.
        if (item.isSelected == 1) {
            //选中
            image.setImageResource(R.drawable.ic_check_selecter)
        } else {
            //未选中
            image.setImageResource(R.drawable.ic_check_unselecter)
        }
    }

}
