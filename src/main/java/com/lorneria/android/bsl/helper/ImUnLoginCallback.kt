/*
 * On a successful IM logout, clears the offline push configuration by passing null and logs the
 * outcome with the device brand. It then uninitialises TUIKit. A failed logout only logs its
 * description.
 */
package com.lorneria.android.bsl.helper

import android.os.Build
import com.lorneria.android.bsl.tool.Logger
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

class ImUnLoginCallback : IUIKitCallBack {
    override fun onError(module: String, code: Int, desc: String) {
        Logger.d(desc)
    }

    override fun onSuccess(data: Any?) {
        Logger.d("Im注销。")
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(null, object : V2TIMCallback {
            override fun onSuccess() {
                Logger.d(Build.BRAND + "-->IM推送关闭成功。")
            }

            override fun onError(code: Int, desc: String) {
                Logger.d(Build.BRAND + "-->IM推送关闭失败:" + code + desc)
            }
        })
        // Runs right after the push-config request is issued, not inside its callback, so unInit
        // does not wait for that result.
        TUIKit.unInit()
    }

}
