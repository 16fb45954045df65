/*
 * Shows one chat in the chat layout and sends custom card messages into it. initView reads the
 * ChatInfo, wires the title bar and registers the bottom menu's order action. initData sends any
 * card passed in at opening, and onActivityResult sends a card chosen on the order screen.
 * onDestroy leaves the chat.
 */
package com.lorneria.android.bsl.activity.message

import android.content.Intent
import android.text.TextUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.GroupActivity
import com.lorneria.android.bsl.activity.orderandpay.SendOrderActivity
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.ChatLayoutHelper
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

/**
 * A chat: extra "chatInfo" names it, "CHAT_INFO_MSG" (a shop card's JSON) is sent on opening; the
 * input's order action picks an order to send, and a group chat's title opens the group.
 */
open class ChatActivity : BaseActivity() {
    private lateinit var mChatLayout: ChatLayout

    override fun layoutId(): Int = R.layout.activity_chat

    override fun initView() {
        mChatLayout = getViewId(R.id.chat_layout)
        // The extra is required: a missing or differently typed chatInfo makes this cast throw
        // before anything is shown.
        val chatInfo = intent.getSerializableExtra("chatInfo") as ChatInfo
        mChatLayout.setChatInfo(chatInfo)
        mChatLayout.titleBar.setOnLeftClickListener { finish() }
        // Only group chats get a right title-bar action, which opens the group screen with this
        // chat's id.
        if (chatInfo.type == V2TIMConversation.V2TIM_GROUP) {
            mChatLayout.titleBar.setOnRightClickListener {
                startActivity(Intent(this, GroupActivity::class.java).putExtra("group_id", chatInfo.id))
            }
        }
        ChatLayoutHelper().apply {
            setOnClickInterface { startActivityForResult(Intent(this@ChatActivity, SendOrderActivity::class.java), 1033) }
            regBottomMenu(mChatLayout)
        }
    }

    override fun initData() {
        sendCard(intent.getStringExtra("CHAT_INFO_MSG"))
    }

    private fun sendCard(json: String?) {
        // Null or empty JSON sends nothing, so the screen can be opened without a card.
        if (!TextUtils.isEmpty(json)) {
            mChatLayout.sendMessage(MessageInfoUtil.buildCustomMessage(json), false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check is on the result code, not the request code. The order screen must return 1033
        // to have its "OrderChat" card sent; any other result, such as a plain back, sends
        // nothing.
        if (resultCode == 1033) {
            sendCard(data?.getStringExtra("OrderChat"))
        }
    }

    override fun onDestroy() {
        mChatLayout.exitChat()
        super.onDestroy()
    }
}
