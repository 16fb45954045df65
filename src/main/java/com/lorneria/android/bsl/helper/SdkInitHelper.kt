package com.lorneria.android.bsl.helper

import android.content.Context
import com.lorneria.android.bsl.thirdpush.ThirdPushHelper
import com.lorneria.android.bsl.tool.getChannelName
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
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", getChannelName(context), UMConfigure.DEVICE_TYPE_PHONE, null)
        TUIKit.init(context, GenerateTestUserSig.SDKAPPID, TUIKitConfigs.getConfigs())
        TUIKitListenerManager.getInstance().addChatListener(ShopChatController())
        TUIKitListenerManager.getInstance().addConversationListener(ShopChatController.ShopConversationController())
        ThirdPushHelper.initPush()
        QbSdk.initX5Environment(context, null)
        if (AppHelper.isLogin()) {
            ImHelper.imLogin()
        }
    }
}
