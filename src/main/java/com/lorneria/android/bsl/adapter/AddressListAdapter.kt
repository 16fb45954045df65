/*
 * Binds saved delivery addresses into adapter_address_list rows. Each row shows the consignee with
 * a masked phone number, the region and street, and a check icon plus label that reflect whether
 * the address is the default.
 */
package com.lorneria.android.bsl.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.UserAddressModel

class AddressListAdapter : BaseQuickAdapter<UserAddressModel.Data.Record, BaseViewHolder>(R.layout.adapter_address_list) {
    override fun convert(holder: BaseViewHolder, item: UserAddressModel.Data.Record) {
        val mobile = item.mobile
        // Keeps the first three characters and everything from index 7 on, and replaces indices 3
        // to 6 with stars: 12345678901 becomes 123****8901.
        val substring = mobile.substring(0, 3)
        val substring1 = mobile.substring(7, mobile.length)
        val s = substring + "****" + substring1
        holder.setText(R.id.tvNameAndPhone,item.consignee+"   "+s)
        holder.setText(R.id.dec,item.region+" "+item.address)

        // Only the string "0" means not default. Any other value shows the selected icon and the
        // "already default" label.
        if (item.isDefault == "0") {
            holder.setBackgroundResource(R.id.ivCheck,R.drawable.ic_check_unselecter)
            holder.getView<TextView>(R.id.tvText).text = "设为默认"
        } else {
            holder.getView<TextView>(R.id.tvText).text = "已设为默认"
            holder.setBackgroundResource(R.id.ivCheck,R.drawable.ic_check_selecter)
        }
    }
}
