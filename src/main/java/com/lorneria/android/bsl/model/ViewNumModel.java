/*
 * Holds three integer counters under a data wrapper: articleCount, collectCount and giveCount.
 */
package com.lorneria.android.bsl.model;

public class ViewNumModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * All three counters are primitive ints, so any counter left unset reads as 0. A total
         * such as 3 + 5 + 2 gives 10 with no null checks needed.
         */
        private int articleCount;
        private int collectCount;
        private int giveCount;

        public int getArticleCount() {
            return articleCount;
        }

        public void setArticleCount(int articleCount) {
            this.articleCount = articleCount;
        }

        public int getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(int collectCount) {
            this.collectCount = collectCount;
        }

        public int getGiveCount() {
            return giveCount;
        }

        public void setGiveCount(int giveCount) {
            this.giveCount = giveCount;
        }
    }
}
