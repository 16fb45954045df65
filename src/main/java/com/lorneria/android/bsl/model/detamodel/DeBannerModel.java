/*
 * Holds one banner entry as two text fields, a source and a name, read and written only through
 * plain getters and setters.
 */
package com.lorneria.android.bsl.model.detamodel;

public class DeBannerModel {
    private String source;
    private String name;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
