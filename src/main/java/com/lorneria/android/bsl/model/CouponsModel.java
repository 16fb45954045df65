/*
 * Holds a list of coupons, each with a name, two Integer fields, two double amounts and a scope
 * object that lists category and good strings. The Integer fields stay null when unset, while the
 * doubles default to 0.0, so a missing amount cannot be told apart from zero.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class CouponsModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String couponName;
        /**
         * Integer rather than int, so null is possible; unboxing it, for example by comparing it
         * with == to an int or passing it where an int is expected, throws NullPointerException.
         */
        private Integer couponType;
        private Integer isInvalid;
        /**
         * Held as double, so amounts such as 0.1 are not exact; summing or comparing several of
         * them can show rounding error.
         */
        private double money;
        private double quota;
        private ScopeOfUseBean scopeOfUse;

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

        public Integer getIsInvalid() {
            return isInvalid;
        }

        public void setIsInvalid(Integer isInvalid) {
            this.isInvalid = isInvalid;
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

        public ScopeOfUseBean getScopeOfUse() {
            return scopeOfUse;
        }

        public void setScopeOfUse(ScopeOfUseBean scopeOfUse) {
            this.scopeOfUse = scopeOfUse;
        }

        public static class ScopeOfUseBean {
            /**
             * Both lists are null until set, and scopeOfUse itself can be null, so both levels
             * need checking before use.
             */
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
