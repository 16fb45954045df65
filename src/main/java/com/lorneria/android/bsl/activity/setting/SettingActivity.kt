/*
 * Builds the settings hub. initView links each row to its own screen, to a web page (by intent
 * extras or by startWebActivity), to a cache-clearing dialog or to logout. initData fills the
 * version label and the cache-size label. Logout asks the server to end the session, then clears
 * local storage and the IM login and returns to LoginActivity; it does this whether the request
 * succeeds or fails.
 */
package com.lorneria.android.bsl.activity.setting

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialog.v2.MessageDialog
import com.kongzue.dialog.v2.SelectDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.AboutAsActivity
import com.lorneria.android.bsl.activity.WebActivity
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.DataCleanManager
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.getAppVersion

class SettingActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        // Called at the start of every initView with the fixed argument 60, before any listener is
        // attached.
        AppHelper.setUmOnclick(60)
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {

            }

            override fun onRightClick(view: View?) {

            }

        })

        //账号与安全
        getViewId<RelativeLayout>(R.id.rl1).setOnClickListener {
            startActivity(Intent(this, SafeActivity::class.java))
        }
        //第三方SDK
        getViewId<RelativeLayout>(R.id.rl2).setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            // WebActivity takes its page title from "TYPE" and its address from "TYPE_URL"; here
            // the address is a file bundled in the app's assets rather than a remote page.
            intent.putExtra("TYPE", "三方SDK清单")
            intent.putExtra("TYPE_URL", "file:///android_asset/sdk.html")
            startActivity(intent)
        }
        //意见反馈
        getViewId<RelativeLayout>(R.id.rl3).setOnClickListener {
            startActivity(Intent(this, FeekBackActivity::class.java))
        }
        //权限管理
        getViewId<RelativeLayout>(R.id.rl6).setOnClickListener {
            startActivity(Intent(this, YinSiActivity::class.java))
        }
        //隐私协议
        getViewId<RelativeLayout>(R.id.rl7).setOnClickListener {
            // startWebActivity takes the page title, the address and this activity as its context.
            startWebActivity(
                "隐私协议",
                "http://share.app.example/privacy.html",
                this
            )
        }
        //用户协议
        getViewId<RelativeLayout>(R.id.rk2222).setOnClickListener {
            startWebActivity(
                "用户协议",
                "http://share.app.example/service.html",
                this
            )
        }
        //关于我们
        getViewId<RelativeLayout>(R.id.guany).setOnClickListener {
            startActivity(Intent(this, AboutAsActivity::class.java))
        }
        //消息通知
        getViewId<RelativeLayout>(R.id.rl122222).setOnClickListener {
            startActivity(Intent(this, SettingMessageActivity::class.java))
        }
        //清除缓存
        getViewId<RelativeLayout>(R.id.fillAppRl).setOnClickListener {
            // The dialog has a single "清空" action; closing it by back or by touching outside is
            // allowed through setCanCancel(true) and clears nothing.
            MessageDialog.build(
                this,
                "温馨提示",
                "是否清空当前缓存?",
                "清空",
                DialogInterface.OnClickListener { p0, p1 ->
                    p0.dismiss()

                    // The dialog is dismissed first and the cache is cleared next, so the size
                    // read just below reflects what is left after clearing.
                    DataCleanManager.clearAllCache(this)

                    getViewId<TextView>(R.id.fileApp).apply {
                        // Inside apply, `this` is the TextView, so the activity has to be named
                        // explicitly to pass a Context.
                        text="当前缓存:"+ DataCleanManager.getTotalCacheSize(this@SettingActivity)
                    }
                }
            )
                .setCanCancel(true)
                .showDialog()
        }
        //退出登录
        getViewId<TextView>(R.id.login).setOnClickListener {
            SelectDialog.show(this, "退出提示", "是否退出当前账号", "确定", { dialog, which ->
                Net.get.logOut().compose(RxSchedulers.ioToMain()).subscribe({
                    dialog.dismiss()
                    // Local data is cleared before the IM logout and before the move to the login
                    // screen, so LoginActivity opens with nothing stored.
                    MkvHelper.clearAll()
                    ImHelper.imUnLogin()
                    startActivity(Intent(this@SettingActivity,LoginActivity::class.java))
                    // Finishing here stops the back button from returning to settings after
                    // logout.
                    finish()
                },{
                    // The error path repeats the same local logout but does not call dismiss, so a
                    // network failure still signs the user out on this device.
                    MkvHelper.clearAll()
                    ImHelper.imUnLogin()
                    startActivity(Intent(this@SettingActivity,LoginActivity::class.java))
                    finish()
                })
            }, "取消", { dialog, which ->
                dialog.dismiss()

            })
        }
    }

    override fun initData() {
        //版本号
        getViewId<TextView>(R.id.versionApp).apply {
            // Shows the version as, for example, "当前版本:V1.2.0" when getAppVersion returns "1.2.0".
            text="当前版本:V"+getAppVersion()

        }
        //文件大小
        getViewId<TextView>(R.id.fileApp).apply {
            // The size is computed once per initData; after that it changes only when the
            // clear-cache action rewrites it.
            text="当前缓存:"+ DataCleanManager.getTotalCacheSize(this@SettingActivity)
        }
    }
}
