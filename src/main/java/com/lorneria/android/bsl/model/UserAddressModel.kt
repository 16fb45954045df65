/*
 * Models a response with an integer code, a message and a data block holding a total plus a list
 * of address records, each giving contact, region and timestamp fields.
 */
package com.lorneria.android.bsl.model

import java.io.Serializable

data class UserAddressModel(
    val code: Int,
    val `data`: Data,
    val message: String
) {
    data class Data(
        val records: List<Record>,
        val total: String
    ) {
        /**
         * Only this record implements Serializable, so a single address can travel on its own
         * while the wrapping Data and response classes cannot.
         */
        data class Record(
            val address: String,
            val consignee: String,
            val createTime: String,
            val isDefault: String,
            val isDelete: Int,
            val mobile: String,
            val region: String,
            val regionList: String,
            val tel: String,
            val updateTime: String,
            val userAddressId: String,
            val userId: String,
            val zipcode: String
        ):Serializable
    }
}
