/*
 * Splash screen that gates the first launch behind a consent dialog and then routes the user.
 * While AppHelper.getIsShowDialog is false, a non-cancelable CompAppDialog must be answered.
 * Declining kills the process. Accepting stores IS_SHOW_CMMP_DIALOG, initializes the SDKs and
 * routes. Routing sends users without a token to MainActivity and everyone else through
 * jumpIsActivity with the stored INFO value; the splash always finishes afterwards.
 */
package com.lorneria.android.bsl.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.lorneria.android.bsl.file.jumpIsActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.SdkInitHelper
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.view.dialog.CompAppDialog
import com.luck.picture.lib.tools.SPUtils

import kotlin.system.exitProcess

/**
 *   功    能：程序闪屏界面
 */
class SplashActivity : Activity() {
    /**
     * Lazy creation defers building the dialog until initView first touches it, by which point
     * onCreate is running. Non-cancelable forces a choice through its buttons.
     */
    private val mDialog by lazy {
        CompAppDialog(this).apply {
            setCancelable(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        if (!AppHelper.getIsShowDialog) {
            mDialog.show()
        } else {
            loadAct()
        }
    }

    private fun initView() {
        mDialog.setOnClickInterface(object : CompAppDialog.IOnClickInterface {
            override fun onExitClick() {
                mDialog.dismiss()
                exitProcess(0);
            }

            override fun onComeClick() {
                SPUtils.getInstance().put("IS_SHOW_CMMP_DIALOG", true)
                mDialog.dismiss()
                // SDK initialization happens here only after consent; this class does not call it
                // on launches that skip the dialog.
                SdkInitHelper.initSdk(ContextUtils.getContext())
                loadAct()
            }

            override fun onUserClick() {
                startWebActivity("用户协议", "http://docs.example/service.html")
            }

            override fun onYinSiClick() {
                startWebActivity("隐私协议", "http://docs.example/privacy.html")
            }
        })
    }

    private fun loadAct() {
        if (TextUtils.isEmpty(AppHelper.getToken())) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            // jumpIsActivity runs only when a non-null INFO int is stored.
            MkvHelper.getInt("INFO")?.let { jumpIsActivity(this, it) }
            finish()
        }
    }

    /**
     * Passes the page title and address as the TYPE and TYPE_URL extras.
     */
    private fun startWebActivity(mTitle: String, mUrl: String) {
        val intent = Intent().apply {
            putExtra("TYPE", mTitle)
            putExtra("TYPE_URL", mUrl)
            setClass(this@SplashActivity, WebActivity::class.java)
        }
        startActivity(intent)
    }
}
