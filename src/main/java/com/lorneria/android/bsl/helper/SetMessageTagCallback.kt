package com.lorneria.android.bsl.helper

import android.os.Build
import com.lorneria.android.bsl.tool.Logger
import com.tencent.imsdk.v2.V2TIMCallback
import kotlin.jvm.internal.Ref

/**
 * Logs the outcome of push registration together with the device brand.
 */
class SetMessageTagCallback(private val token: Ref.ObjectRef<String>) :
    V2TIMCallback {
    override fun onError(code: Int, desc: String) {
        Logger.d(Build.BRAND + "-->IM推送注册失败:" + code + desc)
    }

    override fun onSuccess() {
        // Reads token.element only when the callback fires, so it logs whatever value the shared
        // reference holds at that moment.
        Logger.d(Build.BRAND + "-->IM推送注册成功。" + token.element)
    }


}
