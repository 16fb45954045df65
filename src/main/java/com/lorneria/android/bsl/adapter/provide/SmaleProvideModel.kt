/*
 * Supplies the third-level leaf row: the title plus a check mark whose visibility follows
 * `isCheck`. A click toggles that flag and refreshes the whole adapter, so convert redraws every
 * check mark.
 */
package com.lorneria.android.bsl.adapter.provide

import android.view.View

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.test.ThreeModel
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class SmaleProvideModel : BaseNodeProvider() {
    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val entity = data as ThreeModel
        helper.setText(R.id.text, entity.title)
        if(entity.isCheck){
            helper.getView<View>(R.id.check).visibility()
        }else{
            helper.getView<View>(R.id.check).gone()
        }

    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val entity = data as ThreeModel
        // Only this leaf is toggled and no other leaf is cleared, so several leaves can be checked
        // at once.
        entity.isCheck=!entity.isCheck
        // When no adapter is attached, the flag still flips but nothing is redrawn until the next
        // bind.
        getAdapter()?.notifyDataSetChanged()

    }

    /**
     * Must stay 3 to match getItemType's value for ThreeModel.
     */
    override val itemViewType: Int
        get() = 3

    override val layoutId: Int
        get() = R.layout.item_node_third
}
