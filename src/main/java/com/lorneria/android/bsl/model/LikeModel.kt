/*
 * Wraps one mutable Boolean that defaults to false.
 */
package com.lorneria.android.bsl.model

data class LikeModel(var mString: Boolean = false) {

}
