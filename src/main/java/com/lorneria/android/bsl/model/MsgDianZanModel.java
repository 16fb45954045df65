/*
 * Holds a list of records nested as MsgDianZanModel, then DataBean, then a List of RecordsBean,
 * each with an id, a type, a fromUserName and fromUserAvatar, a creation time and an isSee value.
 * Unlike MessageHuiModel's records it has no nested article and nothing here is Serializable.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class MsgDianZanModel {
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
            /**
             * id is a string, so equality between records needs equals, not ==.
             */
            private String id;
            /**
             * type and isSee are nullable Integers; a switch on a null type throws
             * NullPointerException, so check for null first.
             */
            private Integer type;
            private String fromUserName;
            private String fromUserAvatar;
            /**
             * Time kept as text exactly as set; no conversion happens here.
             */
            private String createTime;
            private Integer isSee;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public Integer getType() {
                return type;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            public String getFromUserName() {
                return fromUserName;
            }

            public void setFromUserName(String fromUserName) {
                this.fromUserName = fromUserName;
            }

            public String getFromUserAvatar() {
                return fromUserAvatar;
            }

            public void setFromUserAvatar(String fromUserAvatar) {
                this.fromUserAvatar = fromUserAvatar;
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
        }
    }
}
