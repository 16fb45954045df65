/*
 * Tags optional product data with a view type for a multi-type list; itemType keeps the
 * constructor value even if type later changes.
 */
package com.lorneria.android.bsl.model.detamodel

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorneria.android.bsl.model.ProductInfoModel

data class DetailsModel(var type :Int,var mDataModel:ProductInfoModel? = null):MultiItemEntity {
    private val main:Int = type
     override val itemType: Int
         get() = main
}
