/*
 * Binds each city search result into an adapter_search_lxc1 row, with its name on top and its
 * province, city and area joined with no separator underneath.
 */
package com.lorneria.android.bsl.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.CaseListCityModel

class AddCaseAreaAdapter : BaseQuickAdapter<CaseListCityModel.DataBean, BaseViewHolder>(R.layout.adapter_search_lxc1) {
    override fun convert(holder: BaseViewHolder, item: CaseListCityModel.DataBean) {
        try {
            holder.setText(R.id.name,item.name)
            holder.setText(R.id.name1,item.province+item.city+item.area)
        }catch (e:Exception){

        }
    }
}
