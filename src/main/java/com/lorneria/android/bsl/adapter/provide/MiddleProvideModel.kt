/*
 * Supplies the second-level row: title binding and the same arrow angles as the first level, 0°
 * expanded and 90° collapsed. A click collapses an expanded node, or else expands it and collapses
 * the others. The payload overload reacts only to the literal 110, the value BigProvideModel
 * sends; this click handler passes no payload of its own.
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
import com.lorneria.android.bsl.adapter.test.TwoModel

class MiddleProvideModel : BaseNodeProvider() {

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val entity = data as TwoModel
        helper.setText(R.id.title, entity.title)
        setArrowSpin(helper, entity, false)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == 110) {
                // arrow rotate
                setArrowSpin(helper, item, true)
            }
        }
    }

    /**
     * change arrow orientation
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode?, isAnimate: Boolean) {
        // `data` is nullable, but the cast to non-null TwoModel throws if it is null or of another
        // type.
        val entity = data as TwoModel
        val arrow = helper.getView<ImageView>(R.id.iv)
        if (entity.isExpanded) {
            // The 200 ms animation runs only on a payload refresh; a full bind snaps the arrow to
            // its angle.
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
     * Collapse if expanded, otherwise expand and collapse the others
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val entity = data as TwoModel
        if (entity.isExpanded) {
            // `!!` throws if this provider is not attached to an adapter.
            getAdapter()!!.collapse(position)
        } else {
            getAdapter()!!.expandAndCollapseOther(position)
        }
    }

    /**
     * Must stay 2 to match getItemType's value for TwoModel.
     */
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.item_node_second
}
