/*
 * Fills an adapter_speaker row with a MessageModel's name and dec text, and loads its img as a
 * circular avatar with Coil.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.CircleCropTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.MessageModel

class MessageAdapter : BaseQuickAdapter<MessageModel, BaseViewHolder>(R.layout.adapter_speaker) {
    override fun convert(holder: BaseViewHolder, item: MessageModel) {
        holder.setText(R.id.name, item.name)
            .setText(R.id.dec, item.dec)
        val iv = holder.getView<ImageView>(R.id.iv)
        iv.load(item.img) {
            // CircleCropTransformation crops the image to a circle that fits its smaller side.
            transformations(CircleCropTransformation())
        }
    }
}
