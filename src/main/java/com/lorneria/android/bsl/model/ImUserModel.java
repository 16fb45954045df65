/*
 * Holds an IM user name and photo in two private fields that have no accessors.
 */
package com.lorneria.android.bsl.model;

public class ImUserModel {
    private String iMuserName;
    private String iMuserPhoto;
}
