/*
 * Shows time options as a single-select list. The selection is one adapter position kept in
 * mIndexCheck, not a flag on each item. Each row's check view calls visibility() only when the
 * row's position equals that index.
 */
package com.lorneria.android.bsl.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.ChooseTimeModel
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class ChooseTimeAdapter : BaseQuickAdapter<ChooseTimeModel, BaseViewHolder>(R.layout.adapter_time) {

    /**
     * Starts at -1, meaning no row is selected yet.
     */
    private var mIndexCheck = -1

    override fun convert(holder: BaseViewHolder, item: ChooseTimeModel) {

        holder.setText(R.id.text, item.mTimeText)
        if (holder.adapterPosition == mIndexCheck) {
            holder.getView<View>(R.id.check).visibility()
        } else {
            holder.getView<View>(R.id.check).gone()
        }
    }

    /**
     * Replaces the previous selection, so calling setIndex(3) after setIndex(1) moves the check
     * from row 1 to row 3. Passing the current index again keeps it checked.
     */
    fun setIndex(mIndex: Int) {
        this.mIndexCheck = mIndex
        notifyDataSetChanged()
    }
}
