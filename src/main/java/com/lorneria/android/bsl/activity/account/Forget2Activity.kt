/*
 * Second step of password recovery. It shows where the SMS code was sent and the account nickname
 * passed in by the first step, and starts the resend countdown right away. The user can then
 * resend the code or submit it. Submitting calls checkCode with the entered code, the phone and
 * type auth; a 200 reply opens SetPwdActivity and carries the pwd extra forward unchanged, and any
 * other reply shows an error dialog. initData reads views that initView assigns, so initView must
 * run first.
 */
package com.lorneria.android.bsl.activity.account

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.hutool.core.codec.Base64
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.view.CountdownButton

class Forget2Activity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_forget2
    }

    /**
     * Countdown button that also serves as the resend trigger.
     */
    lateinit var mGetCode: CountdownButton
    private lateinit var mTextView1: TextView
    private lateinit var mTextView2: TextView
    private lateinit var mTitle: TitleBar
    /**
     * Nickname as received, still Base64 encoded.
     */
    private var mName: String? = null
    lateinit var mCodeEd: EditText
    /**
     * Phone number without the +86 prefix, exactly as the first step passed it.
     */
    var mUserPhone: String? = null


    override fun initData() {
        mName = intent.getStringExtra("name")
        mUserPhone = intent.getStringExtra("phone")
        mTextView1.text = "验证码已发送到" + mUserPhone
        // The nickname extra is Base64 decoded before display; the first step passes the server's
        // nickName field through unchanged.
        mTextView2.text = "昵称:" + Base64.decodeStr(mName)
        // Starts the countdown because the first step has already requested a code.
        mGetCode.start()
    }

    override fun initView() {
        mTitle = getViewId(R.id.title)
        mTextView1 = getViewId(R.id.tv1)
        mTextView2 = getViewId(R.id.tv2)
        mGetCode = getViewId(R.id.code)
        mCodeEd = getViewId(R.id.mCodeEd)

        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }
        })
        mTitle.title = "忘记密码"
        mGetCode.setOnClickListener {

            // Resends with code set to null. The reply restarts the countdown only on 200; any
            // other code shows a failure dialog.
            Net.get.getCode(
                UpGetCodeDto(
                    code = null,
                    mobile = mUserPhone + "",
                    type = "auth"
                )
            )
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    WaitDialog.dismiss()
                    if (it.code == 200) {

                        mGetCode.start()
                    } else {
                        showFailTipDialog(getString(R.string.code_fail))
                    }
                }, { throwable ->
                    WaitDialog.dismiss()
                    showFailTipDialog(throwable.message)
                })
        }
        getViewId<TextView>(R.id.login).setOnClickListener {

            // An empty code never reaches the server; a warning dialog is shown instead.
            if (mCodeEd.text.toString().isNotEmpty()) {
                WaitDialog.show(this@Forget2Activity, "加载中")
                Net.get.checkCode(
                    UpGetCodeDto(
                        code = mCodeEd.text.toString(), // 验证码
                        mobile = mUserPhone + "",
                        type = "auth"
                    )
                )
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({
                        WaitDialog.dismiss()
                        if (it.code == 200) {
                            val intent = Intent(this@Forget2Activity, SetPwdActivity::class.java)
                            // getIntent is needed here because the local val intent hides the
                            // activity's own intent.
                            intent.putExtra("pwd", getIntent().getStringExtra("pwd"))
                            startActivity(intent)

                        } else {
                            showFailTipDialog("请输入正确的验证码")
                        }
                    }, { throwable ->
                        WaitDialog.dismiss()
                        showFailTipDialog(throwable.message)
                    })
            } else {
                showWarnTipDialog(getString(R.string.input_phoneCode))
            }
        }


    }


}
