/*
 * Fills a PopTip layout, whose resource ID is passed on as optionID, for an incoming message. It
 * shows the sender's nickname and makes the lookMsg view open MessageChatActivity.
 */
package com.lorneria.android.bsl.helper

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.kongzue.dialogx.dialogs.PopTip
import com.kongzue.dialogx.interfaces.OnBindView
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.message.MessageChatActivity
import com.lorneria.android.bsl.tool.ContextUtils
import com.tencent.imsdk.v2.V2TIMMessage

class NewMessageBindView(val v2TIMMessage: V2TIMMessage?, optionID: Int) : OnBindView<PopTip>(optionID) {
    override fun onBind(dialog: PopTip?, v: View) {
        // A null message renders as "null" in the nickname slot.
        v.findViewById<TextView>(R.id.textView).text = "${v2TIMMessage?.nickName}发来了一条消息"
        v.findViewById<TextView>(R.id.lookMsg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The message object is used only for the text, so the tap opens
                // MessageChatActivity without passing anything about the message.
                ContextUtils.getContext().startActivity(
                    Intent(ContextUtils.getContext(), MessageChatActivity::class.java).apply {
                        // Needed because the start comes from ContextUtils' context rather than
                        // from an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                )
            }
        })
    }
}
