/*
 * Shows a screen built from the activity_deleteaccount layout whose title bar left button closes
 * the activity. No data is loaded and title or right button clicks do nothing.
 */
package com.lorneria.android.bsl.activity

import android.view.View
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity

class DeleteAccountActivity : BaseActivity() {
    private lateinit var mTitle: TitleBar
    override fun layoutId(): Int {
     return   R.layout.activity_deleteaccount
    }

    override fun initData() {
    }

    override fun initView() {
        // The title bar must exist in this layout under R.id.title, because getViewId fills the
        // lateinit field used just below.
        mTitle=getViewId(R.id.title)

        mTitle.setOnTitleBarListener(object:OnTitleBarListener{
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }
        })
    }
}
