/*
 * Mirrors a response envelope (code, HTTP status, message, path, timestamp) that wraps one Data
 * record of user account fields.
 */
package com.lorneria.android.bsl.model

data class PhoneModel(
    val code: Int,
    val data: Data,
    val httpStatus: Int,
    val message: String,
    val path: String,
    val timestamp: String
) {
    /**
     * Data is a plain class, so PhoneModel equality compares it by reference.
     */
    class Data(
        val avatar: String,
        val createTime: String,
        val desc: String,
        val email: String,
        val keep: Int,
        val mobile: String,
        val nickName: String,
        val roleId: String,
        val status: Int,
        val updateTime: String,
        val userId: String
    )
}
