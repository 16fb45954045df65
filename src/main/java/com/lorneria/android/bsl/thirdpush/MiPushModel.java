/*
 * Gives the Xiaomi push payload a typed shape. The outer bean holds only the entity, and the
 * nested bean carries the sender, chat type and nickname through plain accessors.
 */
package com.lorneria.android.bsl.thirdpush;

/**
 * The "ext" of a Xiaomi notification: the IM's offline-push data {"entity":{sender, chatType, nickname}},
 * which names the chat to open.
 */
public class MiPushModel {
    private EntityBean entity;

    public EntityBean getEntity() {
        return entity;
    }

    public void setEntity(EntityBean entity) {
        this.entity = entity;
    }

    public static class EntityBean {
        private String sender;
        /**
         * This is a primitive int, so a payload without it leaves 0 rather than null.
         */
        private int chatType;
        private String nickname;

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public int getChatType() {
            return chatType;
        }

        public void setChatType(int chatType) {
            this.chatType = chatType;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
