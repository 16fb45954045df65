/*
 * Wraps one immutable time text string, compared by value as a data class.
 */
package com.lorneria.android.bsl.model

data class ChooseTimeModel(
    val mTimeText : String
)
