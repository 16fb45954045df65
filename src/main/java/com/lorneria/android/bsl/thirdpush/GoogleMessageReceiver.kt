/*
 * Firebase messaging service that saves each new token under "GG_TAG" in MkvHelper, then calls
 * ImHelper.setMessageTag().
 */
package com.lorneria.android.bsl.thirdpush

import com.google.firebase.messaging.FirebaseMessagingService
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.tool.MkvHelper

class GoogleMessageReceiver : FirebaseMessagingService() {
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        MkvHelper.encode("GG_TAG", s)
        //设置推送Tag
        ImHelper.setMessageTag()
    }
}
