/*
 * Collects a new password twice, checks that both entries are non-empty and equal, then sends it
 * through one of two endpoints picked by whether the launching intent carried a "pwd" extra.
 * Without that extra, the request goes to Net.get2.changePwd along with the user id and a sign
 * value built from AppHelper. With the extra, only the password is sent, to Net.get.changePwd1.
 * Both paths show a WaitDialog before the call and dismiss it on every result. A code of 200 leads
 * to suc(), which wipes MkvHelper storage and opens LoginActivity.
 */
package com.lorneria.android.bsl.activity.account

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.md51
import io.reactivex.functions.Consumer

class SetPwdActivity : BaseActivity() {
    private lateinit var mTitle: TitleBar
    /**
     * Assigned in initView, so the click handler depends on initView having run first.
     */
    lateinit var mPwd1: EditText
    lateinit var mPwd2: EditText
    override fun layoutId(): Int {
        return R.layout.activity_setpwd
    }

    override fun initData() {
    }

    override fun initView() {
        mTitle = getViewId(R.id.title) as TitleBar
        mPwd1 = getViewId(R.id.pwd1) as EditText
        mPwd2 = getViewId(R.id.pwd2) as EditText
        mTitle.setTitle("设置新登录密码")
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }
        })
        (getViewId(R.id.login) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Empty input in either field falls through to the "请输入密码" warning, and no request
                // is made.
                if (mPwd1.text.toString().length > 0 && mPwd2.text.toString().length > 0) {
                    // The check is exact string equality with no trimming, so "abc " and "abc"
                    // count as different.
                    if (mPwd1.text.toString() == mPwd2.text.toString()) {
                        WaitDialog.show(this@SetPwdActivity, "修改密码中")
                        // TextUtils.isEmpty is true both for a missing extra (null) and for an
                        // empty string, so either case takes the signed path.
                        if (TextUtils.isEmpty(intent.getStringExtra("pwd"))) {
                            // Signature: md5(md5(userId) + roleId)
                            val s = AppHelper.getUserId?.md51() + AppHelper.getUserRoleId
                            // mPwd2's text is sent, which equals mPwd1 at this point. Appending ""
                            // turns the user id into a String.
                            Net.get2.changePwd(password = mPwd2.text.toString(), sign = s.md51(), userId = AppHelper.getUserId + "")
                                    .compose(RxSchedulers.ioToMain<CodeModel>())
                                    .subscribe(Consumer {
                                        WaitDialog.dismiss()
                                        // Only 200 counts as success. Any other code shows the
                                        // server's message and leaves the user on this screen.
                                        if (it.code == 200) {
                                            suc()
                                        } else {
                                            ToastUtils.show(it.message)
                                        }
                                    }, Consumer<Throwable> {
                                        WaitDialog.dismiss()
                                        ToastUtils.show(it.message)
                                    })
                        }else{
                            Net.get.changePwd1(mPwd2.text.toString())
                                    .compose(RxSchedulers.ioToMain<CodeModel>())
                                    .subscribe(Consumer {
                                    WaitDialog.dismiss()
                                    if (it.code == 200) {
                                        suc()
                                    } else {
                                        ToastUtils.show(it.message)
                                    }
                                }, Consumer<Throwable> {
                                    WaitDialog.dismiss()
                                    ToastUtils.show(it.message)
                                })
                        }
                    } else {
                        showWarnTipDialog("两次密码输入的不一样,请重新输入")
                    }
                } else {
                    showWarnTipDialog("请输入密码")
                }
            }

        })
    }

    /**
     * Stored data is cleared before LoginActivity starts, and finish() drops this screen, so Back
     * does not return to it.
     */
    fun suc() {
        ToastUtils.show("密码修改成功")
        MkvHelper.clearAll()
        startActivity(Intent(this@SetPwdActivity, LoginActivity::class.java))
        finish()
    }
}
