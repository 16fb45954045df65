/*
 * Shows a bottom-anchored dialog where the user enters a phone number and an SMS code, then
 * submits them either to bind WeChat or to change the phone number, depending on isWx. bindView
 * looks up the four views, and bindListener wires the countdown button to request a code and the
 * loading button to verify it. A 200 verification result hands off to setData, which posts the
 * number and code as JSON. On success the dialog dismisses after one second and notifies the
 * registered IOnClickInterface. When isWx is true, both buttons first require the entered number,
 * prefixed with "+86", to equal AppHelper.getUserPhone.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import com.flod.loadingbutton.LoadingButton
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseDialog
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.view.CountdownButton
import com.lorneria.android.bsl.view.PhoneEditText
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * isWx picks the endpoint in setData and turns on the check that the entered number matches the
 * logged-in number.
 */
class ShowBindPhoneDialog(val mContext: Context, val isWx: Boolean) : BaseDialog(mContext) {

    /**
     * These lateinit views are assigned only in bindView, so touching them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCountdownButton: CountdownButton
    private lateinit var mEditText: EditText
    private lateinit var mPhoneEditText: PhoneEditText
    private lateinit var mLoadingButton: LoadingButton
    /**
     * Optional callback; when it is null, a successful submit only dismisses the dialog.
     */
    private var mOnClickInterface: IOnClickInterface? = null

    /**
     * The layout uses ed1 for the phone number and ed2 for the SMS code.
     */
    override fun bindView() {
        mLoadingButton = findViewById(R.id.mLoadingButton)
        mCountdownButton = findViewById(R.id.code)
        mPhoneEditText = findViewById(R.id.ed1)
        mEditText = findViewById(R.id.ed2)
    }

    override fun bindListener() {
        // An empty number and a number failing isRightNum get the same toast. A valid number sends
        // a code request with type "auth" and a null code. The countdown starts only on code 200,
        // so a failed request leaves the button clickable for a retry.
        mCountdownButton.setOnClickListener {
            if (mPhoneEditText.phoneText.isNullOrEmpty()) {
                ToastUtils.show("请输入正确的手机号~")
            } else if (mPhoneEditText.isRightNum()) {
                if (isWx) {
                    // The field holds the number without the country code, so "+86" is prepended
                    // before comparing it with the stored login phone.
                    if (AppHelper.getUserPhone != "+86" + mPhoneEditText.phoneText){
                        ToastUtils.show("请输入当前登录的手机号码!")
                        return@setOnClickListener
                    }
                    // Codes are requested through Net.get2, while checkCode and the change calls
                    // in setData go through Net.get.
                    Net.get2.getCode(UpGetCodeDto(code = null, mobile = mPhoneEditText.phoneText,type = "auth"))
                        .compose(RxSchedulers.ioToMain())
                        .subscribe({
                            if (it.code == 200) {
                                mCountdownButton.start()
                                ToastUtils.show("验证码已发送,注意接收~")
                            } else {
                                ToastUtils.show(it.message)
                            }
                        }, {
                            ToastUtils.show("验证码发错失败,请重新尝试~")
                        })
                } else {
                    Net.get2.getCode(UpGetCodeDto(code = null, mobile = mPhoneEditText.phoneText,type = "auth"))
                        .compose(RxSchedulers.ioToMain())
                        .subscribe({
                            if (it.code == 200) {
                                mCountdownButton.start()
                                ToastUtils.show("验证码已发送,注意接收~")
                            } else {
                                ToastUtils.show(it.message)
                            }
                        }, {
                            ToastUtils.show("验证码发错失败,请重新尝试~")
                        })
                }
            } else {
                ToastUtils.show("请输入正确的手机号~")
            }
        }
        // Submit checks the number, then the code field, and starts the loading animation before
        // calling checkCode. A non-200 result or a network error resets the button with
        // complete(false). Only a 200 result moves on to setData, so the button keeps spinning
        // until that second request finishes.
        mLoadingButton.setOnClickListener {
            if (mPhoneEditText.phoneText.isNullOrEmpty()) {
                ToastUtils.show("请输入手机号~")
            } else {
                if (isWx){
                    // The number is checked again here because the phone field can be edited after
                    // a code has been requested.
                    if (AppHelper.getUserPhone != "+86" + mPhoneEditText.phoneText){
                        ToastUtils.show("请输入当前登录的手机号码!")
                        return@setOnClickListener
                    }
                    // Only emptiness is checked locally; whether the code is correct is decided by
                    // checkCode.
                    if (mEditText.text.toString().isEmpty()) {
                        ToastUtils.show("请输入验证码~")
                    } else {
                        mLoadingButton.start()
                        Net.get.checkCode(
                            UpGetCodeDto(
                                code = mEditText.text.toString(),
                                mobile = mPhoneEditText.phoneText,
                                type = "auth"
                            )
                        ).compose(RxSchedulers.ioToMain())
                            .subscribe ({
                                run {
                                    if (it.code == 200) {
                                        setData()
                                    } else {
                                        mLoadingButton.complete(false)
                                        ToastUtils.show("请输入正确的验证码")
                                    }
                                }
                            }, { mLoadingButton.complete(false) })
                    }
                }else{
                    if (mEditText.text.toString().isEmpty()) {
                        ToastUtils.show("请输入验证码~")
                    } else {
                        mLoadingButton.start()
                        Net.get.checkCode(
                            UpGetCodeDto(
                                code = mEditText.text.toString(),
                                mobile = mPhoneEditText.phoneText,
                                type = "auth"
                            )
                        ).compose(RxSchedulers.ioToMain())
                            .subscribe ({
                                run {
                                    if (it.code == 200) {
                                        setData()
                                    } else {
                                        mLoadingButton.complete(false)
                                        ToastUtils.show("请输入正确的验证码")
                                    }
                                }
                            }, { mLoadingButton.complete(false) })
                    }
                }
            }
        }
    }

    /**
     * 绑定微信或更换手机号传递的参数
     */
    private fun setData() {
        // The body carries areaCode fixed to "+86" and the mobile number without the prefix, read
        // from the fields when setData runs.
        val mapOf = mapOf(
            "areaCode" to "+86",
            "code" to mEditText.text.toString(),
            "mobile" to mPhoneEditText.phoneText
        )
        // The map is serialized with Gson and sent as an application/json body.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json"),
            Gson().toJson(mapOf)
        )
        if (isWx) {
            Net.get.changeWx(requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe ({
                    run {
                        if (it.code == 200) {
                            mLoadingButton.complete(true)
                            // The 1000 ms delay lets the button's success state show before the
                            // dialog closes. onComplete fires after dismiss.
                            Handler(Looper.getMainLooper()).postDelayed({
                                dismiss()
                                mOnClickInterface?.onComplete()
                            }, 1000)
                        } else {
                            // On a non-200 result the server's message is shown. A network error
                            // only resets the button, with no toast.
                            ToastUtils.show(it.message)
                            mLoadingButton.complete(false)
                        }
                    }
                }, { mLoadingButton.complete(false) })
        } else {
            Net.get.changePhone(requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe ({
                    run {
                        if (it.code == 200) {
                            mLoadingButton.complete(true)
                            Handler(Looper.getMainLooper()).postDelayed({
                                dismiss()
                                mOnClickInterface?.onComplete()
                            }, 1000)
                        } else {
                            ToastUtils.show(it.message)
                            mLoadingButton.complete(false)
                        }
                    }
                }, { mLoadingButton.complete(false) })
        }
    }

    /**
     * Replaces any earlier callback; pass null to clear it.
     */
    fun setOnClickInterface(onClickInterface: IOnClickInterface?) {
        mOnClickInterface = onClickInterface
    }

    /**
     * Called once a bind or change request returns 200, after the dialog has been dismissed.
     */
    interface IOnClickInterface {
        fun onComplete()
    }

    /**
     * The dialog takes half the screen height, for example 1200 px on a 2400 px tall display, and
     * is anchored to the bottom edge.
     */
    override fun intiAttrs(params: WindowManager.LayoutParams, window: Window, isTransparent: Boolean) {
        super.intiAttrs(params, window, isTransparent)
        params.height = displayMetrics / 2
        params.gravity = Gravity.BOTTOM
    }

    /**
     * A transparent window background, so only the layout's own drawing is visible.
     */
    override fun getBackDrawable(): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        return drawable
    }

    /**
     * Read through ContextUtils' global context rather than mContext, and computed again on every
     * access.
     */
    private val displayMetrics: Int
        get() = ContextUtils.getContext().resources.displayMetrics.heightPixels

    override fun getLayoutId(): Int {
        return R.layout.dialog_show_bindphone
    }
}
