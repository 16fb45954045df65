/*
 * Pairs a text label with an Int image value, and equality compares both.
 */
package com.lorneria.android.bsl.model

data class FeiLeiModel(val text: String, val img: Int) {
}
