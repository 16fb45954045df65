/*
 * Holds a page of search-history records, each pairing an id string with the searched text. The
 * path runs from the outer object to DataBean to a records list. Each level is null until its
 * setter runs, and nothing filters duplicates or empty text.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class SearchListModel {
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
            private String historyId;
            private String searchContent;

            public String getHistoryId() {
                return historyId;
            }

            public void setHistoryId(String historyId) {
                this.historyId = historyId;
            }

            public String getSearchContent() {
                return searchContent;
            }

            public void setSearchContent(String searchContent) {
                this.searchContent = searchContent;
            }
        }
    }
}
