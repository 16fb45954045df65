/*
 * Shows each GaofangModel shop with its name and an image from imgurl, with all corners rounded by
 * 10F. It reuses the adapter_home_hot1 layout that HomeHotAdapter also inflates, so both fill the
 * same img and tv views.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.GaofangModel

class HomeHotAdapter2 : BaseQuickAdapter<GaofangModel.ShopsBean, BaseViewHolder>(R.layout.adapter_home_hot1) {
    override fun convert(holder: BaseViewHolder, item: GaofangModel.ShopsBean) {

        holder.getView<ImageView>(R.id.img).load(item.imgurl){
            transformations(RoundedCornersTransformation(10F))
        }
        holder.setText(R.id.tv,item.name)

    }
}
