package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * Banner page holder of BannerImageAdapter and BannerImageAdapter2: the page is the image view
 * itself.
 */
class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
