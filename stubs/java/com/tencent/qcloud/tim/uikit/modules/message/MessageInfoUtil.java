// Stand-in for TUIKit's MessageInfoUtil: builds the chat rows and the messages to send.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {
    /** Copies an IM message, its sender and side into a row. */
    public static void setMessageInfoCommonAttributes(MessageInfo info, V2TIMMessage msg) {
        info.timMessage = msg;
        info.fromUser = msg.getSender();
        info.self = msg.isSelf();
    }

    /** The row of a message: the first registered chat controller's, else a text or custom row. */
    public static MessageInfo createMessageInfo(V2TIMMessage msg) {
        for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getChatListeners()) {
            IBaseInfo info = l.createCommonInfoFromTimMessage(msg);
            if (info instanceof MessageInfo) return (MessageInfo) info;
        }
        MessageInfo info = new MessageInfo();
        setMessageInfoCommonAttributes(info, msg);
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(msg.getTextElem().getText());
        } else {
            info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
            info.setExtra(TUIKit.getAppContext() == null ? "" : TUIKit.getAppContext().getString(R.string.custom_msg));
        }
        return info;
    }

    public static MessageInfo buildTextMessage(String text) {
        return unsent(V2TIMManager.getMessageManager().createTextMessage(text), MessageInfo.MSG_TYPE_TEXT, text);
    }

    /** A custom message carrying data (the app's shop cards are JSON) as UTF-8. */
    public static MessageInfo buildCustomMessage(String data) {
        return unsent(V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(StandardCharsets.UTF_8)),
                MessageInfo.MSG_TYPE_CUSTOM, data);
    }

    private static MessageInfo unsent(V2TIMMessage msg, int type, String extra) {
        MessageInfo info = new MessageInfo();
        info.timMessage = msg;
        info.self = true;
        info.setMsgType(type);
        info.setExtra(extra);
        return info;
    }
}
