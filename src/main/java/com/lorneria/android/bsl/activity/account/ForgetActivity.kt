/*
 * First step of password recovery. The user types a phone number, which is checked for format and,
 * if someone is logged in, against the logged-in number. The number is then looked up on the
 * server and the returned user and role ids are saved. Next, a code of type auth is requested.
 * Only on a 200 reply does Forget2Activity open, receiving the nickname, the bare number and the
 * incoming pwd extra.
 */
package com.lorneria.android.bsl.activity.account

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.RegexUtils
import com.lorneria.android.bsl.view.PhoneEditText

class ForgetActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_forget
    }

    private lateinit var mTitle: TitleBar
    override fun initView() {

        mTitle = getViewId(R.id.title)

        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }
        })

        getViewId<TextView>(R.id.login).setOnClickListener {
            setCode()
        }

    }

    private fun setCode() {
        // The number as typed, without a country code.
        val messageText = getViewId<PhoneEditText>(R.id.byPhoneText).phoneText
        if (messageText.isNotEmpty()) {
            if (!RegexUtils.isMobileSimple(messageText)) {
                showFailTipDialog(getString(R.string.input_phone_fail))
                return
            }

            // The stored phone carries the +86 prefix, so the typed number gets it added before
            // comparing; for example, typed 13800000000 must equal +8613800000000.
            if (AppHelper.isLogin() && AppHelper.getUserPhone != "+86$messageText") {
                ToastUtils.show("请输入当前登录的手机号码")
                return
            }

            // The dialog stays up through both requests. It is dismissed only in the inner
            // callbacks or when the lookup itself fails.
            WaitDialog.show(this@ForgetActivity, "检验中")

            //  查询是否存在
            Net.get2.getPhoneInfo("+86$messageText")
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    // The intent is built here, but it is started only after the code request
                    // succeeds.
                    val intent = Intent()
                    intent.putExtra("name", it.data.nickName)
                    intent.putExtra("phone", messageText)
                    intent.putExtra("pwd", getIntent().getStringExtra("pwd"))
                    intent.setClass(this@ForgetActivity, Forget2Activity::class.java)
                    // The ids are saved as soon as the lookup succeeds, even if the code request
                    // later fails.
                    MkvHelper.encode("USERID", it.data.userId)
                    MkvHelper.encode("ROLEID", it.data.roleId)
                    // The code request sends the bare number, while the lookup used the +86 form.
                    Net.get.getCode(
                        UpGetCodeDto(
                            code = null,
                            mobile = messageText,
                            type = "auth"
                        )
                    )
                        .compose(RxSchedulers.ioToMain())
                        .subscribe({
                            WaitDialog.dismiss()
                            if (it.code == 200) {

                                startActivity(intent)
                            } else {
                                showFailTipDialog(getString(R.string.code_fail))
                            }
                        }, { throwable ->
                            WaitDialog.dismiss()
                            showFailTipDialog(throwable.message)
                        })

                }, { throwable ->
                    WaitDialog.dismiss()
                    showFailTipDialog(throwable.message)
                })


        } else {
            // Empty input shows a warning and sends no request.
            showWarnTipDialog(getString(R.string.input_phone))
        }
    }

    override fun initData() {
    }
}
