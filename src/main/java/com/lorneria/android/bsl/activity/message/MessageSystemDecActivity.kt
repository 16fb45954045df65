/*
 * Shows one system message, taken from the "str" extra, as HTML in a text view with links made
 * clickable; the title bar's left button closes the screen.
 */
package com.lorneria.android.bsl.activity.message

import android.text.Html
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity

class MessageSystemDecActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_messagesystem_dec
    }

    override fun initView() {
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {
            }

            override fun onRightClick(v: View) {
            }
        })
        // The mask is set before the text, because the link scan happens when the text is
        // assigned.
        getViewId<TextView>(R.id.textView).autoLinkMask= Linkify.ALL
        getViewId<TextView>(R.id.textView).text=Html.fromHtml(intent.getStringExtra("str"))
    }

    override fun initData() {

    }
}
