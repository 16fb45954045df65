/*
 * Meizu push receiver that only acts on registration. The push ID from the register status is
 * stored under "MZ_TAG", and then ImHelper.setMessageTag() is called. The tag, alias, unregister
 * and switch-status callbacks have empty bodies, so those results are dropped.
 */
package com.lorneria.android.bsl.thirdpush

import android.content.Context
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.tool.MkvHelper
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

class MeiZuPushMessageReceiver : MzPushMessageReceiver() {
    //设备官方推送的id
    override fun onRegisterStatus(context: Context?, registerStatus: RegisterStatus?) {
        // A null registerStatus makes the safe call yield null, so encode still runs with a null
        // push ID instead of being skipped, and the tag is set anyway.
        MkvHelper.encode("MZ_TAG", registerStatus?.pushId)
        //设置推送Tag
        ImHelper.setMessageTag()
    }

    override fun onSubTagsStatus(context: Context?, subTagsStatus: SubTagsStatus?) {}
    override fun onSubAliasStatus(context: Context?, subAliasStatus: SubAliasStatus?) {}
    override fun onUnRegisterStatus(context: Context?, unRegisterStatus: UnRegisterStatus?) {}
    override fun onPushStatus(context: Context?, pushSwitchStatus: PushSwitchStatus?) {}
}
