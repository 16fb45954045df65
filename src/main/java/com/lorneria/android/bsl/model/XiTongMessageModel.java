/*
 * Holds a message listing under a data wrapper. Each record has a user-message id, title, content,
 * a numeric type and a read flag. The records list is returned as the same instance that is
 * stored.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class XiTongMessageModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, so loops over getRecords() need a null check first.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            private String messageUserId;
            private String title;
            private String content;
            /**
             * Boxed and nullable. A switch on getType() unboxes it and throws NullPointerException
             * when it is null.
             */
            private Integer type;
            /**
             * Also boxed, so three states are possible: null, or whatever integers were stored.
             * Testing getIsRead() == 1 throws when it is null.
             */
            private Integer isRead;

            public String getMessageUserId() {
                return messageUserId;
            }

            public void setMessageUserId(String messageUserId) {
                this.messageUserId = messageUserId;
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

            public Integer getType() {
                return type;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            public Integer getIsRead() {
                return isRead;
            }

            public void setIsRead(Integer isRead) {
                this.isRead = isRead;
            }
        }
    }
}
