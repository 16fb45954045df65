/*
 * Holds one order's details as a plain, changeable data tree. The outer object has a numeric code
 * and a DataBean, and the DataBean carries contact fields, money amounts, stage timestamps, stage
 * statuses, an OrderEntityBean and a list of goods entries. Every member is a field with a
 * matching getter and setter. Nothing computes, converts or validates, so whatever a caller stores
 * is read back unchanged. The six stage timestamps exist twice, once directly on DataBean and once
 * inside OrderEntityBean, and the two copies are never kept in step here.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class OrderInfoModel {
    /**
     * Primitive, so an outer object that never had setCode called reports 0; nothing here tells an
     * unset code from a real 0.
     */
    private int code;
    /**
     * Null until setData is called; callers must check it before reading any order field.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat order record grouped as identity and contact strings, money amounts as double, stage
     * times as strings and stage statuses as Integer, plus nested entity and goods data. No field
     * is derived from another, and setters accept any value, including null.
     */
    public static class DataBean {
        private String orderId;
        private String orderNo;
        private String consignee;
        private String tel;
        private String completeAddress;
        /**
         * This time and the later ones are raw strings with no parsing or format check, so
         * comparing or ordering them needs the caller to parse them first.
         */
        private String createTime;
        /**
         * Money amounts are primitive doubles that default to 0.0, so an amount never set reads as
         * zero. No total is derived or checked here: payAmount is not recomputed from goodsAmount,
         * deliveryFee, adjustment or useCoupon, and depositAmount plus surplusAmount is not
         * compared with anything.
         */
        private double goodsAmount;
        private double deliveryFee;
        private double adjustment;
        private double useCoupon;
        private double payAmount;
        private double depositAmount;
        private double surplusAmount;
        private String paymentTime;
        private String surplusPaymentTime;
        private String makeTime;
        private String pickingTime;
        private String goHomeInstallTime;
        private String finishedTime;
        /**
         * Statuses are boxed Integer, so an unset status is null. Passing a null status into an
         * int context unboxes it and throws NullPointerException, and no value range is enforced.
         */
        private Integer tradeStatus;
        private Integer paymentStatus;
        private Integer signContractStatus;
        private Integer makeStatus;
        private Integer goHomeInstallStatus;
        /**
         * Separate object with the same six time fields as DataBean. Setting paymentTime on one
         * does not change the other, so code that reads times must pick one source and use it
         * consistently.
         */
        private OrderEntityBean orderEntity;
        /**
         * Kept by reference: getOrderGoods returns the same list that was passed to setOrderGoods,
         * so changes made through either are seen by both. Null until set.
         */
        private List<OrderGoodsBean> orderGoods;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getCompleteAddress() {
            return completeAddress;
        }

        public void setCompleteAddress(String completeAddress) {
            this.completeAddress = completeAddress;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getGoodsAmount() {
            return goodsAmount;
        }

        public void setGoodsAmount(double goodsAmount) {
            this.goodsAmount = goodsAmount;
        }

        public double getDeliveryFee() {
            return deliveryFee;
        }

        public void setDeliveryFee(double deliveryFee) {
            this.deliveryFee = deliveryFee;
        }

        public double getAdjustment() {
            return adjustment;
        }

        public void setAdjustment(double adjustment) {
            this.adjustment = adjustment;
        }

        public double getUseCoupon() {
            return useCoupon;
        }

        public void setUseCoupon(double useCoupon) {
            this.useCoupon = useCoupon;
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

        public String getPaymentTime() {
            return paymentTime;
        }

        public void setPaymentTime(String paymentTime) {
            this.paymentTime = paymentTime;
        }

        public String getSurplusPaymentTime() {
            return surplusPaymentTime;
        }

        public void setSurplusPaymentTime(String surplusPaymentTime) {
            this.surplusPaymentTime = surplusPaymentTime;
        }

        public String getMakeTime() {
            return makeTime;
        }

        public void setMakeTime(String makeTime) {
            this.makeTime = makeTime;
        }

        public String getPickingTime() {
            return pickingTime;
        }

        public void setPickingTime(String pickingTime) {
            this.pickingTime = pickingTime;
        }

        public String getGoHomeInstallTime() {
            return goHomeInstallTime;
        }

        public void setGoHomeInstallTime(String goHomeInstallTime) {
            this.goHomeInstallTime = goHomeInstallTime;
        }

        public String getFinishedTime() {
            return finishedTime;
        }

        public void setFinishedTime(String finishedTime) {
            this.finishedTime = finishedTime;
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

        public Integer getGoHomeInstallStatus() {
            return goHomeInstallStatus;
        }

        public void setGoHomeInstallStatus(Integer goHomeInstallStatus) {
            this.goHomeInstallStatus = goHomeInstallStatus;
        }

        public OrderEntityBean getOrderEntity() {
            return orderEntity;
        }

        public void setOrderEntity(OrderEntityBean orderEntity) {
            this.orderEntity = orderEntity;
        }

        public List<OrderGoodsBean> getOrderGoods() {
            return orderGoods;
        }

        public void setOrderGoods(List<OrderGoodsBean> orderGoods) {
            this.orderGoods = orderGoods;
        }

        /**
         * Holds only the six stage time strings, again unparsed. It uses the same names as
         * DataBean's fields but shares no storage with them.
         */
        public static class OrderEntityBean {
            private String paymentTime;
            private String surplusPaymentTime;
            private String makeTime;
            private String pickingTime;
            private String goHomeInstallTime;
            private String finishedTime;

            public String getPaymentTime() {
                return paymentTime;
            }

            public void setPaymentTime(String paymentTime) {
                this.paymentTime = paymentTime;
            }

            public String getSurplusPaymentTime() {
                return surplusPaymentTime;
            }

            public void setSurplusPaymentTime(String surplusPaymentTime) {
                this.surplusPaymentTime = surplusPaymentTime;
            }

            public String getMakeTime() {
                return makeTime;
            }

            public void setMakeTime(String makeTime) {
                this.makeTime = makeTime;
            }

            public String getPickingTime() {
                return pickingTime;
            }

            public void setPickingTime(String pickingTime) {
                this.pickingTime = pickingTime;
            }

            public String getGoHomeInstallTime() {
                return goHomeInstallTime;
            }

            public void setGoHomeInstallTime(String goHomeInstallTime) {
                this.goHomeInstallTime = goHomeInstallTime;
            }

            public String getFinishedTime() {
                return finishedTime;
            }

            public void setFinishedTime(String finishedTime) {
                this.finishedTime = finishedTime;
            }
        }

        // An order goods entry, the same as TuiKuanModel.
        public static class OrderGoodsBean extends TuiKuanModel {
        }
    }
}
