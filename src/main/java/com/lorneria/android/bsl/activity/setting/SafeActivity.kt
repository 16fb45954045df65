/*
 * Shows the account and security screen: two labels report whether a phone number and a "Wx"
 * account are bound, and four rows open the phone-binding, Wx-binding, password and
 * account-deletion screens. initView looks up the two labels and wires the rows and the title
 * bar's back arrow. onResume then reads the labels to refresh their text, so initView must have
 * run before the first onResume.
 */
package com.lorneria.android.bsl.activity.setting

import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.NextDeleteAccountActivity
import com.lorneria.android.bsl.activity.ShowBindPhoneActivity
import com.lorneria.android.bsl.activity.ShowBindWxActivity
import com.lorneria.android.bsl.activity.account.ForgetActivity
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import android.view.View
import android.widget.RelativeLayout

class SafeActivity : BaseActivity() {
    /**
     * Both labels are lateinit and assigned only in initView; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var isWxBind: TextView
    private lateinit var isPhoneBind: TextView
    override fun layoutId(): Int {
        return R.layout.activity_safe
    }

    override fun onResume() {
        super.onResume()
        // This refresh runs on every resume, so coming back from a binding screen shows the
        // current state. TextUtils.isEmpty treats null and "" alike: a null phone shows "未绑定", and
        // any non-empty value such as "138..." shows "已绑定".
        isPhoneBind.text=if (TextUtils.isEmpty(AppHelper.getUserPhone)) "未绑定" else "已绑定"
        isWxBind.text=if (TextUtils.isEmpty(AppHelper.getUserWx)) "未绑定" else "已绑定"
    }
    override fun initView() {
        isPhoneBind=getViewId<TextView>(R.id.isPhoneBind)
        isWxBind=getViewId<TextView>(R.id.isWxBind)

        getViewId<RelativeLayout>(R.id.rl1).setOnClickListener {
            startActivity(Intent(this, ShowBindPhoneActivity::class.java))
        }
        getViewId<RelativeLayout>(R.id.rl2).setOnClickListener {
            startActivity(Intent(this, ShowBindWxActivity::class.java))
        }
        getViewId<RelativeLayout>(R.id.rl3).setOnClickListener {
            val intent = Intent(this, ForgetActivity::class.java)
            // Only this row passes an extra: ForgetActivity receives the key "pwd" with the value
            // "pwd".
            intent.putExtra("pwd","pwd")
            startActivity(intent)
        }
        getViewId<RelativeLayout>(R.id.rl4).setOnClickListener {
            startActivity(Intent(this, NextDeleteAccountActivity::class.java))
        }

        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            // The back arrow only closes this screen; the title and right-button callbacks do
            // nothing.
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {

            }

            override fun onRightClick(view: View?) {

            }

        })
    }

    override fun initData() {

    }
}
