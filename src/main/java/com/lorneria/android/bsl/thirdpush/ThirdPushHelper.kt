/*
 * Picks one push vendor by device brand and starts its registration. It checks Xiaomi, Huawei,
 * Meizu, Oppo and Vivo in that order, and falls back to Firebase only when BrandUtil reports
 * Google service support. For Huawei, Vivo and Firebase, the token is stored here under that
 * vendor's MkvHelper key and ImHelper.setMessageTag() is called. For Xiaomi, Meizu and Oppo, the
 * keys are written later by their receiver classes. Xiaomi registration also happens only when the
 * call runs in the app's main process.
 */
package com.lorneria.android.bsl.thirdpush

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.os.Process
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.heytap.msp.push.HeytapPushManager
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hmf.tasks.Task
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.MkvHelper
import com.meizu.cloud.pushsdk.PushManager
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient

object ThirdPushHelper {
    /**
     * 初始化三方推送
     */
    fun initPush() {
        // Only the first matching brand branch runs, so each call starts at most one vendor.
        if (BrandUtil.isBrandXiaoMi()) {
            //小米
            if (isInitMiPushSdk()) {
                // Reached only when isInitMiPushSdk confirms that the current process is the main
                // one.
                MiPushClient.registerPush(
                    ContextUtils.getContext(),
                    "YOUR_MI_APP_ID",
                    "YOUR_MI_APP_KEY"
                )
            }
        } else if (BrandUtil.isBrandHuawei()) {
            //华为
            HmsMessaging.getInstance(ContextUtils.getContext()).turnOnPush()
                .addOnCompleteListener(object : OnCompleteListener<Void> {
                    // The completion result is ignored, so the token fetch below runs whether or
                    // not turnOnPush succeeds.
                    override fun onComplete(p0: Task<Void>) {

                    }
                })
            // getToken blocks, so it runs on a new thread. Any exception is logged, and then
            // neither the key nor the tag is set.
            object : Thread() {
                override fun run() {
                    try {
                        val token = HmsInstanceId.getInstance(ContextUtils.getContext())
                            .getToken("YOUR_HW_APP_ID", "HCM")
                        MkvHelper.encode("HW_TAG", token)
                        //设置推送Tag
                        ImHelper.setMessageTag()

                    } catch (e: Exception) {
                        Logger.d("HW获取推送Token失败" + e.message)
                    }
                }
            }.start()
        } else if (BrandUtil.isBrandMeizu()) {
            //魅族
            PushManager.register(
                ContextUtils.getContext(),
                "YOUR_MZ_APP_ID",
                "YOUR_MZ_APP_KEY"
            )
        } else if (BrandUtil.isBrandOppo()) {
            //OP_TAG
            HeytapPushManager.init(ContextUtils.getContext(), true)
            // The OppoPushMessageReceiver instance passed here receives onRegister with the
            // register ID.
            HeytapPushManager.register(
                ContextUtils.getContext(),
                "YOUR_OP_APP_KEY",
                "YOUR_OP_APP_SECRET",
                OppoPushMessageReceiver()
            )
        } else if (BrandUtil.isBrandVivo()) {
            //VI_TAG
            vPush.initialize()
            // The listener does not carry the ID. It is read from PushClient once the state
            // reaches 0, and any other state writes nothing.
            vPush.turnOnPush(object : IPushActionListener {
                override fun onStateChanged(i: Int) {
                    if (i == 0x0) {//成功
                        MkvHelper.encode("VI_TAG", PushClient.getInstance(ContextUtils.getContext()).regId)
                        //设置推送Tag
                        ImHelper.setMessageTag()
                    }
                }
            })
        } else {
            if (BrandUtil.isGoogleServiceSupport()) {
                //GG_TAG
                FirebaseApp.initializeApp(ContextUtils.getContext())
                // The default FirebaseApp is initialised first so that FirebaseInstanceId can be
                // obtained. The token is then delivered asynchronously to this listener.
                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object : com.google.android.gms.tasks.OnCompleteListener<InstanceIdResult> {
                    override fun onComplete(task: com.google.android.gms.tasks.Task<InstanceIdResult>) {
                        if (task.isSuccessful) {
                            // let runs even on a null result, so a null token is passed to encode
                            // and setMessageTag is still called.
                            task.result.let {
                                MkvHelper.encode(
                                    "GG_TAG",
                                    it?.token
                                )
                                //设置推送Tag
                                ImHelper.setMessageTag()
                            }
                            // This second pass over the same result only logs the token.
                            task.result.let {
                                Logger.d(
                                    it?.token
                                )
                            }
                        } else {
                            // On failure, nothing is stored and only the task's exception is
                            // logged.
                            Logger.d("Google推送初始化失败:" + task.exception)
                        }
                    }
                })
            }
        }
    }

    /**
     * The client is fetched again on each access rather than cached, so initialize and turnOnPush
     * go through separate lookups.
     */
    private val vPush: PushClient
        private get() = PushClient.getInstance(ContextUtils.getContext())

    /**
     * 检查当前是否需要注册小米推送
     *
     * @return boolean
     */
    private fun isInitMiPushSdk(): Boolean {
        // Scans the running app processes for an entry that has both this process's pid and the
        // package name as its process name. For example, a process named "<package>:push" matches
        // the pid but not the name, so the scan continues.
        val am =
            ContextUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mainProcessName: String = ContextUtils.getContext().getPackageName()
        val myPid = Process.myPid()
        val processIterator: Iterator<*> = am.runningAppProcesses.iterator()
        var info: RunningAppProcessInfo
        do {
            if (!processIterator.hasNext()) {
                // Exhausting the list without a match means this is not the main process, so
                // registration is skipped.
                return false
            }
            info = processIterator.next() as RunningAppProcessInfo
        } while (info.pid != myPid || mainProcessName != info.processName)
        return true
    }
}
