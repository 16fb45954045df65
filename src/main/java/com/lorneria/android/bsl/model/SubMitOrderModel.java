/*
 * Holds a reply made of a numeric code, a message and a data object whose only field is an orderSn
 * string.
 */
package com.lorneria.android.bsl.model;

public class SubMitOrderModel {
    /**
     * Boxed Integer, so it may be null. A test such as getCode() == 200 unboxes it and throws
     * NullPointerException when it is null.
     */
    private Integer code;
    private String message;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as a String, so any leading zeros survive unchanged.
         */
        private String orderSn;

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }
    }
}
