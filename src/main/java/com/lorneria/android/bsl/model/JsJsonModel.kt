/*
 * Mutable holder with a default for every field, where mIndex starts at 0 and mIndex1 at 1.
 */
package com.lorneria.android.bsl.model

data class JsJsonModel(var money: String?="", var sku: String?=null, var mIndex: Int =0
                       , var mIndex1:Int=1,var mTitle:String?="")
