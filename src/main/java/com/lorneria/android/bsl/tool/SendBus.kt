/*
 * Thin wrappers over the default EventBus: subscribers register and unregister themselves, and
 * sendBus posts a SendBusManger carrying a type string, an optional Intent and a payload.
 */
package com.lorneria.android.bsl.tool

import android.content.Intent
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import org.greenrobot.eventbus.EventBus

object SendBus {
    fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }

    fun unRegister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun sendBus(mIntent: Intent?, mType: String?, obj: Any?) {
        EventBus.getDefault().post(SendBusManger(mType, mIntent, obj))
    }

    fun sendBus(mType: String?, obj: Any?) {
        EventBus.getDefault().post(SendBusManger(mType, null, obj))
    }
}
