/*
 * Holds a response with a status code, a message and brands, each listing its city, country and
 * products with integer hot, new and recommend flags.
 */
package com.lorneria.android.bsl.model

data class BrandModel(
    val code: Int,
    val `data`: List<Data>,
    val message: String,
) {
    /**
     * A plain class, so two instances are equal only when they are the same object.
     */
    class Data(
        val brandId: String,
        val brandName: String,
        val brandProductExtensionList: List<BrandProductExtension>,
        val brandUrl: String,
        val cityName: String,
        val countryName: String,
    )

    class BrandProductExtension(
        val isHot: Int,
        val isNew: Int,
        val isRecommend: Int,
        val productId: String,
        val productName: String,
        val productUrl: String,
    )
}
