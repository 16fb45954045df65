/*
 * Shows each hot designer as a row with the designer's name and the designer's avatar. The avatar
 * is loaded from designerAvatarQiniu with all four corners rounded by 10F.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.HotDesigner

/**
 * 首页热门搜索
 */
class HomeHotAdapter : BaseQuickAdapter<HotDesigner.DataBean, BaseViewHolder>(R.layout.adapter_home_hot1) {
    override fun convert(holder: BaseViewHolder, item: HotDesigner.DataBean) {
         holder.getView<ImageView>(R.id.img).load(item.designerAvatarQiniu){
             transformations(RoundedCornersTransformation(10F))
         }
        holder.setText(R.id.tv,item.designerName)
    }
}
