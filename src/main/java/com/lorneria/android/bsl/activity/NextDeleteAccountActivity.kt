/*
 * Runs a two-step account deletion screen. Step one (show_one) requires a non-empty reason before
 * it reveals step two (show_two), and back returns to step one. Confirming calls zhuXiaoUser, then
 * zhuXiaoUser1 only after the first succeeds. A failure in either call dismisses the wait dialog
 * and shows a failure tip. After both succeed, userLog clears local state and returns to
 * MainActivity.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import io.reactivex.functions.Consumer

class NextDeleteAccountActivity : BaseActivity() {
    private lateinit var title: TitleBar
    override fun layoutId(): Int {
        return R.layout.activity_next_deleteaccount
    }

    override fun initView() {
        title = getViewId(R.id.title)
        title.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {
            }

            override fun onRightClick(v: View) {
            }

        })
        getViewId<TextView>(R.id.next).setOnClickListener {
            // The check uses isEmpty without trimming, so a reason of only spaces passes. The
            // reason text is not included in either network call here.
            if (getViewId<EditText>(R.id.et_feed_back).text.toString().isEmpty()) {
                ToastUtils.show("请输入注销原因~")
                return@setOnClickListener
            }
            gone(getViewId(R.id.show_one))
            visibility(getViewId(R.id.show_two))
        }
        getViewId<TextView>(R.id.ok).setOnClickListener {
            // The wait dialog stays up across both requests. Every exit path, failure or userLog,
            // has to dismiss it.
            WaitDialog.show(this,"注销中")
            Net.get.zhuXiaoUser()
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {
                    // The second call is chained inside the first call's success handler, so it
                    // never runs if the first one fails.
                    Net.get.zhuXiaoUser1()
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(Consumer {
                            userLog()
                        }, Consumer {
                            WaitDialog.dismiss()
                            showFailTipDialog("注销失败。")
                        })
                }, Consumer {
                    WaitDialog.dismiss()
                    showFailTipDialog("注销失败。")
                })
        }
        getViewId<TextView>(R.id.back).setOnClickListener {
            visibility(getViewId(R.id.show_one))
            gone(getViewId(R.id.show_two))
        }
    }

    /**
     * Runs only after both server calls succeed. It logs out of IM, clears everything stored
     * through MkvHelper, and then opens MainActivity with "come" set to 0. The screen finishes so
     * the user cannot navigate back to it.
     */
    fun userLog() {
        ImHelper.imUnLogin()
        MkvHelper.clearAll()
        WaitDialog.dismiss()
        showSuccessTipDialog("注销完成")
        startActivity(Intent(this, MainActivity::class.java).putExtra("come", 0))
        this@NextDeleteAccountActivity.finish()
    }

    override fun initData() {

    }

}
