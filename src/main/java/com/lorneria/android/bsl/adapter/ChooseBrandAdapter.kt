/*
 * Shows brand groups as a multi-select list. Each row shows its key as text and calls visibility()
 * or gone() on the check view from the item's own isCheck flag, so the selection lives in the data
 * objects rather than in the adapter. setCheck and setNoCheck change those flags and then redraw
 * every row.
 */
package com.lorneria.android.bsl.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.appmodel.AppModel
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class ChooseBrandAdapter : BaseQuickAdapter<AppModel.DataBean.AggsBean.BrandNameGroupBean, BaseViewHolder>(R.layout.adapter_choose_brand) {

    override fun convert(holder: BaseViewHolder, item: AppModel.DataBean.AggsBean.BrandNameGroupBean) {

        holder.setText(R.id.text, item.key)
        if (item.isCheck) {
            holder.getView<View>(R.id.check).visibility()
        } else {
            holder.getView<View>(R.id.check).gone()
        }
    }


    /**
     * Flips only the tapped item's flag, so several brands can be checked at once; a pos outside
     * the data list throws IndexOutOfBoundsException.
     */
    fun setCheck(pos: Int) {
        data[pos].isCheck = !data[pos].isCheck
        notifyDataSetChanged()
    }

    /**
     * Clears every flag, for example after a reset, and does nothing to the data on an empty list
     * apart from the redraw.
     */
    fun setNoCheck() {
        data.forEach{
            it.isCheck = false
        }
        notifyDataSetChanged()
    }
}
