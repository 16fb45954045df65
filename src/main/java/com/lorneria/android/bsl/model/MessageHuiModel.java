/*
 * Models a list of reply records, nested as MessageHuiModel, then DataBean, then a List of
 * RecordsBean, each record optionally pointing to one ArticleBean. A record carries fromNickName
 * and fromAvatar, the reply text, a creation time string and an isSee value held as a nullable
 * Integer. Only the nested ArticleBean implements Serializable, and as a static nested class it
 * can be serialized without the record around it. Every reference starts null, so callers walking
 * data, records and article must check each level.
 */
package com.lorneria.android.bsl.model;

import java.io.Serializable;
import java.util.List;

public class MessageHuiModel {
    /**
     * Null until setData runs, which makes getData().getRecords() throw NullPointerException on an
     * empty holder.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            private String replyId;
            private String fromNickName;
            private String fromAvatar;
            private String replyMsg;
            /**
             * createTime is stored as text with no parsing here; sorting by it as strings is
             * lexicographic, e.g. "9:00" sorts after "10:00".
             */
            private String createTime;
            /**
             * Integer, so isSee may be null as well as any number the setter receives; unboxing
             * null into an int throws NullPointerException.
             */
            private Integer isSee;
            /**
             * One article per record; this ArticleBean is a different type from LikeAnilModel's,
             * which has more fields, so the two aren't interchangeable.
             */
            private ArticleBean article;

            public String getReplyId() {
                return replyId;
            }

            public void setReplyId(String replyId) {
                this.replyId = replyId;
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

            public Integer getIsSee() {
                return isSee;
            }

            public void setIsSee(Integer isSee) {
                this.isSee = isSee;
            }

            public ArticleBean getArticle() {
                return article;
            }

            public void setArticle(ArticleBean article) {
                this.article = article;
            }

            /**
             * No serialVersionUID is declared, so the runtime derives one from the class
             * structure; changing its fields makes previously serialized instances fail to load
             * with InvalidClassException.
             */
            public static class ArticleBean implements Serializable {
                private String articleId;
                private String userId;
                private String title;
                private String content;
                private String image;
                private String specDate;
                /**
                 * The seven fields here are all strings and start null; unlike LikeAnilModel's
                 * article there are no counters or flags.
                 */
                private String villageName;

                public String getArticleId() {
                    return articleId;
                }

                public void setArticleId(String articleId) {
                    this.articleId = articleId;
                }

                public String getUserId() {
                    return userId;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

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

                public String getSpecDate() {
                    return specDate;
                }

                public void setSpecDate(String specDate) {
                    this.specDate = specDate;
                }

                public String getVillageName() {
                    return villageName;
                }

                public void setVillageName(String villageName) {
                    this.villageName = villageName;
                }
            }
        }
    }
}
