/*
 * Shows one spec item name per row, with the check marker visible only for items whose check flag
 * is true.
 */
package com.lorneria.android.bsl.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.CaseNetModel

class PushCaseAdapter : BaseQuickAdapter<CaseNetModel.DataBean.ItemsBean, BaseViewHolder>(R.layout.adapter_push_case) {


    override fun convert(holder: BaseViewHolder, item: CaseNetModel.DataBean.ItemsBean) {
        holder.setText(R.id.text, item.specItemName)
        val check = item.check
        // setGone with false shows the marker; the else branch hides it again on recycled rows.
        if (check) {
            holder.setGone(R.id.check, false)
        } else {
            holder.setGone(R.id.check, true)
        }

    }
}
