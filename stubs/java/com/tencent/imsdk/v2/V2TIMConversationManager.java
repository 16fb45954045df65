// Stand-in for Tencent IM SDK's conversation manager: the logged-in user's conversations, built
// from the in-memory IM's messages and groups, with the user's pins, drafts and deletions.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        V2TIMManager.getInstance().conversationListeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        V2TIMManager.getInstance().conversationListeners.remove(listener);
    }

    /** Pinned conversations first, then the latest message (or the group's creation) first. */
    public void getConversationList(V2TIMValueCallback<List<V2TIMConversation>> callback) {
        // Unlike the SDK's paged getConversationList(nextSeq, count, callback), which answers a
        // V2TIMConversationResult, this one answers every conversation in a single list.
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMConversation> list = new ArrayList<>();
        synchronized (im) {
            String self = im.getLoginUser();
            if (self == null) {
                list = null;
            } else {
                Map<String, V2TIMConversation> map = new LinkedHashMap<>();
                for (V2TIMManager.Group g : im.groups.values()) {
                    if (!g.members.containsKey(self)) continue;
                    V2TIMConversation c = new V2TIMConversation();
                    c.type = V2TIMConversation.V2TIM_GROUP;
                    c.conversationID = "group_" + g.info.getGroupID();
                    c.groupID = g.info.getGroupID();
                    c.groupType = g.info.getGroupType();
                    c.showName = V2TIMManager.isEmpty(g.info.getGroupName()) ? c.groupID : g.info.getGroupName();
                    c.orderKey = g.createdSeq;
                    map.put(c.conversationID, c);
                }
                for (V2TIMMessage m : im.messages) {
                    String id = im.conversationOf(m);
                    V2TIMManager.ConvState s = id == null ? null : im.stateOrNull(id);
                    if (id == null || s != null && m.seq <= s.clearedSeq) continue;
                    V2TIMConversation c = map.get(id);
                    if (c == null) {
                        String peer = self.equals(m.sender) ? m.receiver : m.sender;
                        c = new V2TIMConversation();
                        c.type = V2TIMConversation.V2TIM_C2C;
                        c.conversationID = id;
                        c.userID = peer;
                        c.showName = im.nickName(peer).isEmpty() ? peer : im.nickName(peer);
                        map.put(id, c);
                    }
                    c.lastMessage = m;
                    c.orderKey = m.seq;
                }
                for (V2TIMConversation c : map.values()) {
                    V2TIMManager.ConvState s = im.stateOrNull(c.conversationID);
                    if (s != null && s.deleted && c.lastMessage == null) continue;
                    if (s != null) {
                        c.pinned = s.pinned;
                        c.draftText = s.draft;
                    }
                    list.add(c);
                }
                list.sort((a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : Long.compare(b.orderKey, a.orderKey));
            }
        }
        if (list == null) callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        else callback.onSuccess(list);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        update(conversationID, callback, s -> s.pinned = isPinned);
    }

    /** Removes the conversation and its messages so far from the logged-in user's list. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        update(conversationID, callback, s -> {
            s.deleted = true;
            s.pinned = false;
            s.draft = null;
            s.clearedSeq = im.nextSeq();
        });
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        update(conversationID, callback, s -> s.draft = V2TIMManager.isEmpty(draftText) ? null : draftText);
    }

    private interface Change {
        void apply(V2TIMManager.ConvState s);
    }

    private void update(String conversationID, V2TIMCallback callback, Change change) {
        V2TIMManager im = V2TIMManager.getInstance();
        int err;
        synchronized (im) {
            err = im.getLoginUser() == null ? V2TIMManager.ERR_SDK_NOT_LOGGED_IN
                    : V2TIMManager.isEmpty(conversationID) ? V2TIMManager.ERR_INVALID_PARAMETERS : 0;
            if (err == 0) change.apply(im.state(conversationID));
        }
        if (err == 0) im.changed();
        V2TIMManager.answer(callback, err, err == V2TIMManager.ERR_SDK_NOT_LOGGED_IN ? "not logged in" : "no conversation id");
    }
}
