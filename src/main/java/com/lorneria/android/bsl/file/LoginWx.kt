/*
 * Drives WeChat sign-in from a WxModel: it asks the backend whether the unionid is registered and
 * branches on the returned code. An unregistered account is offered a choice. It can register,
 * which fetches the WeChat profile and posts it before logging in, or it can bind an existing
 * account on BindPhoneActivity. A registered account is logged in, directly on LoginActivity and
 * after a confirmation dialog elsewhere. Login runs as a fixed chain: the token request, then the
 * user-info request, then IM login and a screen chosen by the user's info value.
 */
package com.lorneria.android.bsl.file

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v2.SelectDialog
import com.kongzue.dialog.v2.TipDialog
import com.lorneria.android.bsl.activity.BindPhoneActivity
import com.lorneria.android.bsl.activity.MainActivity
import com.lorneria.android.bsl.activity.PerfectUserInfoActivity
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.activity.certification.ChooseUserActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.WxModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.netmodel.UpWeChatDto
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.OkUtil
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Every branch shows dialogs or starts activities on mContext from inside the callbacks, after the
 * request has returned.
 */
fun loginWx(mContext: Activity, mWxModel: WxModel) {
    Net.get2.isLogin2Wx(mWxModel.unionid)
        .compose(RxSchedulers.ioToMain<CodeModel>())
        .subscribe({ nextStep ->
            when (nextStep.code) {
                // 701 means the unionid has no account yet; open dialogs are cleared before the
                // register-or-bind choice is shown.
                701 -> {
                    BaseDialog.unloadAllDialog()
                    SelectDialog.show(
                        mContext,
                        "注册提示", "您的账号还未注册,是否注册新用户?", "去注册",
                        { dialog, which ->
                            dialog!!.dismiss()
                            // The WeChat userinfo endpoint is queried with the access token and
                            // openid from the WxModel, so both must be set; the unionid is not
                            // sent here.
                            var getAccessUrl =
                                "https://api.weixin.qq.com/sns/userinfo?access_token=" + mWxModel.access_token + "&openid=" + mWxModel.openid
                            OkUtil.getInstance()?.getOk(getAccessUrl, object : OkUtil.OnNetListener {
                                override fun onSuccess(result: String) {
                                    // An empty body is handled the same as a network error and
                                    // only toasts.
                                    if (TextUtils.isEmpty(result)) {
                                        ToastUtils.show("微信注册异常,请重新尝试~")
                                    } else {
                                        var upWeChatDto: UpWeChatDto =
                                            JsonParseUtils.json2Obj(
                                                result,
                                                UpWeChatDto::class.java
                                            )
                                        // Registers the WeChat profile on the backend; only code
                                        // 200 continues, into the same login used for existing
                                        // accounts, keyed by unionid.
                                        Net.get2.wx2Login(upWeChatDto)
                                            .compose(RxSchedulers.ioToMain<CodeModel>())
                                            .subscribe({ nextStep ->
                                                when (nextStep.code) {
                                                    200 -> {
                                                        login(mContext, mWxModel.unionid)
                                                    }
                                                    else -> {
                                                        showFailTipDialog(nextStep.message, mContext)
                                                    }
                                                }
                                            })
                                    }
                                }

                                override fun onError() {
                                    ToastUtils.show("微信注册异常,请重新尝试~")
                                }
                            })
                        }, "绑定已有账户",
                        { dialog, _ ->
                            dialog!!.dismiss()
                            // All three WeChat identifiers go out under these extra keys, so the
                            // binding screen must read the same key names.
                            val intent = Intent(mContext, BindPhoneActivity::class.java)
                            intent.putExtra("unionid", mWxModel.unionid)
                            intent.putExtra("access_token", mWxModel.access_token)
                            intent.putExtra("openid", mWxModel.openid)
                            mContext.startActivity(intent)
                        })
                }
                702 -> {
                    // The cast throws if mContext is not an AppCompatActivity; the comparison is
                    // on the exact class, so a subclass of LoginActivity takes the confirmation
                    // path.
                    var mClass = (mContext as AppCompatActivity).javaClass
                    var loginClass = LoginActivity::class.java
                    if (mClass == loginClass) {
                        login(mContext, mWxModel.unionid)
                    } else {
                        BaseDialog.unloadAllDialog()
                        SelectDialog.show(mContext, "注册提示", "您的账号已被注册,是否继续登录?", "确定",
                            { dialog, _ ->
                                dialog!!.dismiss()
                                login(mContext, mWxModel.unionid)
                            }, "取消", { dialog, _ -> dialog!!.dismiss() })
                    }
                }
                else -> {
                    // Any other code shows the server's message; the error lambda below shows the
                    // throwable's message, which may be null.
                    showFailTipDialog(nextStep.message, mContext)
                }
            }
        },
            { throwable -> showFailTipDialog(throwable.message, mContext) }
        )
}


/**
 * Posts a JSON object with these two keys; for example unionid abc gives
 * {"accountType":"wechat","unionid":"abc"}.
 */
private fun login(mContext: Activity, mWxNum: String) {
    val jsonObject: Map<String, String> = mapOf(
        "accountType" to "wechat",
        "unionid" to mWxNum
    )
    val requestBody = RequestBody.create(
        MediaType.parse("application/json"),
        Gson().toJson(jsonObject)
    )
    Net.get.login2Wx(requestBody)
        .compose(RxSchedulers.ioToMain())
        .subscribe({ nextStep ->
            BaseDialog.unloadAllDialog()
            when (nextStep.code) {
                200 -> {
                    // The token is stored before loginApp is called, so it is already saved when
                    // the user-info request is issued.
                    AppHelper.setUserToken(nextStep)
                    loginApp(mContext)
                }
                else -> {
                    BaseDialog.unloadAllDialog()
                    showFailTipDialog(nextStep.message, mContext)
                }
            }
        }, { throwable ->
            BaseDialog.unloadAllDialog()
            showFailTipDialog(throwable.message, mContext)
        })
}

/**
 * Second step of login: on 200 it stores the user model, logs into IM and then routes by
 * data.info.
 */
private fun loginApp(mContext: Activity) {
    Net.get.getUserInfo()
        .compose(RxSchedulers.ioToMain())
        .subscribe({ nextStep ->
            BaseDialog.unloadAllDialog()
            when (nextStep.code) {
                200 -> {
                    AppHelper.setUserModel(nextStep)
                    ImHelper.imLogin()
                    jumpIsActivity(mContext, nextStep.data.info)
                }
                else -> {
                    BaseDialog.unloadAllDialog()
                    showFailTipDialog(nextStep.message, mContext)
                }
            }
        }, { throwable ->
            BaseDialog.unloadAllDialog()
            showFailTipDialog(throwable.message, mContext)
        })
}

/**
 * Shared failure display for every network step in this file; mString is null when a throwable
 * carries no message.
 */
fun showFailTipDialog(mString: String?, mContext: Context) {
    TipDialog.show(mContext, mString, 0, 1)
}

/**
 * Maps the info value to the next screen: 0 opens PerfectUserInfoActivity, 1 opens
 * ChooseUserActivity, and 2 or any other value opens MainActivity. The calling activity is not
 * finished.
 */
fun jumpIsActivity(mContext: Activity, mJumpType: Int) {
    var intent: Intent
    when (mJumpType) {
        0 -> {
            //去完成信息
            intent = Intent(mContext, PerfectUserInfoActivity::class.java)
            mContext.startActivity(intent)
        }
        1 -> {
            //去选择用户类型
            intent = Intent(mContext, ChooseUserActivity::class.java)
            mContext.startActivity(intent)
        }
        2 -> {
            intent = Intent(mContext, MainActivity::class.java)
            mContext.startActivity(intent)
        }
        else -> {
            intent = Intent(mContext, MainActivity::class.java)
            mContext.startActivity(intent)
        }
    }
}
