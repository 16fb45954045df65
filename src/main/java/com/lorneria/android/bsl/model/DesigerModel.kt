/*
 * Holds a response with codes, message, path, timestamp and designers, each with location,
 * category names, profile text and image URL.
 */
package com.lorneria.android.bsl.model

data class DesigerModel(
    val code: Int,
    val `data`: List<Data>,
    val httpStatus: Int,
    val message: String,
    val path: String,
    val timestamp: String,
) {
    class Data(
        val brandProductExtensionList: List<Any>,
        val categoryName: List<String>,
        val cityName: String,
        val countryName: String,
        val designerId: String,
        val designerName: String,
        val designerProfile: String,
        val designerUrl: String,
    )
}
