/*
 * Holds a list of comments, each with its author's id, nick name and avatar, message text,
 * creation time, two int counters and a nested list of replies. Replies repeat the parent's
 * commentId field and carry both a to-user and a from-user, so a thread is rebuilt by reading each
 * DataBean and then its articleReplys list in stored order. Nothing here sorts or links entries.
 * All values are private fields with getter and setter pairs and stay null or 0 until set.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class CommentModel {
    /**
     * Null until setData runs; getData returns this list itself, so changes through it alter the
     * model.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String commentId;
        private String userId;
        private String nickName;
        private String avatar;
        private String replyMsg;
        private String createTime;
        /**
         * isZan is an int, not a boolean, so it defaults to 0 and any integer can be stored;
         * nothing here limits its range or that of zanCount.
         */
        private int isZan;
        private int zanCount;
        /**
         * Null when no replies were set, so callers must check before iterating; the list is
         * returned as it is stored, not copied.
         */
        private List<ArticleReplysBean> articleReplys;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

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

        public String getReplyMsg() {
            return replyMsg;
        }

        public void setReplyMsg(String replyMsg) {
            this.replyMsg = replyMsg;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getIsZan() {
            return isZan;
        }

        public void setIsZan(int isZan) {
            this.isZan = isZan;
        }

        public int getZanCount() {
            return zanCount;
        }

        public void setZanCount(int zanCount) {
            this.zanCount = zanCount;
        }

        public List<ArticleReplysBean> getArticleReplys() {
            return articleReplys;
        }

        public void setArticleReplys(List<ArticleReplysBean> articleReplys) {
            this.articleReplys = articleReplys;
        }

        /**
         * One reply under a comment; it has its own commentId field with the same name as the
         * parent's, plus a separate replyId field.
         */
        public static class ArticleReplysBean {
            private String commentId;
            private String replyId;
            /**
             * Holds two user blocks: the to-fields carry an id and a nick name, while the
             * from-fields carry an id, a nick name and an avatar, so only the from-side has an
             * avatar.
             */
            private String toUserId;
            private String toNickName;
            private String fromUserId;
            private String fromNickName;
            private String fromAvatar;
            private String replyMsg;
            private String createTime;
            /**
             * Same two int counters as the parent comment but held per reply; each is 0 until set.
             */
            private int isZan;
            private int zanCount;

            public String getCommentId() {
                return commentId;
            }

            public void setCommentId(String commentId) {
                this.commentId = commentId;
            }

            public String getReplyId() {
                return replyId;
            }

            public void setReplyId(String replyId) {
                this.replyId = replyId;
            }

            public String getToUserId() {
                return toUserId;
            }

            public void setToUserId(String toUserId) {
                this.toUserId = toUserId;
            }

            public String getToNickName() {
                return toNickName;
            }

            public void setToNickName(String toNickName) {
                this.toNickName = toNickName;
            }

            public String getFromUserId() {
                return fromUserId;
            }

            public String getFromNickName() {
                return fromNickName;
            }

            public void setFromNickName(String fromNickName) {
                this.fromNickName = fromNickName;
            }

            public String getFromAvatar() {
                return fromAvatar;
            }

            public void setFromAvatar(String fromAvatar) {
                this.fromAvatar = fromAvatar;
            }

            public String getReplyMsg() {
                return replyMsg;
            }

            public void setReplyMsg(String replyMsg) {
                this.replyMsg = replyMsg;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getIsZan() {
                return isZan;
            }

            public void setIsZan(int isZan) {
                this.isZan = isZan;
            }

            public int getZanCount() {
                return zanCount;
            }

            public void setZanCount(int zanCount) {
                this.zanCount = zanCount;
            }
        }
    }
}
