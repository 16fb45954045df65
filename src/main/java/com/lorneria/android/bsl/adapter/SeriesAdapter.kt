/*
 * Lists series groups by key and shows a check view on each group whose own isCheck flag is set.
 * Because the flag lives on the items, any number of groups can be checked at once. setCheck
 * toggles one group and setNoCheck clears them all, and each then rebinds every row.
 */
package com.lorneria.android.bsl.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.appmodel.AppModel
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class SeriesAdapter :
    BaseQuickAdapter<AppModel.DataBean.AggsBean.SeriesGroupBean, BaseViewHolder>(R.layout.adapter_time), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: AppModel.DataBean.AggsBean.SeriesGroupBean) {
        holder.setText(R.id.text, item.key)

        if (item.isCheck) {
            visibility(holder.getView(R.id.check))
        } else {
            gone(holder.getView(R.id.check))
        }
    }

    //切换选中状态
    fun setCheck(pos: Int) {
        // pos must index into data, or an IndexOutOfBoundsException is thrown.
        data[pos].isCheck = !data[pos].isCheck //这里的data是BaseQuickAdapter的全局变量
        notifyDataSetChanged()
    }

    //重置
    fun setNoCheck() {
        data.forEach { data ->
            data.isCheck = false
        }
        notifyDataSetChanged()
    }
}
