package com.lorneria.android.bsl

import android.app.Application
import com.hjq.toast.ToastUtils
import com.kongzue.dialogx.DialogX
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.SdkInitHelper
import com.lorneria.android.bsl.tool.ContextUtils
import com.tencent.mmkv.MMKV
import io.reactivex.plugins.RxJavaPlugins

/**
 * Sets up what every screen needs before the first one starts; the SDKs wait for the user's
 * consent, which SplashActivity asks for on the first run.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ContextUtils.init(this)
        MMKV.initialize(this)
        ToastUtils.init(this)
        DialogX.init(this)
        // many requests subscribe without an error handler: a failed one is dropped, not a crash
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }
        if (AppHelper.getIsShowDialog) {
            SdkInitHelper.initSdk(this)
        }
    }
}
