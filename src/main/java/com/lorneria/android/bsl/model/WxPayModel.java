/*
 * Holds a reply with a code, message and timestamp, plus a data object carrying appid, nonce_str
 * and prepay_id strings. Values are stored and returned without checks.
 */
package com.lorneria.android.bsl.model;

public class WxPayModel {
    /**
     * A primitive int, unlike the boxed code fields of other models here, so it defaults to 0 and
     * can never be null.
     */
    private int code;
    private String message;
    /**
     * Text, not a number or date. Comparing two timestamps needs parsing, unless they are
     * fixed-width digits.
     */
    private String timestamp;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The three data strings are stored separately with no link checked between them; each may
         * be null on its own.
         */
        private String appid;
        private String nonce_str;
        private String prepay_id;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }
    }
}
