package com.lorneria.android.bsl.order

/**
 * Intent extra key. Both detail screens read the order string from it for their requests.
 */
const val ORDER = "order"
const val ORDERID = "ORDERID"
