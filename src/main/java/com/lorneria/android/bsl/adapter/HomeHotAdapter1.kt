/*
 * Shows each HotBandV2 entry as a row with an image loaded from url and the entry's name.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.HotBandV2

/**
 * 首页热门搜索
 */
class HomeHotAdapter1 : BaseQuickAdapter<HotBandV2.DataBean, BaseViewHolder>(R.layout.adapter_home_hot) {
    override fun convert(holder: BaseViewHolder, item: HotBandV2.DataBean) {
         // Glide decodes the image at 150 by 150 pixels and scales it to fit inside that box
         // without cropping.
         Glide.with(context).load(item.url).override(150,150).fitCenter().into(holder.getView<ImageView>(R.id.img))
        holder.setText(R.id.tv,item.name)
    }
}
