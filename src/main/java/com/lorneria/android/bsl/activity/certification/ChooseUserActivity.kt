package com.lorneria.android.bsl.activity.certification

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.MainActivity
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.view.dialog.QrCodeDialog

//选择登录身份
class ChooseUserActivity : BaseActivity() {
    override fun initView() {

        findViewById<ImageView>(R.id.iv1).setOnClickListener {//我的设计师
            startActivity(Intent(this, PersonalAuthenticationActivity::class.java))
        }

        findViewById<ImageView>(R.id.iv2).setOnClickListener {//经销商
            startActivity(Intent(this, AddQiYeActivity::class.java))
        }

        // Skips this step through jumpComplete(2), then shows the QR dialog once the call returns.
        getViewId<TextView>(R.id.code).setOnClickListener {
            WaitDialog.show(this, "跳过中...")
            Net.get.jumpComplete(2)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    WaitDialog.dismiss()
                    // The user model returned by the skip call becomes the app-wide current user.
                    AppHelper.userModel=it
                    QrCodeDialog(this).show()
                }, {
                    WaitDialog.dismiss()
                })

        }
    }

    override fun initData() {

    }

    override fun layoutId(): Int= R.layout.activity_choose_user
}
