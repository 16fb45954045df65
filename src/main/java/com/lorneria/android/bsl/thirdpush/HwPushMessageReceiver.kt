/*
 * Huawei HMS push service. A new token is saved under "HW_TAG" and then ImHelper.setMessageTag()
 * is called, while received messages, send errors and token errors are only logged.
 */
package com.lorneria.android.bsl.thirdpush

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.MkvHelper

class HwPushMessageReceiver : HmsMessageService() {

    override fun onMessageReceived(message: RemoteMessage) {
        Logger.d(message)
    }

    override fun onSendError(msgId: String, exception: Exception?) {
        // When exception is null, the string concatenation writes "null" after the ID.
        Logger.d(msgId + exception)
    }

    override fun onNewToken(token: String) {
        MkvHelper.encode("HW_TAG", token)
        //设置推送Tag
        ImHelper.setMessageTag()
    }

    override fun onTokenError(exception: Exception) {
        Logger.d(exception.toString())
    }
}
