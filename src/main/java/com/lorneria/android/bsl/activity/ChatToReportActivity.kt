/*
 * Lets the user report a chat by choosing at least one of five reasons. A submit with no box
 * checked only shows a toast. Otherwise a wait dialog appears, a background thread sleeps for two
 * seconds, and then the main thread closes the dialog and shows a success tip. The checked boxes
 * are read only for that empty check.
 */
package com.lorneria.android.bsl.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.tool.RunUtils

/**
 * 方法说明:举报
 */
class ChatToReportActivity : BaseActivity() {
    override fun initData() {
    }

    override fun initView() {
        val appCompatCheckBox1 = getViewId(R.id.AppCompatCheckBox1) as AppCompatCheckBox
        val AppCompatCheckBox2 = getViewId(R.id.AppCompatCheckBox2) as AppCompatCheckBox
        val AppCompatCheckBox3 = getViewId(R.id.AppCompatCheckBox3) as AppCompatCheckBox
        val AppCompatCheckBox4 = getViewId(R.id.AppCompatCheckBox4) as AppCompatCheckBox
        val AppCompatCheckBox5 = getViewId(R.id.AppCompatCheckBox5) as AppCompatCheckBox
        (getViewId(R.id.title) as TitleBar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onTitleClick(titleBar: View?) {

            }

            override fun onRightClick(titleBar: View?) {

            }

            override fun onLeftClick(titleBar: View?) {
                finish()
            }
        })
        (getViewId(R.id.ok_report) as TextView).setOnClickListener {
            // All five boxes must be unchecked to block the submit. A single checked box is enough
            // to go on.
            if (!appCompatCheckBox1.isChecked && !AppCompatCheckBox2.isChecked && !AppCompatCheckBox3.isChecked && !AppCompatCheckBox4.isChecked && !AppCompatCheckBox5.isChecked) {
                ToastUtils.show("请选择举报的类型~")
                return@setOnClickListener
            }
            WaitDialog.show(this@ChatToReportActivity, "举报中...")
            // The sleep runs on a new thread so the UI thread stays free while the wait dialog is
            // shown.
            Thread{
                try {
                    Thread.sleep(2000)
                    // Dismissing the dialog and showing the tip are posted to the main thread,
                    // because they change views.
                    RunUtils.getInstance()?.mainThread()?.execute {
                        WaitDialog.dismiss()
                        showSuccessTipDialog("举报完成")
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }.start()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_chat_report
    }

}
