/*
 * Shows a web page under a title bar. The caller passes the title text under TYPE and the address
 * under TYPE_URL as intent extras. initView makes the back button finish the screen, loads the
 * address, and installs a client that cancels loading on any SSL error. onDestroy then destroys
 * the web view.
 */
package com.lorneria.android.bsl.activity

import android.os.Build
import android.view.View
import android.view.WindowManager
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.QbWebView
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * Intent extra key for the text shown in the title bar.
 */
const val TYPE = "TYPE"
/**
 * Intent extra key for the address that the web view loads.
 */
const val TYPE_URL = "TYPE_URL"

class WebActivity : BaseActivity() {
    private lateinit var mWebView: QbWebView

    override fun layoutId() = R.layout.activity_web1

    override fun initView() {
        // Sets the window's hardware-accelerated flag; if that fails, the error is only logged and
        // the page still loads.
        initHardwareAccelerate()
        getViewId<TitleBar>(R.id.title).run {
            setTitle(intent.getStringExtra(TYPE))
            setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(view: View?) {
                    finish()
                }

                override fun onTitleClick(view: View?) {}
                override fun onRightClick(view: View?) {}
            })
        }

        mWebView = getViewId(R.id.mWebView)
        mWebView.loadUrl(intent.getStringExtra(TYPE_URL))
        mWebView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling refuses the certificate, so a page with any SSL error stops loading
                // instead of going on.
                handler?.cancel()
            }
        }
    }

    private fun initHardwareAccelerate() {
        // Build.VERSION.SDK is a string, so toInt can throw; the catch below turns that, or a
        // setFlags failure, into a debug log.
        try {
            // WebView开启硬件加速
            val sdkInt = Build.VERSION.SDK.toInt()
            if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
            }
        } catch (e: Exception) {
            Logger.d("硬件加速异常" + e.message)
        }
    }

    override fun initData() {}

    override fun onDestroy() {
        // Releases the web view before the base class runs its own teardown.
        mWebView.destroy()
        super.onDestroy()
    }
}
