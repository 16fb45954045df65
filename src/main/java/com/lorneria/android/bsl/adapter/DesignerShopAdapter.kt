/*
 * Binds a dealer product row with the price after a "¥ " prefix, a shortened product name, and the
 * first product picture with rounded corners.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.DesignerpAGERModel

class DesignerShopAdapter :
    BaseQuickAdapter<DesignerpAGERModel.DataBean.DealerProductsBean, BaseViewHolder>(R.layout.adapter_designer_shop) {
    override fun convert(
        holder: BaseViewHolder,
        item: DesignerpAGERModel.DataBean.DealerProductsBean
    ) {
        holder.setText(R.id.money,"¥ "+item.price)
        // Only the text before the first "*" is shown, so "Sofa*Grey" becomes "Sofa". A name
        // without "*" is shown whole.
        holder.setText(R.id.name,item.productName.split("*")[0])
        val pic = item.pic
        // pic holds comma-separated URLs and only the first is loaded. When it is null or empty,
        // the image is cleared.
        if(!pic.isNullOrEmpty()){
            // "a.jpg,b.jpg" gives "a.jpg" as the URL to load.
            val split = pic.split(",")
            var img = holder.getView<ImageView>(R.id.iv)
            img.load(split[0]) {
                transformations(RoundedCornersTransformation(10f))
            }
        }else{
            // A null load replaces any pending request on the recycled view, so an earlier row's
            // picture does not show up here.
            holder.getView<ImageView>(R.id.iv).load(null as String?)
        }
    }

}
