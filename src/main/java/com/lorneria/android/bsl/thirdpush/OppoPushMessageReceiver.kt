/*
 * Registration callback passed to HeytapPushManager.register. The register ID is saved under
 * "OP_TAG" and ImHelper.setMessageTag() follows, whatever resultCode is. The unregister, push-time
 * and status callbacks do nothing.
 */
package com.lorneria.android.bsl.thirdpush

import com.heytap.msp.push.callback.ICallBackResultService
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.tool.MkvHelper

class OppoPushMessageReceiver : ICallBackResultService {
    override fun onRegister(resultCode: Int, registerID: String?) {
        MkvHelper.encode("OP_TAG", registerID)
        //设置推送Tag
        ImHelper.setMessageTag()
    }

    override fun onUnRegister(resultCode: Int) {

    }

    override fun onSetPushTime(resultCode: Int, pushTime: String?) {

    }

    // push开关状态回调
    override fun onGetPushStatus(resultCode: Int, status: Int) {
    }

    // 通知栏开关状态回调
    override fun onGetNotificationStatus(resultCode: Int, status: Int) {
    }

}
