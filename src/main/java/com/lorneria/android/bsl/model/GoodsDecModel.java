/*
 * Holds a DataBean whose records list carries entries with content, image, two time strings, an
 * Integer score, a nested UserBeanBean with nick name and avatar, and a nested ReplyBean with
 * content. Each nested object is null until set, so a chain such as getUserBean().getNickName()
 * must be guarded. A record has the same content, image, score and reply fields as
 * DecModelCommont.DataBean, yet the two ReplyBean classes are distinct types.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class GoodsDecModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setRecords runs; getRecords returns this list itself, not a copy.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            private String content;
            private String image;
            /**
             * createTime and updateTime are plain Strings, so sorting by them compares text unless
             * a caller parses them first.
             */
            private String createTime;
            private String updateTime;
            /**
             * Integer, so null when unset; unboxing it to int throws NullPointerException.
             */
            private Integer score;
            private UserBeanBean userBean;
            /**
             * Null when the record has no reply set; callers must check it before calling
             * getContent.
             */
            private ReplyBean reply;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public Integer getScore() {
                return score;
            }

            public void setScore(Integer score) {
                this.score = score;
            }

            public UserBeanBean getUserBean() {
                return userBean;
            }

            public void setUserBean(UserBeanBean userBean) {
                this.userBean = userBean;
            }

            public ReplyBean getReply() {
                return reply;
            }

            public void setReply(ReplyBean reply) {
                this.reply = reply;
            }

            public static class UserBeanBean {
                private String nickName;
                private String avatar;

                public String getNickName() {
                    return nickName;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }

            public static class ReplyBean {
                private String content;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
