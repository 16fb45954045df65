/*
 * Wraps a single record of three strings: nickname, avatar and communicateNum, all null until set.
 */
package com.lorneria.android.bsl.model;

public class LiuLanModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Spelled nickname, so the getter is getNickname, unlike getNickName in the other models.
         */
        private String nickname;
        private String avatar;
        /**
         * Count kept as text; Integer.parseInt throws on null, empty or non-digit input.
         */
        private String communicateNum;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCommunicateNum() {
            return communicateNum;
        }

        public void setCommunicateNum(String communicateNum) {
            this.communicateNum = communicateNum;
        }
    }
}
