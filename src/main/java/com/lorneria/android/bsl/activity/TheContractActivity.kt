/*
 * Lets the user pick one of three contract options, fetch a signing URL for the order, and show it
 * in a web view. initData loads a list of type and bizId pairs, first from a built-in JSON string
 * and then from a remote file. The checkbox handlers in initView look up a bizId in that list and
 * store it, with a selected index, for the sign button. The sign button sends the order number and
 * bizId to the server and loads the returned URL. The back key and the title bar's left button
 * both post an "HT_STATUS" bus event before leaving or navigating back.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.MessageDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.OrderActivity2
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.HeTongModel
import com.lorneria.android.bsl.model.HtongBzidModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.order.OrderPaymentActivity
import com.lorneria.android.bsl.tool.AppManager
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.OkUtil
import com.lorneria.android.bsl.tool.QbWebView
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class TheContractActivity : BaseActivity() {
    /**
     * Pairs of contract type and bizId. Null or empty means no contract can be chosen, which
     * isListDataNull checks.
     */
    private var mHTongListModel: List<HtongBzidModel>? = null
    private lateinit var mCheckBank: ImageView
    private lateinit var mCheckWx: ImageView
    private lateinit var mCheckAl: ImageView

    private lateinit var mBgViewText: TextView
    /**
     * Selected option: 0, 1 and 2 match the mCheckAl, mCheckWx and mCheckBank checkboxes. 4 is the
     * start value and means nothing chosen yet, which the sign button rejects.
     */
    var mChoosePayType = 4

    private lateinit var mWebView: QbWebView

    /**
     * Area for the loading, content, empty and error states once signing starts. mBgView1 is the
     * area shown before that; the sign button swaps which of the two is visible.
     */
    private lateinit var mBgView: LinearLayout
    private lateinit var mBgView1: LinearLayout
    override fun initData() {
        // Fill the list from the built-in string first, so the checkboxes work before the remote
        // request returns or if it never does.
        mHTongListModel =
            JsonParseUtils.parseJsonArray2List(
                JsonParseUtils.getJSONArray(
                    "[{\"type\":\"海外家居高定合同\",\"bizId\":\"2919806219239645656\"}," +
                            "{\"type\":\"国内家居定制合同\",\"bizId\":\"2919806162150884343\"}]"
                ), HtongBzidModel::class.java
            )

        OkUtil.getInstance()?.getOk("http://files.example/qiyueduo_1.json", object :
            OkUtil.OnNetListener {
            override fun onSuccess(result: String?) {
                // A remote reply replaces the built-in list, even if it parses to an empty list.
                // Only a null parse result falls back below.
                mHTongListModel =
                    JsonParseUtils.parseJsonArray2List(
                        JsonParseUtils.getJSONArray(
                            result
                        ), HtongBzidModel::class.java
                    )
                if (mHTongListModel==null){
                    mHTongListModel =
                        JsonParseUtils.parseJsonArray2List(
                            JsonParseUtils.getJSONArray(
                                "[{\"type\":\"海外家居高定合同\",\"bizId\":\"2919806219239645656\"}," +
                                        "{\"type\":\"国内家居定制合同\",\"bizId\":\"2919806162150884343\"}]"
                            ), HtongBzidModel::class.java
                        )
                }

            }

            override fun onError() {
                // A failed request falls back to the same two built-in entries.
                mHTongListModel =
                    JsonParseUtils.parseJsonArray2List(
                        JsonParseUtils.getJSONArray(
                            "[{\"type\":\"海外家居高定合同\",\"bizId\":\"2919806219239645656\"}," +
                                    "{\"type\":\"国内家居定制合同\",\"bizId\":\"2919806162150884343\"}]"
                        ), HtongBzidModel::class.java
                    )
            }
        })


    }

    override fun initView() {
        initHardwareAccelerate()
        val viewById = getViewId(R.id.title) as TitleBar
        viewById.setTitle("合同签署")
        viewById.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {

                // The bus event is posted on every left click, whichever branch runs below.
                SendBus.sendBus("HT_STATUS", null)

                // If OrderActivity2 or OrderPaymentActivity is already tracked by AppManager,
                // closing this screen is enough. Otherwise a new OrderActivity2 is started before
                // this screen closes.
                if (AppManager.getAppManager().getActivity(OrderActivity2::class.java) != null) {
                    finish()
                } else if (AppManager.getAppManager()
                        .getActivity(OrderPaymentActivity::class.java) != null
                ) {
                    finish()
                } else {
                    AppManager.getAppManager().finishActivity(OrderActivity2::class.java)
                    startActivity(
                        Intent(
                            this@TheContractActivity,
                            OrderActivity2::class.java
                        )
                    )
                    finish()
                }
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {

            }
        })


        mWebView = getViewId(R.id.mWebView) as QbWebView
        mBgView = getViewId(R.id.bgView) as LinearLayout
        mBgView1 = getViewId(R.id.bgView1) as LinearLayout
        // Starts in chooser mode: the status area is hidden and the chooser area is shown.
        gone(mBgView)
        visibility(mBgView1)

        mCheckWx = getViewId(R.id.ivWx) as ImageView
        mCheckAl = getViewId(R.id.ivAi) as ImageView
        mCheckBank = getViewId(R.id.ivBank) as ImageView


        mBgViewText = getViewId(R.id.mBgViewText) as TextView

        // The three checkbox handlers capture this, and the sign button reads it. Each handler
        // takes the bizId of the last entry whose type matches. If no entry matches, the previous
        // value stays; the third handler then shows the failure toast and is not selected.
        var mHtType = ""
        mCheckAl.setOnClickListener {
            if (isListDataNull()) {
                ToastUtils.show("合同信息获取失败!")
                return@setOnClickListener
            } else {
                for (model in mHTongListModel!!) {
                    if (model.type == "海外家居高定合同")
                        mHtType = model.bizId
                }
            }
            mChoosePayType = 0
            setView(mChoosePayType)
        }

        mCheckWx.setOnClickListener {
            if (isListDataNull()) {
                ToastUtils.show("合同信息获取失败!")
                return@setOnClickListener
            } else {
                for (model in mHTongListModel!!) {
                    if (model.type == "国内家居定制合同")
                        mHtType = model.bizId
                }
            }
            mChoosePayType = 1
            setView(mChoosePayType)
        }

        // Unlike the other two handlers, this one collects into its own variable and rejects an
        // empty result, so a stale bizId is never carried into option 2. With the built-in
        // two-entry list no entry matches this type, so the toast shows.
        mCheckBank.setOnClickListener {
            var bankBizId = ""
            if (isListDataNull()) {
                ToastUtils.show("合同信息获取失败!")
                return@setOnClickListener
            } else {
                for (model in mHTongListModel!!) {
                    if (model.type == "经销商及设计师合作合同")
                        bankBizId = model.bizId
                }
            }
            if (bankBizId.isEmpty()) {
                ToastUtils.show("合同信息获取失败!")
                return@setOnClickListener
            }
            mHtType = bankBizId
            mChoosePayType = 2
            setView(mChoosePayType)
        }


        mBgViewText.setOnClickListener {
            // Guards against signing before any checkbox was accepted.
            if (mChoosePayType==4){
                ToastUtils.show("请选择需要签署的合同版本")
                return@setOnClickListener
            }
            visibility(mBgView)
            gone(mBgView1)
            // Switches to the status area in its loading state until the request or the page load
            // finishes.
            showPagerStatus(mBgView).showLoading()

            // The order number comes from the "orderSn" intent extra, and mHtType is the bizId
            // chosen by the last accepted checkbox click.
            Net.get.getHeTongUrl(intent.getStringExtra("orderSn"),  mHtType)
                .compose(RxSchedulers.ioToMain<HeTongModel>())
                .subscribe({ heTongModel ->
                    if (heTongModel.data != null) {
                        // The returned data is used directly as the URL. The client that follows
                        // switches the status view to content once a page finishes loading.
                        mWebView.loadUrl(heTongModel.data)
                        mWebView.webViewClient = object : WebViewClient() {

                            override fun onPageFinished(p0: WebView?, p1: String?) {
                                showPagerStatus(mBgView).showContent()
                            }
                        }
                    } else {
                        //显示数据为空
                        showPagerStatus(mBgView).showEmpty()
                    }
                }) {
                    //显示网络错误
                    showPagerStatus(mBgView).showError()
                }


        }


        (getViewId(R.id.iv1) as ImageView).setOnClickListener{
            // The three info icons each open a dialog with a fixed title and a string resource,
            // and close it on the button.
            MessageDialog.build(this, "主合同:海外家居高定合同", getString(R.string.hetong_jieshao1), "知道了") { dialog, which ->
                dialog.dismiss()
            }.showDialog()
        }

        (getViewId(R.id.iv2) as ImageView).setOnClickListener{
            MessageDialog.build(this, "国内家居定制合同", getString(R.string.hetong_jieshao2), "知道了") { dialog, which ->
                dialog.dismiss()
            }.showDialog()
        }

        (getViewId(R.id.iv3) as ImageView).setOnClickListener{
            MessageDialog.build(this, "经销商及设计师合作合同", getString(R.string.hetong_jieshao3), "知道了") { dialog, which ->
                dialog.dismiss()
            }.showDialog()
        }
    }

    /**
     * True when nothing was parsed or the parse gave zero entries; the checkbox handlers show a
     * toast in both cases.
     */
    private fun isListDataNull(): Boolean {
        return (mHTongListModel == null || mHTongListModel!!.isEmpty())
    }

    //开启窗口硬件加速
    private fun initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is a string, so toInt can throw NumberFormatException. The catch
            // below logs that and leaves the window flags unchanged.
            val sdkint = Build.VERSION.SDK
            if (sdkint.toInt() >= 11) {
                // Passing the same flag as both value and mask turns on hardware acceleration for
                // this window only.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
            }
        } catch (e: Exception) {
            Logger.d("硬件加速异常" + e.message)
        }

    }

    //接管返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // While the web view has history, back steps through its pages instead of closing
                // the screen. The HT_STATUS event is also posted on each such step.
                if (mWebView.canGoBack()) {

                    SendBus.sendBus("HT_STATUS", null)

                    mWebView.goBack()// 返回前一个页面

                    return true
                }
                // With no web history left, the default handling applies, which normally finishes
                // the activity.
                super.onKeyDown(keyCode, event)
            }
            else -> super.onKeyDown(keyCode, event)
        }

    }


    override fun onDestroy() {
        // Releases the web view before the base class tears down the activity.
        mWebView.destroy()
        super.onDestroy()
    }


    /**
     * The parameter shadows the field of the same name. Only the chosen checkbox gets the selected
     * icon, and the sign button label changes to match. Values outside 0 to 2 leave the views
     * unchanged.
     */
    private fun setView(mChoosePayType: Int) {
        when (mChoosePayType) {
            0 -> {
                mCheckAl.setImageResource(R.drawable.ic_check_selecter)
                mCheckWx.setImageResource(R.drawable.ic_check_unselecter)
                mCheckBank.setImageResource(R.drawable.ic_check_unselecter)
                mBgViewText.setText("去签主合同:海外家居高定合同")
            }
            1 -> {
                mCheckAl.setImageResource(R.drawable.ic_check_unselecter)
                mCheckWx.setImageResource(R.drawable.ic_check_selecter)
                mCheckBank.setImageResource(R.drawable.ic_check_unselecter)
                mBgViewText.setText("去签国内家居定制合同")

            }
            2 -> {
                mCheckAl.setImageResource(R.drawable.ic_check_unselecter)
                mCheckWx.setImageResource(R.drawable.ic_check_unselecter)
                mCheckBank.setImageResource(R.drawable.ic_check_selecter)
                mBgViewText.setText("去签海外平行汽车高定合同")
            }
        }

    }


    /**
     * The layout resource for this screen, which must contain every view id looked up in initView.
     */
    override fun layoutId(): Int {
        return R.layout.activity_web
    }
}
