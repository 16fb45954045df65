// Stand-in for Tencent IM SDK's V2TIMConversation: one conversation of the logged-in user, as the
// in-memory IM lists it.
package com.tencent.imsdk.v2;

/**
 * Unlike the SDK's V2TIMConversation, there is no unread count or face URL here.
 */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    int type;
    String conversationID;
    String userID;
    String groupID;
    String groupType;
    String showName;
    String draftText;
    boolean pinned;
    V2TIMMessage lastMessage;
    long orderKey;

    public int getType() {
        return type;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getShowName() {
        return showName;
    }

    public String getDraftText() {
        return draftText;
    }

    public boolean isPinned() {
        return pinned;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
