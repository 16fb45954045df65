/*
 * Holds one detail record under a data wrapper: a service number, reason, refund fee, remark,
 * creation time and one order-goods entry. All values are plain stored references with no checks.
 * The order-goods entry reuses every member of TuiKuanModel through an empty subclass.
 */
package com.lorneria.android.bsl.model;

public class TuiKanDecModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String serviceNo;
        private String reason;
        /**
         * Text, so comparing or adding amounts needs a parse such as new BigDecimal(refundFee).
         */
        private String refundFee;
        private String remark;
        /**
         * Kept as a raw string. No date parsing or time-zone handling happens here.
         */
        private String createTime;
        /**
         * Typed as the empty subclass, so a plain TuiKuanModel instance cannot be assigned here
         * unless it is actually an OrderGoodBean.
         */
        private OrderGoodBean orderGood;

        public String getServiceNo() {
            return serviceNo;
        }

        public void setServiceNo(String serviceNo) {
            this.serviceNo = serviceNo;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getRefundFee() {
            return refundFee;
        }

        public void setRefundFee(String refundFee) {
            this.refundFee = refundFee;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public OrderGoodBean getOrderGood() {
            return orderGood;
        }

        public void setOrderGood(OrderGoodBean orderGood) {
            this.orderGood = orderGood;
        }

        // An order goods entry, the same as TuiKuanModel.
        public static class OrderGoodBean extends TuiKuanModel {
        }
    }
}
