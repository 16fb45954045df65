/*
 * Response envelope whose data is a list of category entries.
 */
package com.lorneria.android.bsl.model

data class ErJiModel(val code: Int, val data: List<Data>, val httpStatus: Int, val message: String, val path: String, val timestamp: String) {
    /**
     * Only isCheck is var, so it can change after construction.
     */
    class Data(
        val categoryId: String,
        val categoryName: String,
        val categoryPic: String,
        val parentId: String,
        var isCheck: Boolean
    ) {
    }

}
