// Stand-in for TUIKit's MessageCustomHolder: a message row whose content a controller (or the
// chat list, for text) adds.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public class MessageCustomHolder extends MessageBaseHolder implements ICustomMessageViewGroup {
    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void addMessageContentView(View view) {
        content.addView(view);
    }
}
