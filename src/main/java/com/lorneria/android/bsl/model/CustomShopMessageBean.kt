/*
 * Carries nullable shop fields plus a type that defaults to 0 and an empty JSON string.
 */
package com.lorneria.android.bsl.model

data class CustomShopMessageBean(val shopId:String?, val img:String?, val shopName:String?, val shopDec:String?, val mType:Int =0, val mJson:String = "")
