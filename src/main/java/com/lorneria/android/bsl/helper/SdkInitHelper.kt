/*
 * Starts the SDKs in turn from one call, initSdk. IM is set up before its chat, conversation and
 * new-message listeners are added, and push and the web view follow.
 */
package com.lorneria.android.bsl.helper

import android.content.Context
import com.kongzue.dialogx.dialogs.PopTip
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.thirdpush.MessageNotification
import com.lorneria.android.bsl.thirdpush.ThirdPushHelper
import com.lorneria.android.bsl.tool.getChannelName
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.tencent.qcloud.tim.uikit.modules.chat.base.GenerateTestUserSig
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure

/**
 * The SDKs that may only start once the user has agreed to the privacy policy: analytics, IM with
 * the shop-card messages, push and the X5 web view.
 */
object SdkInitHelper {
    fun initSdk(context: Context) {
        // The channel comes from getChannelName, and no push secret is given.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", getChannelName(context), UMConfigure.DEVICE_TYPE_PHONE, null)
        TUIKit.init(context, GenerateTestUserSig.SDKAPPID, TUIKitConfigs.getConfigs())
        TUIKitListenerManager.getInstance().addChatListener(ShopChatController())
        TUIKitListenerManager.getInstance().addConversationListener(ShopChatController.ShopConversationController())
        MessageNotification.getInstance()
        V2TIMManager.getMessageManager().addAdvancedMsgListener(object : V2TIMAdvancedMsgListener() {
            override fun onRecvNewMessage(msg: V2TIMMessage?) {
                // Every incoming message shows a pop-up tip built from that message and the
                // pop_new_message layout. msg is passed on even when it is null.
                PopTip.build().setCustomView(NewMessageBindView(msg, R.layout.pop_new_message)).show()
            }
        })
        ThirdPushHelper.initPush()
        QbSdk.initX5Environment(context, null)
        // The IM session starts here only if a log-in is already stored. imLogin runs TUIKit.init
        // again before it logs in.
        if (AppHelper.isLogin()) {
            ImHelper.imLogin()
        }
    }
}
