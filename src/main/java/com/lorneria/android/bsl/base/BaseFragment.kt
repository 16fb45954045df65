/*
 * Base for screen fragments: it inflates the subclass layout, calls lazyLoad at most once after
 * the view exists and the fragment is visible, ties event-bus registration to the BindEventBus
 * annotation, and reports page start and end to analytics on resume and pause. Login runs as a
 * chain: showLoginDialog logs out of IM, sdkInit builds the token listener and auth helper, the UI
 * config is built around that helper, and getLoginToken opens the auth page. A returned token goes
 * to getResultWithToken, which saves the login, fetches the user and logs into IM, while a failed
 * token opens LoginActivity instead.
 */
package com.lorneria.android.bsl.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.gyf.immersionbar.components.SimpleImmersionFragment
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.TipDialog
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.alilogin.BaseUIConfig
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.LoginModel
import com.lorneria.android.bsl.model.UserModel2
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.Pager
import com.lorneria.android.bsl.tool.SendBus
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer

abstract class BaseFragment : SimpleImmersionFragment() {
    /**
     * 是否已被加载过一次，第二次就不再去请求数据了
     */
    private var hasLoadData = false

    /**
     * Set in onViewCreated before initView, so a visibility change that arrives before the view
     * exists cannot call lazyLoad early.
     */
    private var isViewPrepare = false

    protected var mRootView: View? = null

    /**
     * Cached by showPagerStatus, so only the target view from the first call is used for the life
     * of the fragment.
     */
    private var mShowPagerView: Pager? = null

    private var mUIConfig: BaseUIConfig? = null

    //登录
    internal var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null

    /**
     * Built in sdkInit and passed to each PhoneNumberAuthHelper.getInstance call, so sdkInit must
     * run before oneKeyLogin.
     */
    private var mTokenResultListener: TokenResultListener? = null

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Inflated with no parent, so the root layout params of the layout are not resolved
        // against the container.
        mRootView = inflater.inflate(getLayoutId(), null)
        return mRootView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only becoming visible is handled, and becoming hidden does not reset hasLoadData.
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (this.javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            SendBus.register(this)
        }
        // Marked ready before initView so that lazyLoadDataIfPrepared, called right after, can
        // fire in the same pass.
        isViewPrepare = true
        initView()
        lazyLoadDataIfPrepared()
    }

    private fun lazyLoadDataIfPrepared() {
        // Both visibility and a created view are needed, and whichever arrives last triggers the
        // load; hasLoadData is never cleared, so a recreated view does not load again.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }

    /**
     * 显示缺省图  空数据 错误 加载
     * @param mTargetView View
     * @return Pager
     */
    fun showPagerStatus(mTargetView: View): Pager {
        if (mShowPagerView == null) {
            // Needs an attached context on the first call; later calls return the cached pager
            // whatever view they pass.
            mShowPagerView = context?.let { Pager.Builder(it, mTargetView).build() }
        }
        return mShowPagerView as Pager
    }

    override fun onDestroy() {
        // Releases every dialog of the dialog library and, for annotated classes, the bus
        // registration made in onViewCreated.
        com.kongzue.dialog.util.BaseDialog.unloadAllDialog()
        if (this.javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            SendBus.unRegister(this)
        }
        super.onDestroy()
    }

    /**
     * 成功提示
     * @param mString String
     */
    fun showSuccessTipDialog(mString: String?) {
        TipDialog.show(context, mString, 0, 2)
    }

    /**
     * 失败提示
     * @param mString String
     */
    fun showFailTipDialog(mString: String?) {
        TipDialog.show(context, mString, 0, 1)
    }

    /**
     * 警告提示
     * @param mString String
     */
    fun showWarnTipDialog(mString: String?) {
        TipDialog.show(context, mString, 0, 0)
    }

    //显示登陆框
    fun showLoginDialog() {
        // IM logout happens first, and only the success path in getResultWithToken calls imLogin
        // again.
        ImHelper.imUnLogin()
        initLogin()
    }

    /**
     * 初始化一键登录
     */
    private fun initLogin() {
        // sdkInit must come first, because it creates both the helper that BaseUIConfig.init
        // receives and the listener that oneKeyLogin passes on.
        sdkInit("YOUR_ALIYUN_AUTH_SDK_SECRET")
        // 根据项目UI需求自行设置授权页面UI，仅供参考
        mUIConfig = BaseUIConfig.init(4, activity, mPhoneNumberAuthHelper)
        oneKeyLogin()
    }


    private fun oneKeyLogin() {
        // Fetched again with the listener set in sdkInit, and the UI config and token request
        // below rely on this helper.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(
                ContextUtils.getContext(),
                mTokenResultListener
        )
        // 检测终端的网络环境是否支持一键登录功能
        mPhoneNumberAuthHelper!!.checkEnvAvailable()
        // 设置授权页的UI
        mUIConfig!!.configAuthPage()
        // 进入授权页，该方法应该在需要拉起授权页时调用
        getLoginToken(5000)
    }


    open fun getLoginToken(timeout: Int) {
        // The wait dialog stays up until one of the listener callbacks in sdkInit dismisses it.
        WaitDialog.show(context, "")
        mPhoneNumberAuthHelper!!.getLoginToken(context, timeout)
    }

    /**
     * 设置认证信息
     */
    open fun sdkInit(secretInfo: String) {
        mTokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                WaitDialog.dismiss()
                try {
                    val ret = TokenRet.fromJson(s)
                    // Any other code leaves the auth page open and the listener attached, and
                    // parse errors are only printed.
                    if ("600000" == ret.code) {//成功
                        getResultWithToken(ret.token)
                        mPhoneNumberAuthHelper?.setAuthListener(null) //此处可以去除回调
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            override fun onTokenFailed(s: String) {
                WaitDialog.dismiss()
                // Failure falls back to the full LoginActivity with isShowClose set, then closes
                // the one-tap page and drops the listener.
                var intent: Intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("isShowClose", true)
                context?.startActivity(intent);
                mPhoneNumberAuthHelper?.quitLoginPage()
                mPhoneNumberAuthHelper?.setAuthListener(null) //此处可以去除回调
            }
        }


        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(
                ContextUtils.getContext(),
                mTokenResultListener
        )
        // 打开调试日志
        mPhoneNumberAuthHelper!!.reporter.setLoggerEnable(true)

        // 设置阿里云认证服务的秘钥
        mPhoneNumberAuthHelper!!.setAuthSDKInfo(secretInfo)

    }

    /**
     * 用一键登录的token登录，再拉取用户信息
     */
    private fun getResultWithToken(token: String) {
        // The two requests run in sequence: the user-info request is made only after the login
        // result from the token exchange has been saved.
        Net.get2.oneKeyLogin(token)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : Consumer<LoginModel> {
                    override fun accept(model: LoginModel) {

                        // A null or non-200 code closes the auth page without a message, and only
                        // 200 continues.
                        if (model?.code != null && model?.code == 200) {
                            AppHelper.setUserToken(model) //保存token

                            Net.get.getUserInfo().compose(RxSchedulers.ioToMain())
                                    .subscribe(object : Consumer<UserModel2> {
                                        override fun accept(model: UserModel2) {
                                            if (model?.code != null && model?.code == 200) {
                                                //保存登陆数据
                                                AppHelper.setUserModel(model)
                                                // The page closes only after the user model is
                                                // saved, and IM login follows.
                                                mPhoneNumberAuthHelper!!.quitLoginPage()
                                                ImHelper.imLogin()
                                            } else {
                                                showFailTipDialog(model?.message)
                                                mPhoneNumberAuthHelper!!.quitLoginPage()
                                            }
                                        }
                                    })
                        } else {
                            mPhoneNumberAuthHelper!!.quitLoginPage()
                        }
                    }
                }, object : Consumer<Throwable> {
                    // Handles errors of the login request by showing a retry toast and closing the
                    // auth page.
                    override fun accept(e: Throwable) {
                        ToastUtils.show("登录失败,请重新尝试~")
                        mPhoneNumberAuthHelper!!.quitLoginPage()
                    }
                })
    }


    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause under the same class name, so each subclass is counted
        // as its own page.
        MobclickAgent.onPageStart(this.javaClass.name) //统计页面
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this.javaClass.name)
    }
}
