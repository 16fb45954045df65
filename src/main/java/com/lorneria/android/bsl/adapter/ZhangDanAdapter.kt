package com.lorneria.android.bsl.adapter

import android.widget.ImageView

import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.ZhangDanModel

/**
 * Section list: header items are bound by convertHeader with the header layout, and all other
 * items by convert with the content layout.
 */
class ZhangDanAdapter(data:MutableList<ZhangDanModel>):BaseSectionQuickAdapter<ZhangDanModel, BaseViewHolder>(
    R.layout.adapter_zhangdan_header,
    R.layout.adapter_zhangdan_content,
    data
) {
    /**
     * Content rows bind only the image, passing mImg to Coil unchanged.
     */
    override fun convert(holder: BaseViewHolder, item: ZhangDanModel) {
        val img=holder.getView<ImageView>(R.id.img)
        val imageLoader = Coil.imageLoader(img.context)
        val request = ImageRequest.Builder(img.context)
            .data(item.mImg)
            .target(img) // It's also possible to load an image into a target directly.
            // Set a transformation to apply to the image after it's been loaded into memory but
            // before it's displayed.
            .apply {
                transformations(RoundedCornersTransformation(10f))
            }
            .build()
        imageLoader.enqueue(request)
    }

    override fun convertHeader(helper: BaseViewHolder, item: ZhangDanModel) {
        helper.setText(R.id.month,item.mHeader)
    }

}
