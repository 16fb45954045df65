/*
 * Gives every screen the same start-up order: register with the activity manager, set the layout
 * from layoutId, register on the event bus when the class has @BindEventBus, then call initView
 * and initData; onDestroy undoes these steps. Subclasses can also use helpers for a status pager,
 * tip dialogs, visibility, web pages and the storage-and-camera permission. showLoginDialog runs
 * the one-key phone login: sdkInit sets up the token listener and the SDK, the token is requested,
 * and getResultWithToken trades it for the app's login and user info, closing the auth page
 * whatever the exchange returns.
 */
package com.lorneria.android.bsl.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.TipDialog
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.activity.WebActivity
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.alilogin.BaseUIConfig
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.LoginModel
import com.lorneria.android.bsl.model.UserModel2
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.AppManager
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.Pager
import com.lorneria.android.bsl.tool.Picture
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.asColor
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer

/**
 * Base of the app's screens: layoutId, then initView and initData after the content is set; status
 * pages, tip dialogs, event-bus registration, one-key login and the picture permission, as
 * BaseFragment has them for fragments.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built on the first showPagerStatus call and reused afterwards.
     */
    private var mShowPagerView: Pager? = null

    /**
     * Page style for the one-key login, set by showLoginDialog.
     */
    private var mUIConfig: BaseUIConfig? = null

    //登录
    internal var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null

    /**
     * Kept in a field so the listener created in sdkInit is the one handed to the auth helper.
     */
    private var mTokenResultListener: TokenResultListener? = null

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getAppManager().addActivity(this)
        // The content is set before initView so getViewId finds the layout's views. The bus is
        // registered before initView and initData so events they cause reach this screen.
        setContentView(layoutId())
        if (this.javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            SendBus.register(this)
        }
        initView()
        initData()
    }

    fun <T : View> getViewId(@IdRes id: Int): T = findViewById(id)

    /**
     * 显示缺省图  空数据 错误 加载; built once, as in BaseFragment.
     */
    fun showPagerStatus(mTargetView: View): Pager {
        // Built for the first target view only; a later call with another view returns the same
        // pager, still bound to the first view.
        if (mShowPagerView == null) {
            mShowPagerView = Pager.Builder(this, mTargetView).build()
        }
        return mShowPagerView as Pager
    }

    fun showSuccessTipDialog(mString: String?) {
        TipDialog.show(this, mString, 0, 2)
    }

    fun showFailTipDialog(mString: String?) {
        TipDialog.show(this, mString, 0, 1)
    }

    fun showWarnTipDialog(mString: String?) {
        TipDialog.show(this, mString, 0, 0)
    }

    fun gone(v: View?) {
        v?.gone()
    }

    fun visibility(v: View?) {
        v?.visibility()
    }

    fun invisibility(v: View?) {
        v?.invisibility()
    }

    fun asColor(@ColorRes id: Int): Int = id.asColor()

    /**
     * Starts the web screen from the given context, not from this activity; the title goes in TYPE
     * and the address in TYPE_URL.
     */
    fun startWebActivity(mTitle: String, mUrl: String, mContext: Context) {
        val intent = Intent(mContext, WebActivity::class.java)
        intent.putExtra("TYPE", mTitle)
        intent.putExtra("TYPE_URL", mUrl)
        mContext.startActivity(intent)
    }

    /**
     * Read and write storage; checkPermission adds the camera to these.
     */
    fun getPerms(): Array<String> =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Storage and camera, then the avatar picker (request 100).
     */
    fun checkPermission() {
        // The avatar picker opens only when every requested permission is granted, so a partial
        // grant does nothing. After a permanent denial the app's permission settings page opens
        // instead.
        XXPermissions.with(this)
            .permission(*getPerms(), Manifest.permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    if (all) {
                        Picture.goImgToHeaderLogo(this@BaseActivity)
                    }
                }

                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                    if (never) {
                        ToastUtils.show("请在设置中打开存储和相机权限")
                        XXPermissions.startPermissionActivity(this@BaseActivity, permissions)
                    } else {
                        ToastUtils.show("需要存储和相机权限才能选择图片")
                    }
                }
            })
    }

    //显示登陆框
    fun showLoginDialog() {
        // Chat is logged out before the one-key login starts.
        ImHelper.imUnLogin()
        sdkInit("YOUR_ALIYUN_AUTH_SDK_SECRET")
        mUIConfig = BaseUIConfig.init(4, this, mPhoneNumberAuthHelper)
        // Fetches the helper again with the listener sdkInit just made. It then checks the
        // environment and applies the page style before asking for a token with a 5000 ms timeout.
        // The wait dialog stays up until a token callback dismisses it.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(ContextUtils.getContext(), mTokenResultListener)
        mPhoneNumberAuthHelper!!.checkEnvAvailable()
        mUIConfig!!.configAuthPage()
        WaitDialog.show(this, "")
        mPhoneNumberAuthHelper!!.getLoginToken(this, 5000)
    }

    private fun sdkInit(secretInfo: String) {
        mTokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                WaitDialog.dismiss()
                try {
                    val ret = TokenRet.fromJson(s)
                    // Only a TokenRet with code "600000" goes on to the token exchange; any other
                    // code just leaves the wait dialog closed. Once the exchange starts, the auth
                    // listener is cleared.
                    if ("600000" == ret.code) {
                        getResultWithToken(ret.token)
                        mPhoneNumberAuthHelper?.setAuthListener(null)
                    }
                } catch (e: Exception) {
                    // A result that fails to parse is printed and otherwise ignored.
                    e.printStackTrace()
                }
            }

            override fun onTokenFailed(s: String) {
                // On failure the user falls back to the login screen, shown with a close button,
                // and the auth page is closed.
                WaitDialog.dismiss()
                val intent = Intent(this@BaseActivity, LoginActivity::class.java)
                intent.putExtra("isShowClose", true)
                startActivity(intent)
                mPhoneNumberAuthHelper?.quitLoginPage()
                mPhoneNumberAuthHelper?.setAuthListener(null)
            }
        }
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(ContextUtils.getContext(), mTokenResultListener)
        // Logging and the SDK info are set on the helper before showLoginDialog asks for a token.
        mPhoneNumberAuthHelper!!.reporter.setLoggerEnable(true)
        mPhoneNumberAuthHelper!!.setAuthSDKInfo(secretInfo)
    }

    private fun getResultWithToken(token: String) {
        // Two chained requests: the one-key token is traded for a login, and only when that
        // returns code 200 is the user info fetched.
        Net.get2.oneKeyLogin(token)
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer<LoginModel> { model ->
                if (model?.code == 200) {
                    // The login token is stored before getUserInfo runs. On code 200 the user is
                    // stored and chat logs in; otherwise the server message is shown in a fail
                    // tip.
                    AppHelper.setUserToken(model)
                    Net.get.getUserInfo().compose(RxSchedulers.ioToMain())
                        .subscribe(Consumer<UserModel2> { user ->
                            if (user?.code == 200) {
                                AppHelper.setUserModel(user)
                                ImHelper.imLogin()
                            } else {
                                showFailTipDialog(user?.message)
                            }
                            // Every branch of the exchange, including both error handlers, ends by
                            // closing the auth page.
                            mPhoneNumberAuthHelper!!.quitLoginPage()
                        }, Consumer<Throwable> {
                            mPhoneNumberAuthHelper!!.quitLoginPage()
                        })
                } else {
                    mPhoneNumberAuthHelper!!.quitLoginPage()
                }
            }, Consumer<Throwable> {
                ToastUtils.show("登录失败,请重新尝试~")
                mPhoneNumberAuthHelper!!.quitLoginPage()
            })
    }

    override fun onResume() {
        super.onResume()
        // Page start and end are reported under the class name, one pair for each resume and
        // pause.
        MobclickAgent.onPageStart(this.javaClass.name)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this.javaClass.name)
    }

    override fun onDestroy() {
        // Dialogs are unloaded, then the bus is unregistered under the same annotation check as in
        // onCreate, and the activity leaves the manager last.
        com.kongzue.dialog.util.BaseDialog.unloadAllDialog()
        if (this.javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            SendBus.unRegister(this)
        }
        AppManager.getAppManager().removeActivity(this)
        super.onDestroy()
    }
}
