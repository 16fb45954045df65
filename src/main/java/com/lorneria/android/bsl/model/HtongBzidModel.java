/*
 * Pairs two strings, type and bizId; both start null and change only through their setters, so a
 * fresh instance carries no values.
 */
package com.lorneria.android.bsl.model;

public class HtongBzidModel {
    private String type;
    private String bizId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
