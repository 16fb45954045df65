/*
 * Vivo push receiver that only stores each received registration ID under "VI_TAG". Clicks are
 * ignored, and unlike the other receivers it does not call ImHelper.setMessageTag().
 */
package com.lorneria.android.bsl.thirdpush

import android.content.Context
import com.lorneria.android.bsl.tool.MkvHelper
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class ViVoPushMessageReceiver : OpenClientPushMessageReceiver() {
    override fun onNotificationMessageClicked(context: Context?, upsNotificationMessage: UPSNotificationMessage?) {
    }

    override fun onReceiveRegId(context: Context?, regId: String?) {
        MkvHelper.encode("VI_TAG", regId)
    }
}
