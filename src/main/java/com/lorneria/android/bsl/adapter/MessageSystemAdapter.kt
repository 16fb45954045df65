/*
 * Binds a system message into an adapter_xitong_message row: the app logo as a circular avatar,
 * the title, an unread marker from isRead, and a heading chosen from type.
 */
package com.lorneria.android.bsl.adapter

import android.view.View
import android.widget.ImageView
import coil.load
import coil.transform.CircleCropTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.XiTongMessageModel

class MessageSystemAdapter : BaseQuickAdapter<XiTongMessageModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_xitong_message) {
    override fun convert(holder: BaseViewHolder, item: XiTongMessageModel.DataBean.RecordsBean) {
        val iv = holder.getView<ImageView>(R.id.iv)
        // Every row loads the same bundled logo resource rather than an image per message.
        iv.load(R.drawable.app_logo) {
            transformations(CircleCropTransformation())
        }
        holder.setText(R.id.dec2, item.title)
        val isSeee = holder.getView<ImageView>(R.id.isSeee)
        // This adapter reads isRead rather than isSee: 0 shows the marker, anything else hides it.
        isSeee.visibility = if (item.isRead != 0) View.GONE else View.VISIBLE
        // Types 0 to 3 map to system notice, announcement, event announcement and other; any other
        // value sets no name text.
        when (item.type) {
            0 -> holder.setText(R.id.name, "系统通知")
            1 -> holder.setText(R.id.name, "公告消息")
            2 -> holder.setText(R.id.name, "活动公告")
            3 -> holder.setText(R.id.name, "其他消息")
        }
    }
}
