/*
 * Links a WeChat identity, passed in through intent extras, to a mainland phone number verified by
 * SMS code, then logs the user in. The code button calls checkBind(), whose result code makes
 * showSelectDialog() either request an SMS code (200) or offer WeChat registration instead
 * (701/702). The login button verifies the code, fetches the WeChat profile, binds it with the
 * "+86" number, and then runs login() followed by loginApp(). The three identifiers read in
 * initData() feed the profile request and login(), and a wait dialog stays open across the nested
 * callbacks until one of them calls BaseDialog.unloadAllDialog().
 */
package com.lorneria.android.bsl.activity

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v2.SelectDialog
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.jumpIsActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.netmodel.UpWeChatDto
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.OkUtil
import com.lorneria.android.bsl.view.CountdownButton
import com.lorneria.android.bsl.view.PhoneEditText

import okhttp3.MediaType
import okhttp3.RequestBody

class BindPhoneActivity : BaseActivity() {


    /**
     * Read from the "unionid" extra and sent as the account key in login(); this is the only place
     * it is used.
     */
    private var mUnionId: String? = null
     /**
      * Appended unencoded to the WeChat userinfo query; if the extra was missing, Kotlin string
      * concatenation inserts the text "null".
      */
     var mAccessToken: String? = null
     var mOpenid: String? = null
    /**
     * Its start() countdown runs only after the code request succeeds, so a failed request leaves
     * the button usable.
     */
    private lateinit var mGetCode: CountdownButton
     lateinit var mEditCode: EditText
     lateinit var mEditAccount: PhoneEditText

    override fun layoutId(): Int {
        return R.layout.activity_bindphone
    }

    override fun initData() {
        mUnionId = intent.getStringExtra("unionid")
        mAccessToken = intent.getStringExtra("access_token")
        mOpenid = intent.getStringExtra("openid")

    }

    override fun initView() {
        mEditAccount = getViewId(R.id.ed1)
        mEditCode = getViewId(R.id.ed2)
        mGetCode = getViewId(R.id.code)
        // This only checks that the number is non-empty; whether a code is actually sent is
        // decided by the server reply in checkBind().
        mGetCode.setOnClickListener {
            if(mEditAccount.phoneText.isNullOrEmpty()){
                ToastUtils.show("请输入手机号~")
            }else {
                checkBind()
            }
        }
        val mLogin: TextView = getViewId(R.id.login)
        mLogin.setOnClickListener {

            if(mEditAccount.phoneText.isNullOrEmpty()){
                ToastUtils.show("请输入手机号~")
                return@setOnClickListener
            }
            // The raw text is checked, so a code made only of spaces passes here and is left for
            // the server to reject.
            if(mEditCode.text.toString().isEmpty()){
                ToastUtils.show("请输入验证码~")
                return@setOnClickListener
            }
            // The dialog stays open across the whole chain of verify code, fetch profile, wxBind,
            // login and loginApp, and is closed by whichever step ends it.
            WaitDialog.show(this, "校验中")

            // The type is "auth", the same as the getCode request in showSelectDialog(), so the
            // code is checked against the one that was sent.
            Net.get.checkCode(UpGetCodeDto(code = mEditCode.text.toString(), mobile = mEditAccount.phoneText, type = "auth"))
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    if (it.code == 200) {
                        val url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + mAccessToken + "&openid=" + mOpenid
                        OkUtil.instance?.getOk(url, object :
                            OkUtil.OnNetListener{
                            override fun onSuccess(result: String?) {
                                if (TextUtils.isEmpty(result)) {
                                    BaseDialog.unloadAllDialog()
                                    ToastUtils.show("微信注册异常,请重新尝试~")
                                } else {
                                    val dto =
                                        JsonParseUtils.json2Obj(result, UpWeChatDto::class.java)

                                    // Falls back to mUserLogoString when the profile has no
                                    // avatar.
                                    if (dto.headimgurl.isNullOrEmpty()) {
                                        dto.headimgurl = mUserLogoString
                                    }
                                    // The bind request needs the international form, e.g.
                                    // phoneText "13800000000" becomes "+8613800000000";
                                    // checkBind() uses the same prefix.
                                    dto.mobile = "+86${mEditAccount.phoneText}"
                                    // On success login() takes over, and it closes the wait dialog
                                    // on either outcome.
                                    Net.get2.wxBind(dto).compose(RxSchedulers.ioToMain())
                                        .subscribe({
                                            if (it.code == 200) {
                                                login()
                                            } else {
                                                BaseDialog.unloadAllDialog()
                                                showFailTipDialog(it.message)
                                            }
                                        }, {
                                            BaseDialog.unloadAllDialog()
                                            showFailTipDialog(it.message)
                                        })
                                }
                            }

                            // Called when the profile request itself fails, as opposed to
                            // succeeding with an empty body.
                            override fun onError() {
                                BaseDialog.unloadAllDialog()
                                ToastUtils.show("微信注册异常,请重新尝试~")
                            }
                        })


                    } else {
                        BaseDialog.unloadAllDialog()
                        showFailTipDialog(it.message)
                    }
                }, {
                    BaseDialog.unloadAllDialog()
                    showFailTipDialog(it.message)
                })

        }
    }

     /**
      * Shared by the bind path and the registration path in showSelectDialog(); it runs only after
      * the server has linked the unionid to an account.
      */
     fun login() {
        val requestBody: RequestBody

        val mMap: MutableMap<String, String?> = mutableMapOf()
        mMap["accountType"] = "wechat"
        mMap["unionid"] = mUnionId
        val mGson = Gson()
        val str = mGson.toJson(mMap)
        // The body is a JSON object with accountType "wechat" and the unionid read in initData().
        requestBody = RequestBody.create(MediaType.parse("application/json"), str)
        Net.get.login2Wx(requestBody).compose(RxSchedulers.ioToMain())
            .subscribe({
                BaseDialog.unloadAllDialog()
                if (it.code == 200) {
                    // The token is stored before loginApp() requests the user info.
                    AppHelper.setUserToken(it)
                    loginApp()
                } else {
                    showFailTipDialog(it.message)
                }
            }, {
                BaseDialog.unloadAllDialog()
                showFailTipDialog(it.message)
            })
    }

    private fun loginApp() {
        Net.get.getUserInfo()
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                BaseDialog.unloadAllDialog()
                if (it.code == 200) {
                    AppHelper.setUserModel(it)
                    // it.data.info is passed to jumpIsActivity, which picks the next screen.
                    jumpIsActivity(this, it.data.info)
                } else {
                    BaseDialog.unloadAllDialog()
                    showFailTipDialog(it.message)
                }
            })
    }

    private fun checkBind() {
        // The server's result code, not the response data, drives the follow-up in
        // showSelectDialog().
        Net.get2.checkBind("+86"+mEditAccount.phoneText).compose(RxSchedulers.ioToMain())
            .subscribe({
                showSelectDialog(it!!.code)
            })
    }

    // 200: the number can be bound, so a code is sent; 701/702: offer registering via WeChat instead
    private fun showSelectDialog(mType: Int) {
        // The value "1" means no dialog is shown. For example, 200 fires the code request and
        // yields "1", so nothing is shown; 701 yields the "account does not exist" message; any
        // unlisted code also yields "1" and is dropped silently.
        val meg: String = when (mType) {
            200 -> {
                // The request is fired from inside the when branch and completes asynchronously,
                // after the dialog decision below has already been made.
                Net.get.getCode(
                    UpGetCodeDto(
                        code = null,
                        type = "auth",
                        mobile = mEditAccount.phoneText
                    )
                ).compose(RxSchedulers.ioToMain())
                    .subscribe({
                        if (it.code == 200) {
                            mGetCode.start()
                            showSuccessTipDialog(getString(R.string.code_success))
                        } else {
                            showFailTipDialog(getString(R.string.code_fail))
                        }
                    }, {
                        showFailTipDialog(it.message)
                    })
                "1"
            }
            701 -> {
                "该账户不存在,请重新输入"
            }
            702 -> {
                " 该账户已经绑定微信登录,请重新输入"
            }

            else -> "1"
        }

        // This is the positive button label. It is read only when meg is not "1", that is for 701
        // or 702, and both give the same label.
        val postCode: String = if (mType == 200) {
            "1"
        } else if (mType == 702) {
            "注册微信"
        } else if (mType == 701) {
            "注册微信"
        } else {
            "1"
        }

        // Only 701 and 702 reach the dialog, and both offer to register with WeChat instead of
        // binding this number.
        if (meg != "1") {
            SelectDialog.show(
                this,
                "绑定提示",
                meg,
                postCode,
                { dialog, _ ->
                    dialog.dismiss()
                    // The positive button skips phone verification: it fetches the WeChat profile,
                    // registers it through wx2Login, and then logs in with the unionid.
                    WaitDialog.show(this, "登录中...")
                    val url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + mAccessToken + "&openid=" + mOpenid
                    OkUtil.instance?.getOk(url, object :
                        OkUtil.OnNetListener{
                        override fun onSuccess(result: String?) {
                            if (TextUtils.isEmpty(result)) {
                                BaseDialog.unloadAllDialog()
                                ToastUtils.show("微信注册异常,请重新尝试~")
                            } else {
                                val dto =
                                    JsonParseUtils.json2Obj(result, UpWeChatDto::class.java)
                                // Unlike the bind path, no avatar fallback or mobile number is
                                // added to the profile before it is sent.
                                Net.get2.wx2Login(dto).compose(RxSchedulers.ioToMain())
                                    .subscribe({
                                        BaseDialog.unloadAllDialog()
                                        if (it.code == 200) {
                                            login()
                                        } else {
                                            showFailTipDialog(it.message)
                                        }
                                    }, {
                                        BaseDialog.unloadAllDialog()
                                        showFailTipDialog(it.message)
                                    })
                            }
                        }

                        // The same toast is shown as for an empty body, so the user sees no
                        // difference between the two failures.
                        override fun onError() {
                            BaseDialog.unloadAllDialog()
                            ToastUtils.show("微信注册异常,请重新尝试~")
                        }
                    })

                },
                "重新输入",
                { dialog, _ -> dialog.dismiss() })
        }

    }


}
