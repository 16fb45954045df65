/*
 * Shows each group member from the IM SDK as a row with a circle-cropped avatar loaded from
 * faceUrl and the member's nickname.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.CircleCropTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo

/**
 * 群聊成员适配器
 */
class GroupUsersAdapter : BaseQuickAdapter<V2TIMGroupMemberFullInfo, BaseViewHolder>(R.layout.adapter_group_list) {
    override fun convert(holder: BaseViewHolder, item: V2TIMGroupMemberFullInfo) {
        // app_logo is shown while the avatar loads, and it stays in place when faceUrl fails to
        // load.
        holder.getView<ImageView>(R.id.iv).load(item.faceUrl){
            placeholder(R.drawable.app_logo)
            error(R.drawable.app_logo)
            transformations(CircleCropTransformation())
        }
        holder.setText(R.id.tv, item.nickName)
    }
}
