/*
 * Another city list with the same single-highlight logic. A row's text is coloured color_AB9981
 * when its adapter position equals mIndex and black otherwise. setIndex moves the highlight and
 * redraws the list.
 */
package com.lorneria.android.bsl.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.CityModel
import com.lorneria.android.bsl.tool.asColor

class CityAdapter3 : BaseQuickAdapter<CityModel.Data.Children, BaseViewHolder>(R.layout.adapter_city) {

    /**
     * -1 until setIndex is first called, meaning no row is highlighted.
     */
    private var mIndex: Int = -1

    override fun convert(holder: BaseViewHolder, item: CityModel.Data.Children) {

        val tvView = holder.getView<TextView>(R.id.tv)
        tvView.text = item.categoryName
        if (holder.adapterPosition != mIndex) {
            tvView.setTextColor(asColor(R.color.black))
        } else {
            tvView.setTextColor(asColor(R.color.color_AB9981))
        }
    }

    fun setIndex(mIndex: Int) {
        this.mIndex = mIndex
        notifyDataSetChanged()
    }
}
