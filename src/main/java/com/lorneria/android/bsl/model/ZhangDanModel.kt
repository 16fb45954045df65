/*
 * Section list entry that is a header only when mHeader holds non-whitespace text.
 */
package com.lorneria.android.bsl.model

import com.chad.library.adapter.base.entity.SectionEntity

data class ZhangDanModel(
    var mImg : String = "",
    var mLabel : String = "",
    var mHeader : String = ""
):SectionEntity{
    override val isHeader: Boolean
        get() = mHeader.isNotBlank()
}
