/*
 * Binds DeBannerModel items into the same adapter_look_ver_photo layout, loading each item's
 * source into the image with Coil and rounding its corners.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.detamodel.DeBannerModel

class LookVerPhotoAdapter1 : BaseQuickAdapter<DeBannerModel, BaseViewHolder>(R.layout.adapter_look_ver_photo) {
    override fun convert(holder: BaseViewHolder, item: DeBannerModel) {
        val img = holder.getView<ImageView>(R.id.img)
        img.load(item.source) {
            // Uses a radius of 20, larger than the 15 that LookVerPhotoAdapter uses on this
            // layout.
            transformations(RoundedCornersTransformation(20F))
        }
    }
}
