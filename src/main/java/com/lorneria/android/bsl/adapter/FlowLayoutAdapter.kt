/*
 * Binds label chips and gives the chip at the selected position a different background from the
 * others.
 */
package com.lorneria.android.bsl.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.file.Label

class FlowLayoutAdapter : BaseQuickAdapter<Label,
        BaseViewHolder>(R.layout.item_search_history3) {
    /**
     * -1 matches no position, so no chip is highlighted until setIndex is called.
     */
    private var mIndexCheck = -1
    override fun convert(holder: BaseViewHolder, item: Label) {
        holder.setText(R.id.tv_label, item.txt)
        // The stored index is compared with layoutPosition, so callers must pass the position in
        // that same sense.
        if (mIndexCheck == holder.layoutPosition) {
            holder.setBackgroundResource(R.id.tv_label, R.drawable.icon_qiugou_bg2)
        } else {
            holder.setBackgroundResource(R.id.tv_label, R.drawable.icon_qiugou_bg5)
        }
    }

    fun setIndex(mIndex: Int) {
        mIndexCheck = mIndex
        // Every row is rebound, so the chip that was highlighted before gets its normal background
        // back.
        notifyDataSetChanged()
    }
}
