/*
 * Shows each CaseModel's key as a row, tinting gray the one row whose adapter position equals
 * mIndexCheck and every other row white. setIndex stores that position and rebinds all rows so the
 * tint moves; the starting -1 matches no row.
 */
package com.lorneria.android.bsl.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.CaseModel

class Rv1Adapter : BaseQuickAdapter<CaseModel, BaseViewHolder>(R.layout.adapter_rv) {
    private var mIndexCheck: Int = -1  //初始None
    override fun convert(holder: BaseViewHolder, item: CaseModel) {
        holder.setText(R.id.text, item.key)
        if (holder.adapterPosition == this.mIndexCheck) {
            //选中状态
            holder.setBackgroundResource(R.id.text, R.drawable.adapter_rv_gray)
        } else {
            //未选中状态
            holder.setBackgroundResource(R.id.text, R.drawable.adapter_rv_white)
        }
    }

    fun setIndex(mIndex: Int) {
        mIndexCheck = mIndex
        notifyDataSetChanged()
    }
}
