// Stand-in for TUIKit's MessageBaseHolder: a message row (layout message_adapter_item_content)
// with the sender's name above a content frame, on the right for the user's own messages.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder implements IBaseViewHolder {
    protected final FrameLayout content;
    private final TextView name;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.tuikit_msg_content);
        name = itemView.findViewById(R.id.tuikit_msg_name);
    }

    /** Shows who sent the row's message and on which side, and empties the content for the draw. */
    public void layoutViews(MessageInfo info, int position) {
        String who = info.getTimMessage() == null ? null : info.getTimMessage().getNickName();
        name.setText(who == null || who.isEmpty() ? info.getFromUser() : who);
        ((LinearLayout) itemView).setGravity(info.isSelf() ? Gravity.END : Gravity.START);
        content.removeAllViews();
    }
}
