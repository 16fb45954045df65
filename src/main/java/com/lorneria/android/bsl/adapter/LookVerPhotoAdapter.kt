/*
 * Loads each LookImgBean's img into the adapter_look_ver_photo ImageView with Coil and rounds its
 * corners, with no empty check, placeholder or error image.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.LookImgBean

class LookVerPhotoAdapter : BaseQuickAdapter<LookImgBean, BaseViewHolder>(R.layout.adapter_look_ver_photo) {
    override fun convert(holder: BaseViewHolder, item: LookImgBean) {
        val img = holder.getView<ImageView>(R.id.img)
        img.load(item.img) {
            // Rounds all four corners with a radius of 15.
            transformations(RoundedCornersTransformation(15F))
        }
    }
}
