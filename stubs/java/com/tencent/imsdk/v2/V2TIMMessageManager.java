// Stand-in for Tencent IM SDK's message manager: makes text and custom messages, stores what the
// logged-in user sends to another user or to a group, and reads a conversation's history.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getInstance().msgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getInstance().msgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text), null);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(null, new V2TIMCustomElem(data));
    }

    /** Sends to groupID if it is given, else to the user receiver. */
    public void sendMessage(V2TIMMessage msg, String receiver, String groupID, V2TIMSendCallback<V2TIMMessage> callback) {
        // Unlike the Tencent SDK's sendMessage, this one takes no priority, online-only or
        // offline-push arguments and returns no message id.
        V2TIMManager im = V2TIMManager.getInstance();
        int err = 0;
        String desc = "";
        synchronized (im) {
            String self = im.getLoginUser();
            boolean toGroup = !V2TIMManager.isEmpty(groupID);
            V2TIMManager.Group g = toGroup ? im.groups.get(groupID) : null;
            if (self == null) {
                err = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (msg == null || msg.sender != null || !toGroup && V2TIMManager.isEmpty(receiver)) {
                err = V2TIMManager.ERR_INVALID_PARAMETERS;
                desc = "no message, receiver or group, or the message was sent before";
            } else if (toGroup && (g == null || !g.members.containsKey(self))) {
                err = g == null ? V2TIMManager.ERR_GROUP_NOT_FOUND : V2TIMManager.ERR_NO_PERMISSION;
                desc = g == null ? "group not found" : "not a member of the group";
            } else if (toGroup && g.members.get(self) > System.currentTimeMillis()) {
                err = V2TIMManager.ERR_MEMBER_MUTED;
                desc = "muted in this group";
            } else {
                msg.seq = im.nextSeq();
                msg.timestamp = System.currentTimeMillis() / 1000;
                msg.sender = self;
                msg.nickName = im.nickName(self);
                msg.groupID = toGroup ? groupID : null;
                msg.receiver = toGroup ? null : receiver;
                im.messages.add(msg);
            }
        }
        // The callback runs on the calling thread before sendMessage returns, after the lock is
        // released; the Tencent SDK reports results later, on the main thread.
        if (err != 0) {
            if (callback != null) callback.onError(err, desc);
            return;
        }
        im.changed();
        if (callback != null) callback.onSuccess(msg);
    }

    /** The messages of "c2c_<userID>" or "group_<groupID>" not cleared by the logged-in user, oldest first. */
    public void getHistoryMessageList(String conversationID, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMMessage> list;
        synchronized (im) {
            list = im.getLoginUser() == null ? null : im.history(conversationID);
        }
        if (list == null) callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        else callback.onSuccess(list);
    }

    /** Hides a conversation's messages so far from the logged-in user. */
    public void clearHistoryMessage(String conversationID, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        boolean in;
        synchronized (im) {
            in = im.getLoginUser() != null;
            if (in) {
                V2TIMManager.ConvState s = im.state(conversationID);
                s.clearedSeq = im.nextSeq();
                s.deleted = false;
            }
        }
        if (in) im.changed();
        V2TIMManager.answer(callback, in ? 0 : V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
    }
}
