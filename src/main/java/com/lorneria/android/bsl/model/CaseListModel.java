/*
 * A reply nesting records two levels deep: data, then records, then each RecordsBean with an id, a
 * title, an image and a specDate.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class CaseListModel {
    /**
     * Reaching a record needs both data and records to be non-null, and either is null when
     * absent.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An empty list and a null one are different states here.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One list entry. articleId is a String with no numeric conversion, and specDate is not
         * parsed here.
         */
        public static class RecordsBean {
            private String articleId;
            private String title;
            private String image;
            private String specDate;

            public String getArticleId() {
                return articleId;
            }

            public void setArticleId(String articleId) {
                this.articleId = articleId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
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
        }
    }
}
