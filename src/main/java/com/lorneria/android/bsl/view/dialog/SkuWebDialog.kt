/*
 * A bottom-anchored dialog for choosing product specs, pairing a RecyclerView of spec groups with
 * a WebView that shows the options of the selected group from a local HTML page. setData fills the
 * adapter and loads the page. When the page finishes loading, the selected group's title and
 * options are pushed into it as JSON through evaluateJavascript. The page reports each pick
 * through the "AndroidWebView" bridge as a "money,sku" string, which is parsed on the main thread
 * into JsJsonModel records kept in mListDataSku. The OK button dismisses the dialog and hands
 * those records and the quantity (kept between 1 and 999) to the registered IOnClickInterface.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.SkuAdapter
import com.lorneria.android.bsl.base.BaseDialog
import com.lorneria.android.bsl.model.JsJsonModel
import com.lorneria.android.bsl.model.detamodel.DeSkuModel
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.QbWebView
import com.lorneria.android.bsl.tool.RunUtils
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.util.Objects

/**
 * 商品规格选择器 WebView版
 */
class SkuWebDialog (val mContext: Context) : BaseDialog(mContext) {

    /**
     * Hosts the local spec page, which is reloaded by setData and by every list item click.
     */
    private lateinit var mQbWebView:QbWebView

    //数量减少
    private lateinit var mOffTextView: ImageView
    //数量增加
    private lateinit var mAddTextView: ImageView
    //数量
    private lateinit var mNumTextView: TextView
    //确定
    private lateinit var mOkTextView: TextView

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Title of the selected group, set in onPageFinished and copied into every record built from a
     * JS callback.
     */
    var mTitle: String? = null
    private lateinit var mSkuAdapter: SkuAdapter
    /**
     * Adapter position of the selected spec group, used to pick the title and options sent to the
     * page.
     */
    var mIndex = 0
    private var mOnClickInterface: IOnClickInterface? = null

    /**
     * Grows by one record per JS callback and is cleared only in setData, so picks made across
     * several group clicks accumulate.
     */
    private var mListDataSku:MutableList<JsJsonModel> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.dialog_sku_web_shop
    }

    override fun bindView() {
        initHardwareAccelerate()
        mQbWebView = findViewById<View>(R.id.ll) as QbWebView
        mOffTextView = findViewById<View>(R.id.off) as ImageView
        mAddTextView = findViewById<View>(R.id.add) as ImageView
        mNumTextView = findViewById<View>(R.id.num) as TextView
        mOkTextView = findViewById<View>(R.id.ok) as TextView
        // Page scripts reach JsInterface under the name AndroidWebView and call showInfoJsData on
        // it.
        mQbWebView.addJavascriptInterface(JsInterface(this), "AndroidWebView")
        mQbWebView.setWebChromeClient(WebChromeClient())
        mRecyclerView = findViewById<View>(R.id.rv) as RecyclerView
        mRecyclerView!!.layoutManager = LinearLayoutManager(mContext)
        //单选适配器
        mSkuAdapter = SkuAdapter()
        mRecyclerView!!.adapter = mSkuAdapter
        // Each click reloads the page and installs a new client, so the finished page receives the
        // clicked group's data; mIndex equals i here, so title and options come from the same
        // item.
        mSkuAdapter.setOnItemClickListener { adapter, view, i ->
            mIndex = i
            mSkuAdapter.index = mIndex
            mQbWebView.loadUrl("file:///android_asset/VueSku.html")
            mQbWebView.setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    mTitle = mSkuAdapter.data[mIndex].txt
                    // Gson turns the title into a quoted, escaped JS string literal and the
                    // options into JSON, producing a call such as vm.comeInfoAndroidData("Color",
                    // ...). The return value is only logged.
                    mQbWebView.evaluateJavascript("javascript:vm.comeInfoAndroidData(" + Gson().toJson(mTitle.toString()) + ","
                             + Gson().toJson(mSkuAdapter.data[i].opts) + ")", object : ValueCallback<String> {
                        override fun onReceiveValue(s: String) {
                            Logger.d("此处接受Js值,但是不做处理。因为规格筛选没有完成。来自JsValue==>:$s")
                        }
                    })
                }
                override fun onReceivedSslError(
                    p0: WebView?,
                    handler: SslErrorHandler?,
                    p2: SslError?
                ) {
                    // Cancelling makes the load stop on a certificate error instead of continuing.
                    handler?.cancel()
                }
            })
        }
    }

    /**
     * 设置数据
     */
    fun setData(mModel: DeSkuModel,index:Int): SkuWebDialog {
        // Exceptions thrown in this block are swallowed, and the dialog is still returned for
        // chaining.
        try {
            // New data starts a fresh selection, so records from earlier data are dropped.
            mListDataSku.clear()
            mSkuAdapter.setList(mModel.menu.opts)
            mIndex = index
            mSkuAdapter.index = mIndex
            //加载本地Html
            mQbWebView.loadUrl("file:///android_asset/VueSku.html")
            mQbWebView.setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // The index passed to setData must be a valid position in mModel.menu.opts,
                    // since it is read here when the page finishes loading.
                    mTitle = mSkuAdapter.data[mIndex].txt
                    mQbWebView.evaluateJavascript("javascript:vm.comeInfoAndroidData(" + Gson().toJson(mTitle.toString()) + ","
                            + Gson().toJson(mSkuAdapter.data[mIndex].opts) + ")",
                        object : ValueCallback<String?> {
                            override fun onReceiveValue(s: String?) {
                                Logger.d("此处接受Js值,但是不做处理。因为规格筛选没有完成。来自JsValue==>:$s")
                            }
                        })
                }

                override fun onReceivedSslError(
                    p0: WebView?,
                    handler: SslErrorHandler?,
                    p2: SslError?
                ) {
                    handler?.cancel()
                }
            })
            mSkuAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
        }
        return this
    }

    /**
     * 每次点击都在主线程记录 多选规格
     */
    fun addOnJsInterfaceClick(mJsData: String) {
        try {
            // JavascriptInterface methods are called off the UI thread, so the parsing and list
            // update are posted to the main thread, where mTitle, mIndex and mListDataSku are also
            // used.
            Objects.requireNonNull(RunUtils.getInstance())!!.mainThread().execute {
                //money,sku
                val list = mJsData.split(",")
                val model = JsJsonModel()
                model.money = list[0]
                model.sku = list[1]
                model.mTitle = mTitle
                model.mIndex = mIndex
                mListDataSku.add(model)
            }
        } catch (e: java.lang.Exception) {
            Logger.d(e.message)
        }
    }
    override fun bindListener() {
        //减
        mOffTextView!!.setOnClickListener {
            // The quantity is read back from the label each time, so the label must hold an
            // integer; 1 is the lower bound.
            if (mNumTextView!!.text.toString().toInt() == 1) {
                ToastUtils.show("请至少选择一件~")
                return@setOnClickListener
            }
            mNumTextView!!.text = (mNumTextView!!.text.toString().toInt() - 1).toString()
        }
        //加
        mAddTextView!!.setOnClickListener {
            // 999 is the upper bound for the quantity.
            if (mNumTextView!!.text.toString().toInt() == 999) {
                ToastUtils.show("选多了~")
                return@setOnClickListener
            }
            mNumTextView!!.text = (mNumTextView!!.text.toString().toInt() + 1).toString()
        }

        //确定
        mOkTextView!!.setOnClickListener {
            dismiss()
            Logger.d("接受==>" + Gson().toJson(mListDataSku))
            // The listener receives the field's own list instance and the quantity parsed from the
            // label.
            if (mOnClickInterface != null) mOnClickInterface!!.onSkuData(mListDataSku,mNumTextView!!.text.toString().toInt())
        }
    }

    /**
     * Keeps a reference to the dialog so that page callbacks can reach addOnJsInterfaceClick.
     */
    private class JsInterface(var mDialog: SkuWebDialog) {
        @JavascriptInterface
        fun showInfoJsData(mJsData: String) {
            Logger.d("源数据==>$mJsData")
            mDialog.addOnJsInterfaceClick(mJsData)
        }
    }

    fun setOnClickInterface(mOnClickInterface: IOnClickInterface?) {
        this.mOnClickInterface = mOnClickInterface
    }

    interface IOnClickInterface {
        fun onSkuData(mJsonModel:MutableList<JsJsonModel>,mInt:Int)
    }


    /**
     * 开启硬件加速
     */
    private fun initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK holds the API level as a string. The flag is set only from level
            // 11 on, and a parse failure is caught and logged.
            val version = Build.VERSION.SDK
            if (version.toInt() >= 11) {
                // If the dialog has no window yet, the safe call skips setting the flag.
                window?.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
            }
        } catch (e: Exception) {
            Logger.d("硬件加速异常" + e.message)
        }
    }

    override fun intiAttrs(
        params: WindowManager.LayoutParams,
        window: Window,
        isTransparent: Boolean
    ) {
        super.intiAttrs(params, window, isTransparent)
        //修改高度
        params.height = getDisplayMetrics() / 2
        params.gravity = Gravity.BOTTOM
    }

    /**
     * 获取Dialog的背景
     */
    override fun getBackDrawable(): Drawable {
        //取得背景，具体的Shape如下
        val drawable = GradientDrawable()
        //背景颜色-透明
        drawable.setColor(Color.TRANSPARENT)
        // A transparent fill lets the layout's own background show through.
        return drawable
    }


    /**
     * 获取高度
     */
    private fun getDisplayMetrics(): Int {
        // Takes the height from the context returned by ContextUtils rather than mContext.
        return ContextUtils.getContext().resources.displayMetrics.heightPixels
    }
}
