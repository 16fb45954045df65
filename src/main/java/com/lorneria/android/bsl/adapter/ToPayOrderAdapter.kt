/*
 * Binds an order line item to a row. It enqueues a rounded-corner image load and sets the price,
 * quantity and name. When `keyValue` has text, it parses that text as a JSON array of maps and
 * builds two strings for the spec views; otherwise it hides those views. In each map, entries
 * keyed "money" feed the price string and every other entry feeds the key string as key followed
 * directly by value.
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
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.TuiKuanModel
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility

class ToPayOrderAdapter:BaseQuickAdapter< TuiKuanModel, BaseViewHolder>(R.layout.adapter_place_order) {
    override fun convert(holder: BaseViewHolder, item: TuiKuanModel) {
        val img=holder.getView<ImageView>(R.id.iv)
        val imageLoader = Coil.imageLoader(img.context)
        val request = ImageRequest.Builder(img.context)
            .data(item.goodsImage)
            .target(img) // It's also possible to load an image into a target directly.
            // Set a transformation to apply to the image after it's been loaded into memory but
            // before it's displayed.
            .apply {
                transformations(RoundedCornersTransformation(10f))
            }
            .build()
        imageLoader.enqueue(request)
        holder.setText(R.id.money,"¥:${item.shopPrice}")
        holder.setText(R.id.num,"数量:${item.qty}")
        holder.setText(R.id.title,"${item.goodsName}")
        val tv = holder.getView<TextView>(R.id.type)
        val money = holder.getView<TextView>(R.id.money11)

        if(!TextUtils.isEmpty(item.keyValue)){
            tv.visibility()
            money.visibility()
            // Both buffers collect entries in parse order, and each entry is followed by a
            // trailing comma.
            var s_key=StringBuffer()
            var s_money=StringBuffer()
            // Example: [{"size":"L","money":"12"},{"money":"15"}] gives s_key "sizeL," and s_money
            // "12,15,". Entries keep each map's iteration order.
            JSONObject.parseArray(item.keyValue, MutableMap::class.java).apply {
                this.forEach {
                    it.onEach {

                        var map=it
                        if(map.key == "money"){
                            s_money.append("${map.value},")
                        }else {
                            s_key.append("${map.key}${map.value},")
                        }
                    }
                }
            }
            // The key string is shown with its trailing comma still attached, unlike the price
            // string below.
            tv.text=s_key
            // The last character is deleted only when the buffer is non-empty, so "12,15," becomes
            // "12,15". An empty buffer skips the delete, which would otherwise get a start index
            // of -1.
            money.text="规格价格:${if(s_money.isEmpty()) s_money else s_money.delete(s_money.length-1,s_money.length)}"
        }else{
            // Rows are recycled, so without this branch a row reused from an item with specs would
            // keep showing its old visible spec views.
            tv.invisibility()
            money.invisibility()
        }
    }
}
