/*
 * One String field, source, read and written as is; null by default.
 */
package com.lorneria.android.bsl.model;

public class BrandImgModel {
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
