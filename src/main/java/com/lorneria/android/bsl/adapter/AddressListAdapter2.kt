/*
 * Binds the same address records into the same layout as AddressListAdapter, with the same phone
 * masking, but hides the ll view in every row.
 */
package com.lorneria.android.bsl.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.UserAddressModel
import com.lorneria.android.bsl.tool.gone

class AddressListAdapter2 : BaseQuickAdapter<UserAddressModel.Data.Record, BaseViewHolder>(R.layout.adapter_address_list) {
    override fun convert(holder: BaseViewHolder, item: UserAddressModel.Data.Record) {
        val mobile = item.mobile
        val substring = mobile.substring(0, 3)
        val substring1 = mobile.substring(7, mobile.length)
        // Four stars stand in for indices 3 to 6, so the masked number keeps the original length:
        // 12345678901 becomes 123****8901.
        val s = substring + "****" + substring1
        holder.setText(R.id.tvNameAndPhone, item.consignee + "   " + s)
        holder.setText(R.id.dec, item.region + " " + item.address)
       // This runs on every bind whatever the record holds, so this list never shows that section.
       holder.getView<View>(R.id.ll).gone()
    }
}
