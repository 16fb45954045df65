/*
 * Seven fields, each wrapping its text in a ValueBean, so a value takes two steps to read: the
 * field, then getValue. Three names begin with sihu and four with gonghu, and the class treats all
 * seven alike.
 */
package com.lorneria.android.bsl.model;

public class BankModel {
    /**
     * Each field is null until set, so calling getValue on an absent one throws
     * NullPointerException.
     */
    private ValueBean sihuhuming;
    private ValueBean sihuzhanghao;
    private ValueBean sihuyinhang;
    private ValueBean gonghuhuming;
    private ValueBean gonghuzhanghao;
    private ValueBean gonghuyinhang;
    /**
     * gonghukaihuizhihang has no sihu counterpart among the fields.
     */
    private ValueBean gonghukaihuizhihang;

    public ValueBean getSihuhuming() {
        return sihuhuming;
    }

    public void setSihuhuming(ValueBean sihuhuming) {
        this.sihuhuming = sihuhuming;
    }

    public ValueBean getSihuzhanghao() {
        return sihuzhanghao;
    }

    public void setSihuzhanghao(ValueBean sihuzhanghao) {
        this.sihuzhanghao = sihuzhanghao;
    }

    public ValueBean getSihuyinhang() {
        return sihuyinhang;
    }

    public void setSihuyinhang(ValueBean sihuyinhang) {
        this.sihuyinhang = sihuyinhang;
    }

    public ValueBean getGonghuhuming() {
        return gonghuhuming;
    }

    public void setGonghuhuming(ValueBean gonghuhuming) {
        this.gonghuhuming = gonghuhuming;
    }

    public ValueBean getGonghuzhanghao() {
        return gonghuzhanghao;
    }

    public void setGonghuzhanghao(ValueBean gonghuzhanghao) {
        this.gonghuzhanghao = gonghuzhanghao;
    }

    public ValueBean getGonghuyinhang() {
        return gonghuyinhang;
    }

    public void setGonghuyinhang(ValueBean gonghuyinhang) {
        this.gonghuyinhang = gonghuyinhang;
    }

    public ValueBean getGonghukaihuizhihang() {
        return gonghukaihuizhihang;
    }

    public void setGonghukaihuizhihang(ValueBean gonghukaihuizhihang) {
        this.gonghukaihuizhihang = gonghukaihuizhihang;
    }

    /**
     * One String, value, used as the wrapper type by all seven fields; it too is null until set.
     */
    public static class ValueBean {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
