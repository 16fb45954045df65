/*
 * Shows the chat conversation list on its own screen under a title bar whose back button closes
 * it.
 */
package com.lorneria.android.bsl.activity.message

import android.view.View
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.fragment.ConversationFragment

/**
 * The conversation list on its own, as a new-message tip or a notification opens it.
 */
class MessageChatActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_message_chat

    override fun initView() {
        // Only the left button acts; title and right clicks are ignored.
        getViewId<TitleBar>(R.id.title).onTitleBarListener = object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }
        }
        // Puts a new ConversationFragment into the container each time initView runs; initData has
        // nothing to load.
        supportFragmentManager.beginTransaction().replace(R.id.mConversation, ConversationFragment()).commit()
    }

    override fun initData() {
    }
}
