/*
 * A reply holding a list of coupons. Each coupon has an id, a name, a type, two amounts, a use
 * flag and a scope of categories and goods.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class BigGiftPackageModel {
    /**
     * Null when absent, which is a different state from an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String couponId;
        private String couponName;
        /**
         * couponType is a boxed Integer and may be null; unboxing it into an int then throws.
         */
        private Integer couponType;
        /**
         * money and quota are primitive doubles, so they read 0.0 when absent. As binary floating
         * point, a value like 0.1 is stored only approximately.
         */
        private double money;
        private double quota;
        /**
         * useOrNot is a boxed Boolean with three states, null among them. Using a null one
         * directly in an if throws NullPointerException.
         */
        private Boolean useOrNot;
        private ScopeOfUseBean scopeOfUse;

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public Integer getCouponType() {
            return couponType;
        }

        public void setCouponType(Integer couponType) {
            this.couponType = couponType;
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

        public Boolean getUseOrNot() {
            return useOrNot;
        }

        public void setUseOrNot(Boolean useOrNot) {
            this.useOrNot = useOrNot;
        }

        public ScopeOfUseBean getScopeOfUse() {
            return scopeOfUse;
        }

        public void setScopeOfUse(ScopeOfUseBean scopeOfUse) {
            this.scopeOfUse = scopeOfUse;
        }

        /**
         * Two String lists, category and good. Either may be null, and the class does not combine
         * them.
         */
        public static class ScopeOfUseBean {
            private List<String> category;
            private List<String> good;

            public List<String> getCategory() {
                return category;
            }

            public void setCategory(List<String> category) {
                this.category = category;
            }

            public List<String> getGood() {
                return good;
            }

            public void setGood(List<String> good) {
                this.good = good;
            }
        }
    }
}
