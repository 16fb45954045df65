/*
 * Once the IM profile update succeeds, copies the user's nickname and avatar URL into TUIKit's
 * general config. Both are stored Base64-encoded in AppHelper and decoded here. An empty decoded
 * value falls back to a fixed placeholder name or to mUserLogoString.
 */
package com.lorneria.android.bsl.helper

import android.text.TextUtils
import cn.hutool.core.codec.Base64
import com.lorneria.android.bsl.activity.mUserLogoString
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs

class SetImUserInfoCallback : V2TIMCallback {
    override fun onSuccess() {
        // Each value is decoded twice: once for the empty check and once for the assignment.
        TUIKitConfigs.getConfigs().generalConfig.userNickname = if (TextUtils.isEmpty(Base64.decodeStr(AppHelper.getUserName)))
            "示例用户"
        else
            Base64.decodeStr(AppHelper.getUserName)
        TUIKitConfigs.getConfigs().generalConfig.userFaceUrl = if (TextUtils.isEmpty(Base64.decodeStr(AppHelper.getImg)))
            mUserLogoString
        else
            Base64.decodeStr(AppHelper.getImg)
    }

    override fun onError(code: Int, desc: String) {

    }
}
