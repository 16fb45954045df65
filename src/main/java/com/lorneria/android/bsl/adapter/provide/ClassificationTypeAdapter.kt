/*
 * Drives the three-level classification tree. It registers one provider per level and maps each
 * node class to the view type that provider declares: OneModel to 1, TwoModel to 2 and ThreeModel
 * to 3.
 */
package com.lorneria.android.bsl.adapter.provide

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.lorneria.android.bsl.adapter.test.OneModel
import com.lorneria.android.bsl.adapter.test.ThreeModel
import com.lorneria.android.bsl.adapter.test.TwoModel

class ClassificationTypeAdapter:BaseNodeAdapter() {
    init {
        addNodeProvider(BigProvideModel())
        addNodeProvider(MiddleProvideModel())
        addNodeProvider(SmaleProvideModel())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        if (node is OneModel) {
            return 1
        } else if (node is TwoModel) {
            return 2
        }else if (node is ThreeModel) {
            return 3
        }
        // Any other node class gets -1, for which no provider is registered.
        return -1
    }
}
