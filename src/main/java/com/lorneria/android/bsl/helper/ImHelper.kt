package com.lorneria.android.bsl.helper

import android.content.Context
import android.content.Intent
import cn.hutool.core.codec.Base64
import com.lorneria.android.bsl.activity.message.ChatActivity
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.MkvHelper
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.GenerateTestUserSig
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

/**
 * IM: log-in and log-out, the user's IM profile and push token, the one-to-one chat with customer
 * service and the group chat with a designer, dealer or buyer, made on the first contact.
 */
object ImHelper {
    /** The customer-service account: its one-to-one chat, and the owner of every group chat. */
    private const val SERVICE_ID = "1460129185487605762"

    /** Each push vendor's token as ThirdPushHelper stores it, with the business id the IM console gives that vendor (none in the repo). */
    private val PUSH_TOKENS = listOf("XM_TAG" to 0L, "HW_TAG" to 0L, "MZ_TAG" to 0L, "OP_TAG" to 0L, "VI_TAG" to 0L, "GG_TAG" to 0L)

    /** A log-out ends TUIKit (ImUnLoginCallback), so each log-in starts it again. */
    fun imLogin() {
        TUIKit.init(ContextUtils.getContext(), GenerateTestUserSig.SDKAPPID, TUIKitConfigs.getConfigs())
        TUIKit.login(AppHelper.getUserId, AppHelper.getUserSign, ImLoginCallback())
    }

    fun imUnLogin() {
        TUIKit.logout(ImUnLoginCallback())
    }

    /** Name and avatar are stored in Base64. */
    fun setImUserInfo() {
        val info = V2TIMUserFullInfo()
        info.nickName = Base64.decodeStr(AppHelper.getUserName)
        info.faceUrl = Base64.decodeStr(AppHelper.getImg)
        V2TIMManager.getInstance().setSelfInfo(info, SetImUserInfoCallback())
    }

    /** Registers the push token of the vendor this device uses (the first one stored). */
    fun setMessageTag() {
        for ((key, businessId) in PUSH_TOKENS) {
            val value = MkvHelper.getString(key)
            if (!value.isNullOrEmpty()) {
                val token = Ref.ObjectRef<String>()
                token.element = value
                V2TIMManager.getOfflinePushManager()
                    .setOfflinePushConfig(V2TIMOfflinePushConfig(businessId, value), SetMessageTagCallback(token))
                return
            }
        }
    }

    /** Opens the chat with customer service; json, a CustomShopMessageBean, is sent there as a card. */
    fun im1v1Chat(context: Context, json: String? = null) {
        val info = ChatInfo()
        info.type = V2TIMConversation.V2TIM_C2C
        info.id = SERVICE_ID
        info.chatName = "客服"
        val intent = Intent(context, ChatActivity::class.java)
        intent.putExtra("chatInfo", info)
        intent.putExtra("CHAT_INFO_MSG", json)
        // the context may be the application's
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Opens the group chat of this user with userId (the group's id is the sum of both ids, as
     * ImChatGroupCallback checks), creating it with customer service in it if the user isn't in it.
     */
    fun imChatGroup(userId: String?, name: String?, json: String = "") {
        val groupInfo = GroupInfo()
        groupInfo.id = "${BigDecimal(userId).add(BigDecimal(AppHelper.getUserId))}"
        groupInfo.type = V2TIMConversation.V2TIM_GROUP
        groupInfo.groupType = "Work"
        groupInfo.groupName = name
        groupInfo.chatName = name
        groupInfo.memberIds = listOf(userId, SERVICE_ID)
        V2TIMManager.getGroupManager().getJoinedGroupList(ImChatGroupCallback(groupInfo, json, "$userId"))
    }

    fun createGroup(groupInfo: GroupInfo, json: String) {
        GroupChatManagerKit.createGroupChat(groupInfo, CreateGroupCallback(groupInfo, json))
    }

    fun isHaveJoinGroup(list: List<V2TIMGroupInfo?>, groupId: String): Boolean = list.any { it?.groupID == groupId }

    /** The first message of a new group chat, so that the others find it in their conversations. */
    fun autoMessage(groupId: String) {
        val message = V2TIMManager.getMessageManager().createTextMessage("您好，我想咨询一下")
        V2TIMManager.getMessageManager().sendMessage(message, null, groupId, object : V2TIMSendCallback<V2TIMMessage> {
            override fun onProgress(progress: Int) {
            }

            override fun onSuccess(t: V2TIMMessage?) {
            }

            override fun onError(code: Int, desc: String?) {
                Logger.d(desc)
            }
        })
    }
}
