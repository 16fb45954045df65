/*
 * Wraps a single image String, and equality compares that value.
 */
package com.lorneria.android.bsl.model

data class LookImgBean(val img: String) {
}
