/*
 * Lists year buckets, each with a check mark whose visibility follows the item's `isCheck` flag.
 * setCheck and setNoCheck only change flags and then refresh the whole list, so convert re-reads
 * every flag.
 */
package com.lorneria.android.bsl.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.appmodel.AppModel
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class YearAdapter:BaseQuickAdapter<AppModel.DataBean.AggsBean.YearBean, BaseViewHolder>(R.layout.adapter_time) {
    override fun convert(holder: BaseViewHolder, item: AppModel.DataBean.AggsBean.YearBean) {
        holder.setText(R.id.text,item.key)
        if(item.isCheck){
            holder.getView<View>(R.id.check).visibility()
        }else{
            holder.getView<View>(R.id.check).gone()
        }
    }
    fun setCheck(pos:Int){
        // This toggles the flag, so a second call on the same position unchecks it. Other items
        // are left alone, so several can be checked at once. `pos` must be a valid index into
        // `data`.
        data[pos].isCheck=!data[pos].isCheck
        notifyDataSetChanged()
    }
    fun setNoCheck(){
        data.forEach {
            it.isCheck=false
        }
        notifyDataSetChanged()
    }
}
