/*
 * Shows the rules layout with a title bar whose left button closes the screen. Taps on the title
 * or the right side do nothing.
 */
package com.lorneria.android.bsl.activity

import android.view.View

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity

class RulesActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_rules

    override fun initView() {
        val title = getViewId<TitleBar>(R.id.title)
        title.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }
            override fun onTitleClick(v: View?) {

            }
            override fun onRightClick(v: View?) {

            }
        })
    }

    override fun initData() {
        
    }

}
