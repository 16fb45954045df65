/*
 * Holds a list of coupon entries, each with a couponGiveId, a couponName and two double amounts,
 * money and quota. Unlike CouponsModel, it has no type, invalid or scope fields.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class GetYhjModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String couponGiveId;
        private String couponName;
        /**
         * Primitive doubles default to 0.0, so an entry whose amount was never set reads as zero
         * and cannot be told apart from a real zero.
         */
        private double money;
        private double quota;

        public String getCouponGiveId() {
            return couponGiveId;
        }

        public void setCouponGiveId(String couponGiveId) {
            this.couponGiveId = couponGiveId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public double getQuota() {
            return quota;
        }

        public void setQuota(double quota) {
            this.quota = quota;
        }
    }
}
