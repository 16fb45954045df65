package com.lorneria.android.bsl.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Changing type after construction leaves itemType unchanged, since it is copied once.
 */
data class OrderListModel(
    var type: Int = 1,
    var singleImg: String = "",
    var num: Int = 0,
    var moreImg: String = ""
) :
    MultiItemEntity {

    // Fixed at construction from the initial type
    override val itemType: Int = type


}
