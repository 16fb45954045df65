/*
 * Binds each MineModel into an adapter_mine row, putting its label in the tv text view and loading
 * its resId into the img image view through Coil.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.MineModel

class MineAdapter : BaseQuickAdapter<MineModel, BaseViewHolder>(R.layout.adapter_mine) {
    override fun convert(holder: BaseViewHolder, item: MineModel) {
        holder.setText(R.id.tv, item.label)
        val img = holder.getView<ImageView>(R.id.img)
        img.load(item.resId)
    }
}
