/*
 * Icon resource ids that CouponsActivity reads by index for its two tabs.
 */
@file:JvmName("CouponsActivityKt")

package com.lorneria.android.bsl.activity

import com.lorneria.android.bsl.R

val mIconUnSelectIds = intArrayOf(
    R.mipmap.ic_launcher_foreground,
    R.mipmap.ic_launcher_foreground
)
