package com.lorneria.android.bsl.activity.certification

/**
 * Fixed far-future timestamp, in the same yyyy-MM-dd HH:mm:ss layout as other times.
 */
val mChangQiTime: String = "2099-12-31 00:00:00"
