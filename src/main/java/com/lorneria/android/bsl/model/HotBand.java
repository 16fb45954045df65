/*
 * Declares an empty class: no fields, no methods, only Java's default constructor.
 */
package com.lorneria.android.bsl.model;

public class HotBand {
}
