package com.lorneria.android.bsl.activity.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R

/**
 * Suggestion rows of SearchActivity and SearchActivity2: one suggested keyword a row.
 */
class SearchAdapter : BaseQuickAdapter<SearchLxcModel2, BaseViewHolder>(R.layout.adapter_search_lxc) {
    override fun convert(holder: BaseViewHolder, item: SearchLxcModel2) {
        holder.setText(R.id.name, item.message)
    }
}
