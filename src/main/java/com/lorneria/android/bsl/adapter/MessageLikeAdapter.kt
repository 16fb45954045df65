/*
 * Binds a like or favourite notice into an adapter_speaker row: an unread marker, the decoded
 * sender name and avatar, the time, and a text chosen by type.
 */
package com.lorneria.android.bsl.adapter

import android.view.View
import android.widget.ImageView
import cn.hutool.core.codec.Base64
import coil.load
import coil.transform.CircleCropTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.MsgDianZanModel

class MessageLikeAdapter : BaseQuickAdapter<MsgDianZanModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_speaker) {
    override fun convert(holder: BaseViewHolder, item: MsgDianZanModel.DataBean.RecordsBean) {
        val isSeee = holder.getView<ImageView>(R.id.isSeee)
        // An isSee of 0 shows the unread marker; any other value hides it.
        isSeee.visibility = if (item.isSee != 0) View.GONE else View.VISIBLE
        // fromUserName and fromUserAvatar arrive Base64-encoded and are decoded with hutool before
        // they are shown or loaded.
        holder.setText(R.id.name, Base64.decodeStr(item.fromUserName))
            .setText(R.id.time, item.createTime)
        val imav = holder.getView<ImageView>(R.id.iv)
        imav.load(Base64.decodeStr(item.fromUserAvatar)) {
            transformations(CircleCropTransformation())
        }
        // Type 1 shows the liked text; any other type shows the favourited text.
        if (item.type == 1) {
            holder.setText(R.id.dec, "赞了您的设计案例")
        } else {
            holder.setText(R.id.dec, "收藏了您的设计案例")
        }
    }
}
