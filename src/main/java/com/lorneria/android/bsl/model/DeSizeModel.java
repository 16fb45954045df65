/*
 * Holds a text and an img string given once to the only constructor; with no setters, neither
 * value can change afterwards.
 */
package com.lorneria.android.bsl.model;

public class DeSizeModel {
    private String text;
    private String img;

    public DeSizeModel(String text, String img) {
        this.text = text;
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }
}
