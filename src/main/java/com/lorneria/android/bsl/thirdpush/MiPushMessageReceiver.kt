/*
 * Xiaomi push receiver with two jobs. On a register result it records the registration ID under
 * "XM_TAG" and calls ImHelper.setMessageTag(). On a notification click it parses the "ext" extra
 * into a MiPushModel and opens ChatActivity for that sender. It falls back to MessageChatActivity
 * when the message is null, has no extras, or fails to parse.
 */
package com.lorneria.android.bsl.thirdpush

import android.content.Context
import android.content.Intent
import com.lorneria.android.bsl.activity.message.ChatActivity
import com.lorneria.android.bsl.activity.message.MessageChatActivity
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.MkvHelper
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import java.io.Serializable

class MiPushMessageReceiver : PushMessageReceiver() {
    /**
     * Registration ID held on this receiver instance, and only a successful "register" command
     * changes it.
     */
    private var mRegId: String? = null

    /**
     * 注册成功后的Id
     */
    override fun onReceiveRegisterResult(context: Context?, miPushCommandMessage: MiPushCommandMessage) {
        val command = miPushCommandMessage.command
        val arguments = miPushCommandMessage.commandArguments
        // The ID is the first command argument, or null when the argument list is null or empty.
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        if ("register" == command) {
            if (miPushCommandMessage.resultCode == 0L) {
                mRegId = cmdArg1
            }
        }
        // This runs for every command. A failed or non-register result therefore stores whatever
        // mRegId already holds, which is null on a fresh instance.
        MkvHelper.encode("XM_TAG", mRegId)
        ImHelper.setMessageTag()
    }

    /**
     * 设置推送的点击回调
     */
    override fun onNotificationMessageClicked(context: Context?, miPushMessage: MiPushMessage?) {
        if (miPushMessage != null) {
            if (miPushMessage.extra != null) {
                try {
                    // A missing or non-String "ext" value makes the cast throw, as does a parse
                    // error. Both land in the catch below and open the fallback screen.
                    val model = JsonParseUtils.json2Obj(
                        miPushMessage.extra["ext"] as String,
                        MiPushModel::class.java
                    )
                    val info = ChatInfo()
                    info.id = model.entity.sender
                    info.type = model.entity.chatType
                    info.chatName = model.entity.nickname
                    val intent = Intent(context, ChatActivity::class.java)
                    // The cast selects the Serializable overload of putExtra for the "chatInfo"
                    // key.
                    intent.putExtra("chatInfo", info as Serializable)
                    // NEW_TASK is required when an activity is started from a non-Activity
                    // context. With a null context, nothing is started.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context?.startActivity(intent)
                } catch (e: Exception) {
                    errorActivity(context)
                }
            } else {
                errorActivity(context)
            }
        } else {
            errorActivity(context)
        }
    }

    /**
     * 解析失败的跳转
     */
    private fun errorActivity(context: Context?) {
        val intent = Intent(context, MessageChatActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }
}
