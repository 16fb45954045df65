/*
 * Binds a reply notice into an adapter_speaker row: an unread marker from isSee, the replier's
 * nickname with a "replied:" suffix, the time, the circular fromAvatar and the reply text.
 */
package com.lorneria.android.bsl.adapter

import android.view.View
import android.widget.ImageView
import coil.load
import coil.transform.CircleCropTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.MessageHuiModel

class MessagePlAdapter : BaseQuickAdapter<MessageHuiModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_speaker) {
    override fun convert(holder: BaseViewHolder, item: MessageHuiModel.DataBean.RecordsBean) {
        val isSeee = holder.getView<ImageView>(R.id.isSeee)
        // Unread means isSee equals 0; only then is the marker visible.
        isSeee.visibility = if (item.isSee != 0) View.GONE else View.VISIBLE
        // Concatenation turns a null fromNickName into the text null before the suffix.
        holder.setText(R.id.name, item.fromNickName + "回复了:")
            .setText(R.id.time, item.createTime)
        val iv = holder.getView<ImageView>(R.id.iv)
        iv.load(item.fromAvatar) {
            transformations(CircleCropTransformation())
        }
        // The message body is replyMsg, shown in dec below the name.
        holder.setText(R.id.dec, item.replyMsg)
    }
}
