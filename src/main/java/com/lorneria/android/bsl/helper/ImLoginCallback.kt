/*
 * After a successful IM login, sets the IM user profile and then the message tag through ImHelper.
 */
package com.lorneria.android.bsl.helper

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

class ImLoginCallback : IUIKitCallBack {
    override fun onSuccess(data: Any?) {
        ImHelper.setImUserInfo()
        ImHelper.setMessageTag()
    }

    override fun onError(module: String, code: Int, desc: String) {

    }

}
