/*
 * Wraps one String data value, null until setData runs.
 */
package com.lorneria.android.bsl.model;

public class CodeModel1 {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
