package com.lorneria.android.bsl.activity

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import io.reactivex.functions.Consumer

class LookContractActivity : BaseActivity() {
    lateinit var mWebView: WebView
    lateinit var mBgView: LinearLayout
    override fun layoutId(): Int {
        return R.layout.activity_look_pdf
    }

    override fun initView() {
        val title = getViewId<TitleBar>(R.id.title)
        title.setTitle("查看合同")
        title.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {
            }

            override fun onRightClick(v: View) {
            }

        })
        mWebView = getViewId(R.id.mWebView)
        mBgView = getViewId(R.id.bgView)
        // The WebView turns on JavaScript, file access and pinch zoom for the bundled page, and
        // hides the on-screen zoom buttons.
        val websettings = mWebView.getSettings()
        if (websettings != null) {
            websettings.javaScriptEnabled = true //支持js
        }
        if (websettings != null) {
            websettings.allowFileAccess = true
        } //设置可以访问文件
        if (websettings != null) {
            websettings.builtInZoomControls = true
        } //设置支持缩放
        if (websettings != null) {
            websettings.setSupportZoom(true)
        }
        if (websettings != null) {
            websettings.displayZoomControls = false
        }
    }

    override fun initData() {
        showPagerStatus(mBgView).showLoading()
        Net.get.getLookHeTongUrl(intent.getStringExtra("order"))
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                if (it.data != null) {
                    // it.data is used as the whole query string. If it were "abc", the page loaded
                    // would be index.html?abc.
                    mWebView.loadUrl("file:///android_asset/index.html?${it.data}")
                    // The loading state ends only after onPageFinished fires. A slow page keeps
                    // the loading view up even though the network response has arrived.
                    mWebView.webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView, url: String) {
                            showPagerStatus(mBgView).showContent()
                        }
                    }
                } else {
                    showPagerStatus(mBgView).showEmpty()
                }
            }, Consumer {
                showPagerStatus(mBgView).showError()
            })

    }
}
