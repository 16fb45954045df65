/*
 * Holds a response with a code, message, path and category tree, where each node names its parent
 * by id.
 */
package com.lorneria.android.bsl.model

data class CityModel(
    val code: Int,
    val `data`: List<Data>,
    val message: String,
    val path: String,
) {
    data class Data(
        val categoryId: Int,
        val categoryName: String,
        val children: List<Children>,
        val parentId: Int,
    ) {
        /**
         * Children nests itself, so the tree's depth is bounded only by the data received.
         */
        class Children(
            val categoryId: Int,
            val categoryName: String,
            val children: List<Children>,
            val parentId: Int,
        )
    }
}
