/*
 * Supplies the first-level row of the classification tree: it binds the title and sets the arrow
 * angle from the node's expanded state, 0° when expanded and 90° when collapsed. A click asks the
 * adapter to expand or collapse the node and passes payload 110. That payload arrives in the
 * payload overload of convert, which only animates the arrow instead of rebinding the whole row.
 */
package com.lorneria.android.bsl.adapter.provide

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.test.OneModel

/**
 * View type 1 must match what ClassificationTypeAdapter.getItemType returns for OneModel, or these
 * rows are not routed here.
 */
class BigProvideModel(override val itemViewType: Int=1, override val layoutId:Int= R.layout.item_node_first) : BaseNodeProvider() {
    /**
     * node can set custom payload refresh item view
     */
    private val EXPAND_COLLAPSE_PAYLOAD = 110

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Any node other than OneModel reaching this provider throws ClassCastException here.
        val entity = item as OneModel
        helper.setText(R.id.title, entity.title)
        setArrowSpin(helper, entity, false)
    }

    /**
     * Payloads other than 110 are ignored, so such a refresh leaves the title and arrow unchanged.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == EXPAND_COLLAPSE_PAYLOAD) {
                // arrow rotate
                setArrowSpin(helper, item, true)
            }
        }
    }

    /**
     * change arrow orientation
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        val entity = data as OneModel
        val arrow = helper.getView<ImageView>(R.id.iv)
        if (entity.isExpanded) {
            // Partial binds animate over 200 ms; a full bind sets the angle directly, so recycled
            // rows never animate from a stale angle.
            if (isAnimate) {
                ViewCompat.animate(arrow).setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(0f)
                    .start()
            } else {
                arrow.rotation = 0f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(arrow).setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(90f)
                    .start()
            } else {
                arrow.rotation = 90f
            }
        }
    }

    /**
     * Click to expand or close
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {

        // `!!` throws if this provider is not attached to an adapter. The payload passed here is
        // what triggers the arrow animation above.
        getAdapter()!!.expandOrCollapse(
            position,
            true,
            true,
            EXPAND_COLLAPSE_PAYLOAD
        )


    }


}
