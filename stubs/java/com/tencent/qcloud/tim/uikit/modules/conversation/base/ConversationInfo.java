// Stand-in for TUIKit's ConversationInfo: one row of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ConversationInfo {
    String conversationId;
    String id;
    String title;
    String groupType;
    String draft;
    boolean group;
    boolean top;
    long lastMessageTime;
    MessageInfo lastMessage;

    public String getConversationId() {
        return conversationId;
    }

    /** The other user's id, or the group's. */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getDraft() {
        return draft;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isTop() {
        return top;
    }

    /** Seconds since the epoch; 0 without messages. */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    /** The row of an IM conversation whose last message the list made into lastMessage. */
    public static ConversationInfo of(V2TIMConversation c, MessageInfo lastMessage) {
        ConversationInfo info = new ConversationInfo();
        info.conversationId = c.getConversationID();
        info.group = c.getType() == V2TIMConversation.V2TIM_GROUP;
        info.id = info.group ? c.getGroupID() : c.getUserID();
        info.title = c.getShowName();
        info.groupType = c.getGroupType();
        info.draft = c.getDraftText();
        info.top = c.isPinned();
        info.lastMessage = lastMessage;
        info.lastMessageTime = c.getLastMessage() == null ? 0 : c.getLastMessage().getTimestamp();
        return info;
    }
}
