/*
 * Models a list of orders, nested as OrderAllListModel, then DataBean, then a List of RecordsBean.
 * Each record holds an order number, three double amounts, seven status values as nullable
 * Integers and a list of goods entries whose type is a TuiKuanModel subclass. The record-level
 * state is only stored; no method here derives one status from another or checks that the amounts
 * add up.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class OrderAllListModel {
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

        /**
         * Static nested, so records can be built without any enclosing DataBean.
         */
        public static class RecordsBean {
            /**
             * orderNo is a string with no format checked here; comparing two with == tests
             * identity, not content.
             */
            private String orderNo;
            /**
             * The three amounts are doubles and default to 0.0; sums such as 0.1 + 0.2 come out as
             * 0.30000000000000004 unless display code rounds or formats them.
             */
            private double payAmount;
            private double depositAmount;
            private double surplusAmount;
            /**
             * Each status below is an Integer that is null when unset; unboxing one into an int,
             * or using it in a switch, throws NullPointerException, and == between two Integer
             * objects compares references for values outside -128 to 127.
             */
            private Integer tradeStatus;
            private Integer paymentStatus;
            private Integer signContractStatus;
            private Integer makeStatus;
            private Integer surplusPaymentStatus;
            private Integer deliveryStatus;
            private Integer goHomeInstallStatus;
            /**
             * Stored and returned as the same list object; null and an empty list are distinct
             * here.
             */
            private List<OrderGoodsBean> orderGoods;
            // Carried whole in an order card (SendOrderActivity) to the other side's LookOrderActivity.
            private String consignee, tel, completeAddress;
            /**
             * Primitive doubles, so an order that never set them still reports 0.0 rather than
             * null.
             */
            private double goodsAmount, deliveryFee, useCoupon;

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public double getPayAmount() {
                return payAmount;
            }

            public void setPayAmount(double payAmount) {
                this.payAmount = payAmount;
            }

            public double getDepositAmount() {
                return depositAmount;
            }

            public void setDepositAmount(double depositAmount) {
                this.depositAmount = depositAmount;
            }

            public double getSurplusAmount() {
                return surplusAmount;
            }

            public void setSurplusAmount(double surplusAmount) {
                this.surplusAmount = surplusAmount;
            }

            public Integer getTradeStatus() {
                return tradeStatus;
            }

            public void setTradeStatus(Integer tradeStatus) {
                this.tradeStatus = tradeStatus;
            }

            public Integer getPaymentStatus() {
                return paymentStatus;
            }

            public void setPaymentStatus(Integer paymentStatus) {
                this.paymentStatus = paymentStatus;
            }

            public Integer getSignContractStatus() {
                return signContractStatus;
            }

            public void setSignContractStatus(Integer signContractStatus) {
                this.signContractStatus = signContractStatus;
            }

            public Integer getMakeStatus() {
                return makeStatus;
            }

            public void setMakeStatus(Integer makeStatus) {
                this.makeStatus = makeStatus;
            }

            public Integer getSurplusPaymentStatus() {
                return surplusPaymentStatus;
            }

            public void setSurplusPaymentStatus(Integer surplusPaymentStatus) {
                this.surplusPaymentStatus = surplusPaymentStatus;
            }

            public Integer getDeliveryStatus() {
                return deliveryStatus;
            }

            public void setDeliveryStatus(Integer deliveryStatus) {
                this.deliveryStatus = deliveryStatus;
            }

            public Integer getGoHomeInstallStatus() {
                return goHomeInstallStatus;
            }

            public void setGoHomeInstallStatus(Integer goHomeInstallStatus) {
                this.goHomeInstallStatus = goHomeInstallStatus;
            }

            public List<OrderGoodsBean> getOrderGoods() {
                return orderGoods;
            }

            public void setOrderGoods(List<OrderGoodsBean> orderGoods) {
                this.orderGoods = orderGoods;
            }

            // An order goods entry, the same as TuiKuanModel.
            public static class OrderGoodsBean extends TuiKuanModel {
            }
        }
    }
}
