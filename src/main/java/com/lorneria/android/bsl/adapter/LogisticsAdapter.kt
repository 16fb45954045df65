/*
 * Binds each logistics trace entry into an item_logistics row, treating the first row as the
 * newest step and the last row as the end of the timeline. Comparing the row position with
 * data.size decides which markers and connector lines appear, and only the first row gets the
 * highlight colour.
 */
package com.lorneria.android.bsl.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.WlModel
import com.lorneria.android.bsl.tool.asColor

class LogisticsAdapter : BaseQuickAdapter<WlModel.DataBean.TraceBean, BaseViewHolder>(R.layout.item_logistics) {
    override fun convert(holder: BaseViewHolder, item: WlModel.DataBean.TraceBean) {
        // Position 0 gets color_AB9981 and every other row gets color_999, for both the info and
        // date text.
        val textColor = if (holder.layoutPosition == 0) R.color.color_AB9981 else R.color.color_999
        // With three entries, row 0 keeps iv_new and hides iv_old, and rows 1 and 2 do the
        // opposite; with one entry both stay. v_short_line is hidden on row 0, and the long and
        // bottom lines show only on the last row.
        holder.setGone(R.id.iv_new, holder.layoutPosition != 0 && data.size > 1)
            .setGone(R.id.iv_old, holder.layoutPosition == 0 && data.size > 1)
            .setVisible(R.id.v_short_line, holder.layoutPosition != 0)
            .setGone(R.id.v_long_line, holder.layoutPosition != data.size - 1)
            .setGone(R.id.v_bottom_line, holder.layoutPosition != data.size - 1)
            .setTextColor(R.id.tv_info, textColor.asColor())
            .setTextColor(R.id.tv_date, textColor.asColor())
            .setText(R.id.tv_info, item.context)
            .setText(R.id.tv_date, item.time)
    }
}
