/*
 * Drives the register screen, which has two routes: phone number with verification code and
 * password, or WeChat authorization. initView binds the views and wires every click handler. The
 * login button runs a chain of requests: checkCode, then code2Login, then login2Pwd with the same
 * password, then login, which saves the token and user data before leaving the screen. The WeChat
 * button sends an authorization request, and its code returns through the event bus to
 * onAcceptWxCode, which exchanges it for a token and passes the parsed result to loginWx. One
 * WaitDialog spans each chain, and each failure branch shown dismisses it.
 */
package com.lorneria.android.bsl.activity.account

import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.jumpIsActivity
import com.lorneria.android.bsl.file.loginWx
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.LoginModel
import com.lorneria.android.bsl.model.UserModel2
import com.lorneria.android.bsl.model.WxModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.netmodel.UpCode2LoginDto
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.netmodel.UpLoginDto
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.OkUtil
import com.lorneria.android.bsl.tool.RegexUtils
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.view.CountdownButton
import com.lorneria.android.bsl.view.LinkView
import com.lorneria.android.bsl.view.PhoneEditText
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 注册页面
 */
@BindEventBus
class RegActivity : BaseActivity() {
    private lateinit var mCloseIv: ImageView
    /**
     * Created and registered in initView, and used only by the WeChat click handler.
     */
    private lateinit var mIwxApi: IWXAPI
    /**
     * Every check and request reads phoneText, never the raw EditText text.
     */
    lateinit var mEditAccount: PhoneEditText
    lateinit var mEditCode: EditText
    lateinit var mEditPassWord: EditText
    /**
     * start() is called only after a code request returns 200, so a failed request never begins
     * the countdown.
     */
    lateinit var mGetCode: CountdownButton
    /**
     * isCheck gates both the login button and the WeChat button, and its two link views open the
     * agreement pages.
     */
    lateinit var mLinkView: LinkView
    private lateinit var WX: ImageView
    override fun layoutId(): Int {
        return R.layout.activity_reg
    }

    override fun initView() {
        // The app is registered right after the API object is created, before any sendReq can run.
        mIwxApi = WXAPIFactory.createWXAPI(this, null)
        mIwxApi.registerApp("YOUR_WX_APP_ID")
        mCloseIv = getViewId(R.id.close) as ImageView
        mEditAccount = getViewId(R.id.account) as PhoneEditText
        mEditPassWord = getViewId(R.id.pwd) as EditText
        mEditCode = getViewId(R.id.code) as EditText
        mGetCode = getViewId(R.id.code1) as CountdownButton
        WX = getViewId(R.id.wx) as ImageView
        mLinkView = getViewId(R.id.mLinkView) as LinkView
        mCloseIv.setOnClickListener { finish() }
        (getViewId(R.id.regTv) as TextView).setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
        getCode()
        checkCodeLogin()
      WX.setOnClickListener {
          // Without the agreement box ticked, a fail dialog is shown and no authorization request
          // is sent.
          if (!mLinkView.isCheck) {
              showFailTipDialog("请先阅读协议")
              return@setOnClickListener
          }
          // Stores RegWx under IS_BIND_WX before the request goes out; nothing in this activity
          // reads it back.
          MkvHelper.encode("IS_BIND_WX", "RegWx")
          val req = SendAuth.Req()
          req.scope = "snsapi_userinfo"
          req.state = "wechat_sdk_demo_test"
          mIwxApi.sendReq(req)
      }
        mLinkView.xieYiView.setOnClickListener {
            // isFastClick drops rapid repeat taps, so one burst of taps opens only one web page.
            if (!isFastClick())
                startWebActivity("用户协议", "http://share.example/service.html", this)
        }
        mLinkView.yinSiView.setOnClickListener {
            if (!isFastClick())
                startWebActivity("隐私协议", "http://share.example/privacy.html", this)
        }
    }

    /**
     * Wires the login button. The checks run in a fixed order: agreement, then phone, code and
     * password must be non-empty, each with its own warning, and only then the phone format. So an
     * empty code with a malformed phone shows the code warning first.
     */
    private fun checkCodeLogin() {
        (getViewId(R.id.login) as TextView).setOnClickListener {
            if (!mLinkView.isCheck) {
                showFailTipDialog("请先阅读协议")
                return@setOnClickListener
            }
            if (mEditAccount.phoneText.isNotEmpty()) {
                if (mEditCode.text.toString().isNotEmpty()) {
                    if (mEditPassWord.text.toString().isNotEmpty()) {
                        if (!RegexUtils.isMobileSimple(mEditAccount.phoneText)) {
                            showFailTipDialog(getString(R.string.input_phone_fail))
                        } else {
                            // The dialog is not dismissed on success here; it stays up through
                            // code2Login and login2Pwd.
                            WaitDialog.show(this, "登录中")
                            Net.get.checkCode(UpGetCodeDto(mobile = mEditAccount.phoneText, type = "register", code = mEditCode.text.toString()))
                                .compose(RxSchedulers.ioToMain())
                                .subscribe(object : Consumer<CodeModel> {
                                    override fun accept(model: CodeModel) {
                                        // Only code 200 moves on to code2Login; any other code
                                        // dismisses the dialog and asks for a correct code.
                                        if (model.code == 200) {
                                            code2Login()
                                        } else {
                                            WaitDialog.dismiss()
                                            showFailTipDialog("请输入正确的验证码")
                                        }
                                    }
                                }, object : Consumer<Throwable> {
                                    override fun accept(e: Throwable) {
                                        WaitDialog.dismiss()
                                        showFailTipDialog(e.message)
                                    }
                                })
                        }
                    } else {
                        showWarnTipDialog(getString(R.string.input_pwd))
                    }
                } else {
                    showWarnTipDialog(getString(R.string.input_phoneCode))
                }
            } else {
                showWarnTipDialog(getString(R.string.input_phone))
            }
        }
    }

    /**
     * Delivered on the main thread, so the dialog and toast calls below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAcceptWxCode(mSendBusManger: SendBusManger) {
        // Only the WX_REG type is handled; events of any other type fall through and do nothing.
        when (mSendBusManger.type) {
            "WX_REG" -> {
                WaitDialog.show(this, "微信登录中...")
                // mSendBusManger.t is placed in the code query parameter of the access-token
                // exchange.
                val uel = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=${mSendBusManger.t}&grant_type=authorization_code"
                OkUtil.getInstance()?.getOk(uel, object : OkUtil.OnNetListener {
                    override fun onSuccess(result: String?) {
                        // Both a null and an empty body count as failure, which dismisses the
                        // dialog and shows a toast.
                        if (TextUtils.isEmpty(result)) {
                            WaitDialog.dismiss()
                            ToastUtils.show("微信登录异常,请重新尝试~")
                        } else {
                            val mModel = JsonParseUtils.json2Obj(result, WxModel::class.java)
                            // The dialog is not dismissed here; the parsed WxModel and the open
                            // dialog both pass to loginWx.
                            loginWx(this@RegActivity, mModel)
                        }
                    }

                    override fun onError() {
                        WaitDialog.dismiss()
                        ToastUtils.show("微信登录异常,请重新尝试~")
                    }
                })
            }
        }
    }

    /**
     * Sends the code, phone and password to code2Login. On 200 it signs in through login2Pwd with
     * the same password and hands a 200 result to login. A non-200 code or an error at either step
     * dismisses the dialog and shows a message.
     */
    internal fun code2Login() {
        Net.get.code2Login(UpCode2LoginDto(code = mEditCode.text.toString(), mobile = mEditAccount.phoneText, password = mEditPassWord.text.toString()))
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<CodeModel> {
                override fun accept(model: CodeModel) {
                    if (model.code == 200) {
                        // The username gets a fixed +86 prefix, so phoneText 13800138000 is sent
                        // as +8613800138000.
                        val upLogin = UpLoginDto(password = mEditPassWord.text.toString(), username = "+86" + mEditAccount.phoneText)
                        Net.get.login2Pwd(upLogin)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(object : Consumer<LoginModel> {
                                override fun accept(model: LoginModel) {
                                    // The dialog is dismissed before the branch, so login runs
                                    // with it already closed.
                                    WaitDialog.dismiss()
                                    when (model.code) {
                                        200 -> {
                                            login(model)
                                        }
                                        else -> showFailTipDialog(model.message)
                                    }
                                }
                            }, object : Consumer<Throwable> {
                                override fun accept(e: Throwable) {
                                    WaitDialog.dismiss()
                                    showFailTipDialog(e.message)
                                }
                            })
                    } else {
                        WaitDialog.dismiss()
                        showFailTipDialog(model.message)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    WaitDialog.dismiss()
                    showFailTipDialog(e.message)
                }
            })
    }

    /**
     * Wires the get-code button. An empty phone gives a warning and a malformed one a fail dialog;
     * only a valid phone sends a register-type request. The countdown starts only on a 200 reply.
     */
    private fun getCode() {
        mGetCode.setOnClickListener {
            if (mEditAccount.phoneText.isNotEmpty()) {
                if (!RegexUtils.isMobileSimple(mEditAccount.phoneText)) {
                    showFailTipDialog(getString(R.string.input_phone_fail))
                } else {
                    WaitDialog.show(this, getString(R.string.getcode))
                    // No code exists yet when requesting one, so code is null here, while
                    // checkCode sends the typed code.
                    Net.get.getCode(UpGetCodeDto(code = null, mobile = mEditAccount.phoneText, type = "register"))
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(object : Consumer<CodeModel> {
                            override fun accept(model: CodeModel) {
                                WaitDialog.dismiss()
                                if (model.code == 200) {
                                    mGetCode.start()
                                    showSuccessTipDialog(getString(R.string.code_success))
                                } else {
                                    showFailTipDialog(getString(R.string.code_fail))
                                }
                            }
                        }, object : io.reactivex.functions.Consumer<Throwable> {
                            override fun accept(e: Throwable) {
                                WaitDialog.dismiss()
                               showFailTipDialog(e.message)
                            }
                        })
                }
            } else {
                showWarnTipDialog(getString(R.string.input_phone))
            }
        }
    }

    /**
     * Saves the token from the login result first, then fetches user info. On 200 it saves the
     * user model, runs ImHelper.imLogin and picks where to go next. Any other code shows the
     * server message. Only a success consumer is passed to subscribe.
     */
    internal fun login(mModel: LoginModel) {
        AppHelper.setUserToken(mModel)
        Net.get.getUserInfo().compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<UserModel2> {
                override fun accept(model: UserModel2) {
                    WaitDialog.dismiss()
                    when (model.code) {
                        200 -> {
                            AppHelper.setUserModel(model)
                            ImHelper.imLogin()
                            // With the isShowClose extra true and info 2, the screen just
                            // finishes. With info 1, or with the extra missing, jumpIsActivity
                            // receives info and then this screen finishes.
                            if (intent.getBooleanExtra("isShowClose", false)) {
                                if (model.data.info == 2) {
                                    finish()
                                } else {
                                    jumpIsActivity(this@RegActivity, model.data.info)
                                    finish()
                                }
                            } else {
                                jumpIsActivity(this@RegActivity, model.data.info)
                                finish()
                            }
                        }
                        else -> {
                            WaitDialog.dismiss()
                            showFailTipDialog(model.message)
                        }
                    }
                }
            })
    }

    /**
     * Left empty; all setup happens in initView.
     */
    override fun initData() {

    }
}
