/*
 * Pairs a drawable resource id and a label with a Class reference.
 */
package com.lorneria.android.bsl.model

import androidx.annotation.DrawableRes

data class MineModel(
    @DrawableRes var resId:Int,
    var label:String,
    var mClass:Class<*>
)
