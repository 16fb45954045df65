/*
 * Holds string constants whose values equal their own names, such as CASE_ID and PRICE, for use as
 * keys.
 */
package com.lorneria.android.bsl.activity.search;

public class CL {

    public static final String CASE_ID="CASE_ID";

    public static final String RIGHT="RIGHT";
    /**
     * 价格区间
     */
    public static final String PRICE="PRICE";

    /**
     * 设计师
     */
    public static final String DESIGNER="DESIGNER";

    /**
     * 品牌分类
     */
    public static final String BRAND="BRAND";
}
