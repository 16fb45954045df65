/*
 * Holds three integer counters in a data wrapper, with nothing beyond plain get and set.
 */
package com.lorneria.android.bsl.model;

/**
 * Unread counts of the messages tab (consumer/api/platformUser/xiaoxiCount): likes and collects,
 * comments, replies.
 */
public class XiaoXiModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Primitive ints, so an unset counter reads as 0. A badge total of 2 + 0 + 5 gives 7
         * without null checks.
         */
        private int dianzan;
        private int pinglun;
        private int huifu;

        public int getDianzan() {
            return dianzan;
        }

        public void setDianzan(int dianzan) {
            this.dianzan = dianzan;
        }

        public int getPinglun() {
            return pinglun;
        }

        public void setPinglun(int pinglun) {
            this.pinglun = pinglun;
        }

        public int getHuifu() {
            return huifu;
        }

        public void setHuifu(int huifu) {
            this.huifu = huifu;
        }
    }
}
