/*
 * Holds the fixed text shown instead of a price when a shop item has no usable market price.
 */
@file:JvmName("RecommendedShopAdapterKt")

package com.lorneria.android.bsl.adapter

val mNoPriceText = "示例店铺专享客服"
