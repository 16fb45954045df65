package com.lorneria.android.bsl.tool

import android.view.View
import android.widget.EditText
import androidx.annotation.ColorRes

/*
 * The call forms that the code uses for helpers of UtilsKt.kt written in another form
 * (gone(v) for v.gone(), asColor(id) for id.asColor(), ...), kept apart so JVM names don't clash.
 */

fun gone(v: View?) {
    v?.gone()
}

fun visibility(v: View?) {
    v?.visibility()
}

fun invisibility(v: View?) {
    v?.invisibility()
}

fun asColor(@ColorRes id: Int): Int = id.asColor()

val path: String
    get() = getPath()

fun getImageUrls(): List<String> = imageUrls

fun EditText.setEmiliFilter() = setEmiliFilter(this)

fun Float.dp2px(): Int = dp2px(this)
