/*
 * Works like BannerImageAdapter, except that pages keep the ImageView's default scale type and
 * every image passes through a 20-pixel rounded-corner transformation before display.
 */
package com.lorneria.android.bsl.adapter

import android.view.ViewGroup
import android.widget.ImageView
import coil.imageLoader
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter2(mData: List<Any>?) : BannerAdapter<Any, ImageHolder>(mData) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        // No scaleType is set here, so the ImageView default, FIT_CENTER, applies, unlike the
        // center crop in BannerImageAdapter.
        return ImageHolder(imageView)
    }
    override fun onBindView(holder: ImageHolder?, data: Any?, position: Int, size: Int) {
        holder?.imageView?.let{
            it.context.imageLoader.enqueue(
                ImageRequest.Builder(it.context)
                    .data(data)
                    .target(it)
                   .transformations(RoundedCornersTransformation(20f))
                    .build()
            )
        }
    }

}
