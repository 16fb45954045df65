/*
 * Handles the result of a group-creation request, using the success value `data` as the new
 * group's ID in string form. On success it closes the wait dialog and starts an ownership transfer
 * of that group. It then opens ChatActivity on the group and finally sends an automatic message
 * there through ImHelper.autoMessage. On error it closes the dialog and shows the error text as a
 * toast.
 */
package com.lorneria.android.bsl.helper

import android.content.Intent
import com.hjq.toast.ToastUtils
import com.kongzue.dialogx.dialogs.WaitDialog
import com.lorneria.android.bsl.activity.message.ChatActivity
import com.lorneria.android.bsl.tool.ContextUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo

class CreateGroupCallback(
    private val groupInfo: GroupInfo,
    private val json: String
) : IUIKitCallBack {
    override fun onSuccess(data: Any?) {
        WaitDialog.dismiss()
        //移交群主权限
        V2TIMManager.getGroupManager().transferGroupOwner("${data}", "1460129185487605762", object : V2TIMCallback {
            override fun onSuccess() {
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
        // 拉起聊天窗口
        val info = ChatInfo()
        info.type = V2TIMConversation.V2TIM_GROUP
        // String templating turns a null `data` into the text "null", which would then be used as
        // the group ID here and in autoMessage.
        info.id = "$data"
        info.groupType = groupInfo.groupType
        info.chatName = groupInfo.groupName
        // 聊天窗口
        val intent = Intent(ContextUtils.getContext(), ChatActivity::class.java)
        intent.putExtra("chatInfo", info)
        // The original json is passed to the chat screen unchanged under the CHAT_INFO_MSG key.
        intent.putExtra("CHAT_INFO_MSG", json)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ContextUtils.getContext().startActivity(intent)
        ImHelper.autoMessage("$data")
    }

    override fun onError(module: String?, errCode: Int, errMsg: String?) {
        WaitDialog.dismiss()
        ToastUtils.show(errMsg)
    }

}
