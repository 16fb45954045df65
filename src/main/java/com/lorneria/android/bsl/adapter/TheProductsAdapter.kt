/*
 * Binds one product record to a list row. It loads the first picture from the comma-separated
 * `pic` field with rounded corners, then sets the name, the price with a "¥ " prefix and the
 * quantity with a "件" suffix. It also labels the edit control from `status`. The image step sits
 * in a try block whose catch is empty, so an exception there is swallowed and the text fields
 * below are still set.
 */
package com.lorneria.android.bsl.adapter

import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.TheProductsModel

import android.widget.ImageView

class TheProductsAdapter:BaseQuickAdapter<TheProductsModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_theproject) {
    override fun convert(holder: BaseViewHolder, item: TheProductsModel.DataBean.RecordsBean) {
        try {
            val imgView=holder.getView<ImageView>(R.id.icon)
            val imageLoader = Coil.imageLoader(imgView.context)
            // Only the first comma-separated entry is loaded, e.g. "a.jpg,b.jpg" gives "a.jpg". A
            // value with no comma is used whole.
            val request = ImageRequest.Builder(imgView.context)
                .data(item.pic.split(",")[0])
                .target(imgView) // It's also possible to load an image into a target directly.
                // Set a transformation to apply to the image after it's been loaded into memory but
                // before it's displayed.
                .apply {
                    transformations(RoundedCornersTransformation(10f))
                }
                .build()
            imageLoader.enqueue(request)
        }catch (e:Exception){

        }

        // Only the text before the first "*" is shown, e.g. "Tea*500g" shows "Tea". A name with no
        // "*" is shown whole.
        holder.setText(R.id.prod,item.productName.split("*")[0])
        holder.setText(R.id.price,"¥ "+item.price)

        holder.setText(R.id.num,item.num.toString()+"件")
        // A null status, or any value other than 1, falls through to the else branch and shows
        // "上架".
        if(item.status!=null&&item.status==1) {
            holder.setText(R.id.edit,"下架")
        }else{
            holder.setText(R.id.edit,"上架")
        }
    }

}
