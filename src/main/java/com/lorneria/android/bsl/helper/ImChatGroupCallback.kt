/*
 * Receives the result of a group-info query and either reopens an existing group chat or creates a
 * new one. The expected group ID is the decimal sum of designerAccount and the current user ID. If
 * ImHelper.isHaveJoinGroup finds that ID in the returned list, ChatActivity opens on it. A null or
 * empty list, no match, or a query error all fall back to ImHelper.createGroup with the same
 * groupInfo and json.
 */
package com.lorneria.android.bsl.helper

import android.content.Intent
import com.kongzue.dialogx.dialogs.WaitDialog
import com.lorneria.android.bsl.activity.message.ChatActivity
import com.lorneria.android.bsl.tool.ContextUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import java.math.BigDecimal

class ImChatGroupCallback(
    private val groupInfo: GroupInfo,
    private val json: String,
    private val designerAccount: String
) : V2TIMSendCallback<List<V2TIMGroupInfo?>> {
    override fun onProgress(progress: Int) {
        // The wait dialog is shown on each progress report and dismissed in both onError and
        // onSuccess.
        WaitDialog.show("创建中...")
    }

    override fun onError(code: Int, desc: String) {
        //查询失败，重新创建
        WaitDialog.dismiss()
        // A failed query is handled like "not joined", so a new group is created.
        ImHelper.createGroup(groupInfo, json)
    }

    override fun onSuccess(t: List<V2TIMGroupInfo?>?) {
        WaitDialog.dismiss()
        if (!t.isNullOrEmpty()) {
            // Example: designerAccount "100" and user ID 23 give the ID "123". BigDecimal keeps
            // the sum exact, but it throws NumberFormatException if either value is not numeric.
            if (ImHelper.isHaveJoinGroup(t, "${BigDecimal(designerAccount).add(BigDecimal(AppHelper.getUserId))}")) {
                //加入了群聊，进入群聊
                // 拉起聊天窗口
                val info = ChatInfo()
                info.type = V2TIMConversation.V2TIM_GROUP
                // This must be the same sum that was checked above, so the chat opens on the group
                // that was matched.
                info.id = "${BigDecimal(designerAccount).add(BigDecimal(AppHelper.getUserId))}";
                info.groupType = groupInfo.groupType
                info.chatName = groupInfo.groupName
                // 聊天窗口
                val intent = Intent(ContextUtils.getContext(), ChatActivity::class.java)
                intent.putExtra("chatInfo", info)
                intent.putExtra("CHAT_INFO_MSG", json)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ContextUtils.getContext().startActivity(intent)
            } else {
                //没有加入群聊，重新创建
                ImHelper.createGroup(groupInfo, json)
            }
        } else {
            //没有加入群聊，重新创建
            ImHelper.createGroup(groupInfo, json)
        }
    }

}
