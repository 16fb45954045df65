/*
 * Generic envelope for a server reply: a status code, a message and an optional payload.
 */
package com.lorneria.android.bsl.net

data class BaseResponseBean<T>(
        val code: Int,
        val message: String,
        val mData: T?
)
