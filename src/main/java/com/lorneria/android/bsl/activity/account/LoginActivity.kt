/*
 * Signs a user in with a phone number plus a password, a phone number plus an SMS code, or a
 * WeChat authorization. Every route first calls checkLogin, which asks the server about the
 * account. On code 1000 or 200 it goes on to pwd, code or loginWx, chosen by an integer type. On
 * 1001 it offers to open registration. Password and code logins finish in login, which saves the
 * token, loads the user profile, signs into IM and moves on to the next screen. The isPwd flag
 * decides what the second field holds and which route the login button takes.
 */
package com.lorneria.android.bsl.activity.account

import android.content.DialogInterface
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.SelectDialog
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.jumpIsActivity
import com.lorneria.android.bsl.file.loginWx
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.CaseBannerModel
import com.lorneria.android.bsl.model.LoginModel
import com.lorneria.android.bsl.model.WxModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.netmodel.UpLoginCheckDto
import com.lorneria.android.bsl.netmodel.UpLoginCodeDto
import com.lorneria.android.bsl.netmodel.UpLoginDto
import com.lorneria.android.bsl.tool.AppManager
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.OkUtil
import com.lorneria.android.bsl.tool.RegexUtils
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.CountdownButton
import com.lorneria.android.bsl.view.LinkView
import com.lorneria.android.bsl.view.PhoneEditText
import com.lorneria.android.bsl.view.dialog.InputViewDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class LoginActivity : BaseActivity() {
    /**
     * Countdown button that requests an SMS code; it is made visible only while the screen is in
     * code mode.
     */
    private lateinit var mCode: CountdownButton
    private lateinit var mEdA: PhoneEditText
    /**
     * Second input field; it holds either the password or the SMS code, depending on isPwd.
     */
    private lateinit var mEdC: EditText
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press never exits.
     */
    private var mExitTime: Long = 0
    private lateinit var mIwxApi: IWXAPI
    private lateinit var mLinkView: LinkView
    private lateinit var mLoginView: TextView
    private lateinit var mUseCode: TextView
    override fun layoutId(): Int = R.layout.activity_login

    /**
     * Puts the second field into password mode so it matches isPwd's initial value of true;
     * changing only one of them would show one mode while submitting the other.
     */
    override fun initData() {
        mEdC.hint = "请输入密码"
        mEdC.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mUseCode.text = "使用验证码登录"
    }

    /**
     * Back must be pressed twice within 2000 ms to close the app. For example, a press at t=10000
     * stores that time and shows a toast; a press at 11500 gives a gap of 1500 and exits, while a
     * press at 12500 gives 2500 and only resets the timer. Returning true consumes the key, so the
     * default handling never simply finishes this activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                mExitTime = System.currentTimeMillis()
                ToastUtils.show("再按一次退出" + getString(R.string.app_name))
            } else {
                AppManager.getAppManager().AppExit()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initView() {
        // The WeChat API is registered here, before the WeChat button handler calls sendReq on it.
        mIwxApi = WXAPIFactory.createWXAPI(this, null)
        mIwxApi.registerApp("YOUR_WX_APP_ID")
        mLinkView = getViewId(R.id.mLinkView) as LinkView
        mLoginView = getViewId(R.id.login) as TextView
        mEdA = getViewId(R.id.ed1) as PhoneEditText
        mEdC = getViewId(R.id.ed2) as EditText
        mCode = getViewId(R.id.code) as CountdownButton
        mUseCode = getViewId(R.id.useCode) as TextView
        // Listeners are attached only after every lateinit view field has been bound, because the
        // handlers read those fields.
        initClick()
    }

    private fun initClick() {

        (getViewId(R.id.close) as ImageView).setOnClickListener {
            finish()
        }
        //切换密码/验证码登录
        mUseCode.setOnClickListener {
            // Clears the field on each switch so that a typed password is not carried into the
            // numeric code field, or the reverse.
            mEdC.setText(null)
            if (isPwd) {
                // 切换为验证码输入模式
                mEdC.hint = getString(R.string.input_phoneCode)
                mEdC.inputType = InputType.TYPE_CLASS_NUMBER
                mUseCode.text = "使用密码登录"
                mCode.visibility()
                isPwd = false
            } else {
                mEdC.hint = getString(R.string.input_pwd)
                mEdC.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                mUseCode.text = "使用验证码登录"
                mCode.invisibility()
                isPwd = true
            }
        }

        //短信
        mCode.setOnClickListener {
            // An empty phone number shows a warning, and a malformed one is rejected by the regex
            // before any request is made.
            val phoneText = mEdA.phoneText
            if (phoneText.isNotEmpty()) {
                if (!RegexUtils.isMobileSimple(mEdA.phoneText)) {
                    showFailTipDialog(getString(R.string.input_phone_fail))
                    return@setOnClickListener
                }
                WaitDialog.show(this@LoginActivity, getString(R.string.getcode))
                // The countdown starts only when the response code is 200, so after a failed
                // request the button can be pressed again at once.
                Net.get.getCode(UpGetCodeDto(code = null, mobile = mEdA.phoneText, type = "login")).compose(RxSchedulers.ioToMain())
                        .subscribe({
                            WaitDialog.dismiss()
                            if (it.code == 200) {
                                mCode.start()
                                showSuccessTipDialog(getString(R.string.code_success))
                            } else {
                                showFailTipDialog(getString(R.string.code_fail))
                            }
                        }, { throwable ->
                            WaitDialog.dismiss()
                            showFailTipDialog(throwable.message)
                        })
            } else {
                showWarnTipDialog(getString(R.string.input_phone))
            }
        }
        //登录

        mLoginView.setOnClickListener {
            // The agreement in mLinkView must be checked before any login request.
            if (!mLinkView.isCheck) {
                showFailTipDialog("请先阅读协议")
                return@setOnClickListener
            }
            if (mEdA.phoneText.isNotEmpty()) {
                if (mEdC.text.toString().isNotEmpty()) {
                    if (!RegexUtils.isMobileSimple(mEdA.phoneText)) {
                        showFailTipDialog(getString(R.string.input_phone_fail))
                        return@setOnClickListener
                    }
                    // A remote config is fetched before each login. If its isCodeShow flag is
                    // true, the InputViewDialog must succeed before login continues; otherwise, or
                    // if the fetch fails, login proceeds at once. Only the dialog path shows the
                    // wait dialog at this point.
                    OkUtil.instance?.getOk("https://cdn.app.example/banner713.json", object : OkUtil.OnNetListener {
                        override fun onSuccess(json: String?) {
                            val parseObject = JsonParseUtils.json2Object(json.toString(), CaseBannerModel::class.java)
                            if (parseObject.isCodeShow) {
                                //显示验证码窗口
                                val inputViewDialog = InputViewDialog(this@LoginActivity)

                                inputViewDialog.setOnClickInterface(object : InputViewDialog.IOnClickInterface {
                                    override fun onSuccess() {

                                            WaitDialog.show(this@LoginActivity, "登录中")
                                        // isPwd picks the route: false means SMS code login and
                                        // true means password login.
                                        if (!isPwd) {
                                            code2Login()
                                        } else {
                                            pwd2Login()
                                        }

                                    }
                                })
                                inputViewDialog.show()
                            } else {
                                if (!isPwd) {
                                    code2Login()
                                } else {
                                    pwd2Login()
                                }
                            }
                        }

                        override fun onError() {
                            if (!isPwd) {
                                code2Login()
                            } else {
                                pwd2Login()
                            }
                        }
                    })
                } else {
                    // With the phone present but the second field empty, the warning shown depends
                    // on whether the field currently expects a code or a password.
                    if (!isPwd) {
                        showWarnTipDialog(getString(R.string.input_phoneCode))
                    } else {
                        showWarnTipDialog(getString(R.string.input_pwd))
                    }
                }
            } else {
                showWarnTipDialog(getString(R.string.input_phone))
            }
        }
        (getViewId(R.id.wx) as ImageView).setOnClickListener {
            if (!mLinkView.isCheck) {
                showFailTipDialog("请先阅读协议")
                return@setOnClickListener
            }
            // The IS_BIND_WX entry is written to storage before the authorization request is sent.
            MkvHelper.encode("IS_BIND_WX", "LoginWx")
            //微信登录
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            // The WeChat result does not come back here; the authorization code arrives later
            // through the event bus in onAcceptWxCode.
            mIwxApi.sendReq(req)

        }
        singleOnclick()
    }


//跳转页面
    private fun singleOnclick() {
        (getViewId(R.id.regTv) as TextView).setOnClickListener {
            // isFastClick drops repeated taps so that a double tap does not start two activities.
            if (isFastClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(this, RegActivity::class.java))
        }
        //协议
        mLinkView.xieYiView.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            startWebActivity("用户协议", "http://share.app.example/service.html", this)
        }
        mLinkView.yinSiView.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            startWebActivity("隐私协议", "http://share.app.example/privacy.html", this)
        }
        (getViewId(R.id.forget) as TextView).setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(this, ForgetActivity::class.java))
        }
    }
    //微信
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAcceptWxCode(mSendBusManger: SendBusManger) {
        // Only events of type WX_LOGIN are handled. The event's t value is the authorization code,
        // which is appended to the token-exchange request.
        if ("WX_LOGIN" == mSendBusManger.type) {
            WaitDialog.show(this, "微信登录中...")
            val mWxUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + mSendBusManger.t + "&grant_type=authorization_code"
            val okhttp = OkUtil.instance
            okhttp?.getOk(mWxUrl, object : OkUtil.OnNetListener {
                override fun onSuccess(result: String?) {
                    // An empty response body is treated like a network error: the wait dialog is
                    // closed and a retry toast is shown.
                    if (TextUtils.isEmpty(result)) {
                        WaitDialog.dismiss()
                        ToastUtils.show("微信登录异常,请重新尝试~")
                    } else {
                        try {
                            // The parsed WxModel goes into the same check flow as the phone
                            // logins; a parse exception is only logged.
                            val mWxModel = JsonParseUtils.json2Obj(result, WxModel::class.java) as WxModel
                            wx2Login(mWxModel)
                        } catch (e: Exception) {
                            Logger.d(e.message)
                        }
                    }

                }
                override fun onError() {
                    WaitDialog.dismiss()
                    ToastUtils.show("微信登录异常,请重新尝试~")
                }
            })
        }
    }

    //====================================  登录  ============================
    //密码登录
    private var isPwd: Boolean = true
    /**
     * Checks the account as a username, prefixing the typed number with +86, and passes type 0 so
     * that success leads to pwd.
     */
    fun pwd2Login() {
        checkLogin(UpLoginCheckDto(accountType = "username", userName = "+86" + mEdA.phoneText), 0, null)
    }

    //验证码登录
    fun code2Login() {
        // The same check with accountType mobile and type 1, so that success leads to code.
        checkLogin(UpLoginCheckDto(accountType = "mobile", userName = "+86" + mEdA.phoneText), 1, null)
    }

    //微信登录
    private fun wx2Login(mWxModel: WxModel) {
        // WeChat accounts are checked by unionid, and the model is passed through because loginWx
        // needs it once the check succeeds.
        checkLogin(UpLoginCheckDto(accountType = "wechat", userName = mWxModel.unionid), 2, mWxModel)
    }

    /**
     * type selects the follow-up: 0 means pwd, 1 means code and 2 means loginWx. mWxModel must be
     * non-null when type is 2. On codes 1000 and 200 the wait dialog is left open, and the
     * follow-up request closes it. Every other code, and any error, closes the dialog and shows
     * the message.
     */
    private fun checkLogin(mBody: UpLoginCheckDto, type: Int, mWxModel: WxModel?) {
        Net.get.checkLogin(mBody)
                .compose(RxSchedulers.ioToMain()).subscribe({
                    when (it.code) {
                        1000 -> {
                            when (type) {
                                0 -> pwd()
                                1 -> code()
                                2 -> loginWx(this, mWxModel!!)
                            }
                        }
                        // 1001 means the account is not registered; instead of logging in, a
                        // dialog offers to open RegActivity.
                        1001 -> {
                            WaitDialog.dismiss()
                            //未注册
                            SelectDialog.show(this, "登录提示", "您还没有注册账号,去注册账号吧!",
                                    "确定", DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                startActivity(Intent(this@LoginActivity, RegActivity::class.java))
                            }, "取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        }
                        200 -> {
                            when (type) {
                                0 -> pwd()
                                1 -> code()
                                2 -> loginWx(this, mWxModel!!)
                            }
                        }
                        else -> {
                            WaitDialog.dismiss()
                            showWarnTipDialog(it.message.toString())
                        }
                    }
                }, {
                    WaitDialog.dismiss()
                    showWarnTipDialog(it.message)
                })
    }

    /**
     * Reads the password from the second field at the time of the call, so it uses whatever the
     * field holds after the check finishes.
     */
    fun pwd() {
        val pwd = mEdC.text.toString()
        // The username sent here is the same +86-prefixed number that checkLogin checked.
        Net.get.login2Pwd(UpLoginDto(password = pwd, username = "+86" + mEdA.phoneText))
                .compose(RxSchedulers.ioToMain()).subscribe({
                    WaitDialog.dismiss()
                    when (it.code) {
                        200 -> {
                            login(it)
                        }
                        else -> showFailTipDialog(it.message)
                    }
                }, {
                    WaitDialog.dismiss()
                    showFailTipDialog(it.message)
                })
    }

    /**
     * Reads the SMS code from the second field and sends it with the +86-prefixed number.
     */
    fun code() {
        val code = mEdC.text.toString()
        Net.get.login2Code(UpLoginCodeDto(code = code, mobile = "+86" + mEdA.phoneText))
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    WaitDialog.dismiss()
                    when (it.code) {
                        200 -> {
                            login(it)
                        }
                        // If the server reports an unregistered number at this stage, the same
                        // registration prompt is offered here as in checkLogin.
                        1001 -> SelectDialog.show(this, "登录提示", "您还没有注册账号,是否立即注册?",
                                "确定", DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            startActivity(Intent(this@LoginActivity, RegActivity::class.java))
                        }, "取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        else -> showFailTipDialog(it.message)
                    }
                }, {
                    WaitDialog.dismiss()
                    showFailTipDialog(it.message)
                })
    }

    /**
     * Saves the login token before issuing getUserInfo. Then, if the profile code is 200, it
     * stores the profile and signs into IM.
     */
    fun login(mModel: LoginModel) {
        AppHelper.setUserToken(mModel)
        Net.get.getUserInfo()
                .compose(RxSchedulers.ioToMain())
                .subscribe {
                    when (it.code) {
                        200 -> {
                            AppHelper.setUserModel(it)
                            ImHelper.imLogin()
                            // When the caller passed isShowClose=true and the profile's info
                            // equals 2, the activity only finishes and returns to the caller. In
                            // every other case, jumpIsActivity routes by info and then the
                            // activity finishes.
                            if (intent.getBooleanExtra("isShowClose", false)) {
                                if (it.data.info == 2) {
                                    finish()
                                } else {
                                    jumpIsActivity(this, it.data.info)
                                    finish()
                                }
                            } else {
                                jumpIsActivity(this, it.data.info)
                                finish()
                            }
                        }
                        else -> showFailTipDialog(it.message)
                    }
                }

    }

}
