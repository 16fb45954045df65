// Stand-in for TUIKit's ICustomMessageViewGroup: a message row that takes the content view a
// controller draws.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}
