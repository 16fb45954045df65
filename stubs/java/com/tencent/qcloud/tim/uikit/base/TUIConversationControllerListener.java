// Stand-in for TUIKit's conversation controller: gives the conversation list the preview text of a
// last message it made (null: not its own).
package com.tencent.qcloud.tim.uikit.base;

public interface TUIConversationControllerListener {
    CharSequence getConversationDisplayString(IBaseInfo msg);
}
