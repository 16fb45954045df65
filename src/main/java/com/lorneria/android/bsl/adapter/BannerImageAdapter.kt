/*
 * Supplies full-size, center-cropped image pages to a banner carousel. Each page's data item,
 * whatever its type, is passed to Coil as the request source and loaded asynchronously into that
 * page's ImageView.
 */
package com.lorneria.android.bsl.adapter

import android.view.ViewGroup
import android.widget.ImageView
import coil.imageLoader
import coil.request.ImageRequest
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(mData: List<Any>?) : BannerAdapter<Any, ImageHolder>(mData) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType=ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }
    override fun onBindView(holder: ImageHolder?, data: Any?, position: Int, size: Int) {
        // A null holder or null image view skips the load silently and leaves the page as it was.
        holder?.imageView?.let{
            it.context.imageLoader.enqueue(
                ImageRequest.Builder(it.context)
                    .data(data)
                    .target(it)
                    .build()
            )
        }
    }

}
