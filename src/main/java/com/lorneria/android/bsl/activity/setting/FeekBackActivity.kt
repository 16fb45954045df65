/*
 * Feedback screen where the user picks one of three feedback types, enters content and a contact
 * number, and submits them with any uploaded picture URLs. Picture URLs arrive as a SendBusManger
 * event through EventBus, and onGetUpImg keeps them as a comma-joined string in mStrings until
 * submit. On submit, both text fields are checked and a map with content, mobile, picUrls,
 * feedType and userId is serialized to a JSON body. That body is sent through
 * Net.get.summitFeedBack and composed with RxSchedulers.ioToMain() behind a wait dialog. Success
 * shows a tip and closes the screen after 1.5 seconds.
 */
package com.lorneria.android.bsl.activity.setting

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.asColor
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class FeekBackActivity : BaseActivity() {

    private lateinit var mTitle: TitleBar
    private lateinit var tvAdvice: TextView
    private lateinit var tvQuestions: TextView
    private lateinit var tvComplaints: TextView
    /**
     * Sent as feedType: 1 for tvAdvice, 2 for tvQuestions and 3 for tvComplaints; it stays 1 until
     * another type is tapped.
     */
    var mType: Int = 1
    /**
     * Holds the comma-joined picture URLs from the latest upload event; it stays null if no such
     * event arrived before submit.
     */
    var mStrings: String? = null
    override fun layoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()
        mTitle = getViewId(R.id.title)
        // The left title-bar button closes the screen; right and title taps do nothing.
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onRightClick(v: View?) {}

            override fun onTitleClick(v: View?) {}
        })
        tvAdvice = getViewId(R.id.tvAdvice)
        tvQuestions = getViewId(R.id.tvQuestions)
        tvComplaints = getViewId(R.id.tvComplaints)
        // Only installs the type listeners; highlights and mType change only when a type is
        // tapped.
        setViewStatus()
        getViewId<TextView>(R.id.sub).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Content is checked before phone, and each check stops at its own toast. Only a
                // zero-length string fails, so input made only of spaces passes.
                if (getViewId<EditText>(R.id.content).text.toString().length == 0) {
                    ToastUtils.show("请填写反馈的内容!")
                    return
                }
                if (getViewId<EditText>(R.id.phone).text.toString().length == 0) {
                    ToastUtils.show("请填写您的联系方式!")
                    return
                }

                // Both fields are read again from the views at submit time, and the map keys
                // become the JSON field names of the request.
                val mMap = mutableMapOf<String, Any?>()
                mMap["content"] = getViewId<EditText>(R.id.content).text.toString()
                mMap["mobile"] = getViewId<EditText>(R.id.phone).text.toString()
                mMap["picUrls"] = mStrings
                mMap["feedType"] = mType
                mMap["userId"]= AppHelper.getUserId
                // The map is serialized with Gson and sent as an application/json request body.
                val body = RequestBody.create(
                    MediaType.parse("application/json"), Gson().toJson(mMap)
                )

                // Both the success and error consumers dismiss this dialog, so either outcome
                // closes it.
                WaitDialog.show(this@FeekBackActivity, "提交中...")
                Net.get.summitFeedBack(body)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : Consumer<CodeModel> {
                        override fun accept(model: CodeModel) {
                            WaitDialog.dismiss()
                            showSuccessTipDialog("反馈成功")
                            // Finishing is delayed by 1500 ms so the success tip stays visible
                            // before the screen closes.
                            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                                override fun run() {
                                    finish()
                                }
                            }, 1500);
                        }
                    }, object : Consumer<Throwable> {
                        // An error shows a failure toast and keeps the screen open so the user
                        // can submit again.
                        override fun accept(e: Throwable?) {
                            WaitDialog.dismiss()
                            ToastUtils.show("反馈失败,请重试!")
                        }
                    })
            }
        })
    }


    /**
     * Runs on the main thread for every SendBusManger event it receives, but only type
     * UP_IMG_FEED_BACK changes state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "UP_IMG_FEED_BACK") {
            mStrings = null
            // Each event replaces the earlier URLs instead of adding to them. The payload is cast
            // to a list of strings, so ["a", "b"] is stored as "a,b".
            mStrings = getString(mSendBusManger.t as MutableList<String>)
        }
    }


    /**
     * Each listener sets mType and gives the tapped view the filled background with white text.
     * The other two get the outlined background and #9D896F text, so after any tap exactly one
     * type looks selected.
     */
    private fun setViewStatus() {
        tvAdvice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mType = 1
                tvAdvice.setBackgroundResource(R.drawable.tuoyuan_hongse)
                tvAdvice.setTextColor(asColor(R.color.white))
                tvQuestions.setBackgroundResource(R.drawable.tuoyuan_hongse_line)
                tvQuestions.setTextColor(Color.parseColor("#9D896F"))
                tvComplaints.setBackgroundResource(R.drawable.tuoyuan_hongse_line)
                tvComplaints.setTextColor(Color.parseColor("#9D896F"))
            }
        })

        tvQuestions.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mType = 2
                tvAdvice.setBackgroundResource(R.drawable.tuoyuan_hongse_line)
                tvAdvice.setTextColor(Color.parseColor("#9D896F"))
                tvQuestions.setBackgroundResource(R.drawable.tuoyuan_hongse)
                tvQuestions.setTextColor(asColor(R.color.white))
                tvComplaints.setBackgroundResource(R.drawable.tuoyuan_hongse_line)
                tvComplaints.setTextColor(Color.parseColor("#9D896F"))
            }
        })

        tvComplaints.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mType = 3
                tvAdvice.setBackgroundResource(R.drawable.tuoyuan_hongse_line)
                tvAdvice.setTextColor(Color.parseColor("#9D896F"))
                tvQuestions.setBackgroundResource(R.drawable.tuoyuan_hongse_line)
                tvQuestions.setTextColor(Color.parseColor("#9D896F"))
                tvComplaints.setBackgroundResource(R.drawable.tuoyuan_hongse)
                tvComplaints.setTextColor(asColor(R.color.white))
            }
        })
    }

    /**
     * Joins the items with commas and no trailing separator, and an empty list gives "". A comma
     * is added only when the builder already holds text, so an empty first item leaves no leading
     * comma: ["", "b"] gives "b".
     */
    private fun getString(mDataString: MutableList<String>): String {
        val mStringBuilder = StringBuilder()
        mDataString.forEachIndexed { index, s ->
            if (mStringBuilder.isNotEmpty()) {
                mStringBuilder.append(",")
            }
            mStringBuilder.append(mDataString[index])
        }
        return mStringBuilder.toString()
    }

    /**
     * Nothing is loaded here; the screen is set up entirely in initView.
     */
    override fun initData() {

    }
}
