/*
 * Response envelope whose data is a single record describing one stored file, including its URL
 * and storage fields.
 */
package com.lorneria.android.bsl.model

data class ImageModel(val code: Int, val data: Data, val httpStatus: Int, val message: String, val path: String, val timestamp: String) {
    /**
     * Data is not a data class, so two instances are equal only by reference.
     */
    class Data(
        val createTime: String,
        val ext: String,
        val isDefault: Int,
        val mime: String,
        val name: String,
        val parentId: String,
        val protocol: String,
        val qiniuKey: String,
        val sizes: String,
        val sort: Int,
        val storageId: String,
        val type: Int,
        val updateTime: String,
        val url: String
    ){
    }
}
