/*
 * Renders an A–Z label list in which one row, chosen by adapter position through setIndex, is
 * drawn bold in black while every other row uses normal-weight color_999 text.
 */
package com.lorneria.android.bsl.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.AzModel
import com.lorneria.android.bsl.tool.asColor

class AzAdapter : BaseQuickAdapter<AzModel, BaseViewHolder>(R.layout.adapter_az) {
    /**
     * Adapter position of the highlighted row. The value -1 matches no position, so nothing is
     * highlighted until setIndex is called.
     */
    private var mIndex = -1


    override fun convert(holder: BaseViewHolder, item: AzModel) {
        val TextView=holder.getView<TextView>(R.id.text)
        TextView.text = item.mLabel
        if (holder.adapterPosition== mIndex){
            TextView.setTextColor(R.color.black.asColor())
            TextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }else{
            TextView.setTextColor(R.color.color_999.asColor())
            TextView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

        }
    }

    fun setIndex(mIndex: Int) {
        this.mIndex=mIndex
        // Rebinds every row, so the old highlight is cleared as well as the new one drawn.
        notifyDataSetChanged()
    }
}
