/*
 * Shows whether the signed-in user has a WeChat account linked, and lets them link or unlink it.
 * initData2 draws one of two screen states from AppHelper.getUserWx. Binding sends a SendAuth
 * request through the WeChat SDK, and the resulting code comes back as a "WX_BIND" SendBusManger
 * event. onAcceptWxCode chains three requests: it swaps the code for a token and openid, fetches
 * the WeChat profile, and posts it to the backend. Both a successful bind and a completed unbind
 * dialog call getDta, which reloads the user model and redraws through initData2. initView must
 * assign the lateinit views and mIwxApi before initData2 runs, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.lorneria.android.bsl.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import coil.load
import coil.transform.CircleCropTransformation

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.WxModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.netmodel.UpWeChatDto
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.OkUtil
import com.lorneria.android.bsl.view.dialog.ShowBindPhoneDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * EventBus delivers onAcceptWxCode only while this activity is registered as a subscriber.
 */
@BindEventBus
class ShowBindWxActivity : BaseActivity() {
    private lateinit var mTitle: TitleBar
    private lateinit var mIcon: ImageView
    private lateinit var mTextView1: TextView
    private lateinit var mTextView2: TextView
    private lateinit var mStatusView: TextView
    private lateinit var mIwxApi: IWXAPI
    override fun layoutId(): Int {
        return R.layout.activity_show_bindwx
    }

    override fun initData() {
        initData2()
    }

    private fun initData2() {
        // A null or empty WeChat value counts as unbound and picks the bind state; anything else
        // picks the unbind state.
        if (TextUtils.isEmpty(AppHelper.getUserWx)) {
            mTitle.title = "微信设置"
            mTextView1.text = "您暂未绑定微信"
            mTextView2.text = "绑定微信后可使用微信快速登录"
            mIcon.load(R.drawable.ic_no_bind_wx) {
                transformations(CircleCropTransformation())
            }
            mStatusView.text = "绑定微信"
            mStatusView.setOnClickListener {
                // Stores the marker before leaving for WeChat; nothing in this class reads it
                // back.
                MkvHelper.encode("IS_BIND_WX", "BingWx")
                val req = SendAuth.Req()
                // The userinfo scope asks for the consent that the later sns/userinfo call needs,
                // and the state string is echoed back with the code.
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                mIwxApi.sendReq(req)
            }
        } else {
            mTitle.title = "微信设置"
            mTextView1.text = "您已绑定微信"
            mTextView2.text = "绑定微信后可使用微信快速登录"
            mIcon.load(R.drawable.ic_bind_wx) {
                transformations(CircleCropTransformation())
            }
            mStatusView.text = "解除绑定"
            mStatusView.setOnClickListener {
                val bindPhoneDialog = ShowBindPhoneDialog(this, true)
                bindPhoneDialog.setOnClickInterface(object : ShowBindPhoneDialog.IOnClickInterface {
                    override fun onComplete() {
                        getDta()
                    }
                })
                bindPhoneDialog.show()
            }
        }
    }

    /**
     * Both outcomes close the WaitDialog, including the one left open by a successful bind. Only a
     * 200 replaces AppHelper.userModel and redraws; otherwise the screen keeps its current state.
     */
    fun getDta() {
        Net.get.getUserInfo().compose(RxSchedulers.ioToMain())
            .subscribe({
                WaitDialog.dismiss()
                if (it.code == 200) {
                    AppHelper.userModel = it
                    initData2()
                }
            }, {
                WaitDialog.dismiss()
            })
    }

    override fun initView() {
        //获取微信实例并注册到微信
        mIwxApi = WXAPIFactory.createWXAPI(this, null)
        mIwxApi.registerApp("YOUR_WX_APP_ID")
        mTitle = getViewId(R.id.title) as TitleBar
        mIcon = getViewId(R.id.iv_logo) as ImageView
        mTextView1 = getViewId(R.id.byPhone) as TextView
        mTextView2 = getViewId(R.id.byPhoneText) as TextView
        mStatusView = getViewId(R.id.getCode) as TextView
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onTitleClick(view: View) {

            }

            override fun onRightClick(view: View) {

            }
        })
    }

    /**
     * MAIN delivery lets WaitDialog.show and the toasts touch the UI directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAcceptWxCode(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "WX_BIND") {
            WaitDialog.show(this, "微信绑定中...")
            // mSendBusManger.t is placed as the authorization code in the token-exchange query.
            val url = "https://api.weixin.qq.com/sns/oauth2/" +
                    "access_token?appid=" + "YOUR_WX_APP_ID" + "&secret=" +
                    "YOUR_WX_APP_SECRET" + "&code=" + mSendBusManger.t + "&grant_type=" + "authorization_code"
            OkUtil.getInstance()?.getOk(url, object : OkUtil.OnNetListener {
                override fun onSuccess(data: String?) {
                    if (TextUtils.isEmpty(data)) {
                        WaitDialog.dismiss()
                        ToastUtils.show("微信登录异常,请重新尝试~")
                    } else {
                        // access_token and openid from this response are the two values the
                        // profile request needs.
                        val mJson2Obj = JsonParseUtils.json2Obj(data, WxModel::class.java)
                        val urlUser =
                            "https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + mJson2Obj.access_token + "&openid=" + mJson2Obj.openid
                        OkUtil.getInstance()?.getOk(urlUser, object : OkUtil.OnNetListener {
                            override fun onSuccess(data: String?) {
                                if (TextUtils.isEmpty(data)) {
                                    WaitDialog.dismiss()
                                    ToastUtils.show("微信注册异常,请重新尝试~")
                                } else {
                                    val mJson2Obj =
                                        JsonParseUtils.json2Obj(data, UpWeChatDto::class.java)
                                    // The backend bind request carries the user's stored phone
                                    // alongside the WeChat profile.
                                    mJson2Obj.mobile = AppHelper.getUserPhone.toString()
                                    Net.get2.wxBind(mJson2Obj).compose(RxSchedulers.ioToMain())
                                        .subscribe({
                                            // On success the WaitDialog stays up until getDta
                                            // dismisses it. On any other code, all dialogs are
                                            // unloaded first so the failure tip is not stacked
                                            // over the wait dialog.
                                            if (it.code == 200) {
                                                getDta()
                                            } else {
                                                BaseDialog.unloadAllDialog()
                                                showFailTipDialog(it.message)
                                            }
                                        }, {
                                            // A transport failure only closes the wait dialog,
                                            // with no message.
                                            WaitDialog.dismiss()
                                        })
                                }
                            }

                            // A failed profile request shows the same message as an empty profile
                            // body.
                            override fun onError() {
                                WaitDialog.dismiss()
                                ToastUtils.show("微信注册异常,请重新尝试~")
                            }
                        })
                    }
                }

                // A failed token exchange ends the chain here, before any profile or backend call.
                override fun onError() {
                    WaitDialog.dismiss()
                    ToastUtils.show("微信登录异常,请重新尝试~")
                }
            })
        }
    }


}
