/*
 * Binds one order line to a row of adapter_place_order: picture, unit price, quantity and name.
 * When keyValue holds a JSON array of spec objects, the code flattens them into two texts. Every
 * "money" value goes into a price line, and every other key and value goes into a spec line.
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
import com.lorneria.android.bsl.model.OkOrderModel
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility

class OkOrderAdapter : BaseQuickAdapter<OkOrderModel, BaseViewHolder>(R.layout.adapter_place_order) {

    override fun convert(holder: BaseViewHolder, item: OkOrderModel) {
        //图片
        val img: ImageView = holder.getView(R.id.iv)
        img.load(item.image) {
            transformations(RoundedCornersTransformation(10f))
        }
        //单价、数量和品名
        holder.setText(R.id.money, "¥: " + String.format("%.2f", item.price))
        holder.setText(R.id.num, "数量:" + item.goodsNum)
        holder.setText(R.id.title, "" + item.goodsName)

        var typeTx = holder.getView<TextView>(R.id.type)
        var moneyTx = holder.getView<TextView>(R.id.money11)
        // With a null or empty keyValue, both spec views are hidden. Otherwise they are shown
        // again, which a reused holder needs.
        if (TextUtils.isEmpty(item.keyValue)){
            typeTx.invisibility()
            moneyTx.invisibility()
        }else{
            typeTx.visibility()
            moneyTx.visibility()
            var typeStr = StringBuffer()
            var moneyStr = StringBuffer()
            //规格JSON转集合后拼接成字符串
            var jsonStr =  JSONObject.parseArray(item.keyValue,MutableMap::class.java) as List<Map<String, String>>
            for (i in 0 until jsonStr.size){
                val itemData = jsonStr[i]
                for ((kye,value) in itemData){
                    if (kye == "money"){
                        moneyStr.append("$value,")
                    }else{
                        typeStr.append("$kye$value,")
                    }
                }

            }
            // The spec text keeps its trailing comma. Only the price text has its trailing comma
            // removed.
            typeTx.text = typeStr
            //去掉末尾的逗号
            if (moneyStr.isNotEmpty()) {
                // Removes the single comma added after the last price, so "5,8," becomes "5,8".
                moneyStr.delete(moneyStr.length-1,moneyStr.length)
            }
            moneyTx.text = "规格价格:"+moneyStr.toString()
        }
    }

}
