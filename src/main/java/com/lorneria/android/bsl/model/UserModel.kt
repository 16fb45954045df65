/*
 * Immutable data classes for a user response: code and message wrap a nested Data that holds
 * account flags, one Attrs and a list of Authority entries.
 */
package com.lorneria.android.bsl.model

data class UserModel(
    val code: Int,
    val data: Data,
    val message: String
) {
    data class Data(
        val accountId: String,
        val accountNonExpired: Boolean,
        val accountNonLocked: Boolean,
        val accountType: String,
        val attrs: Attrs,
        val authorities: List<Authority>,
        val avatar: String,
        val clientId: String,
        val clientOnly: Boolean,
        val credentialsNonExpired: Boolean,
        val domain: String,
        val info: Int,
        val enabled: Boolean,
        val nickName: String,
        val roleId: String,
        val userId: String,
        val username: String
    )

    data class Attrs(
        val ip: String,
        val login_time: String,
        val terminal: String
    )

    /**
     * isExpired is stored as given beside expireTime; no code here derives one from the other.
     */
    data class Authority(
        val authority: String,
        val authorityId: String,
        val expireTime: String,
        val isExpired: Boolean,
        val owner: String
    )
}
