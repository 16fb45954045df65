/*
 * Binds CaseListModelExt items into the same row layout as PushCaseAdapter: the spec item name,
 * plus a check marker shown only when check is true.
 */
package com.lorneria.android.bsl.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.CaseListModelExt

class PushCaseAdapter2 :
    BaseQuickAdapter<CaseListModelExt.ItemsBean, BaseViewHolder>(R.layout.adapter_push_case) {

    override fun convert(holder: BaseViewHolder, item: CaseListModelExt.ItemsBean) {
        holder.setText(R.id.text, item.specItemName)
        val check = item.check
        // Both branches set the marker's visibility, so a reused row never keeps another item's
        // marker state.
        if (check) {
            holder.setGone(R.id.check, false)
        } else {
            holder.setGone(R.id.check, true)
        }
    }
}
