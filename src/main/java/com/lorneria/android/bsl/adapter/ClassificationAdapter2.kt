/*
 * Shows second-level categories, each as a header row with a nested three-column grid of its
 * children. convert copies the parent names into every child, binds a fresh ClassificationAdapter3
 * to the inner list, and wires two click paths that both open SecondCategoryActivity. The header's
 * more view sends the category id and two names, while a tap on a grid cell sends the three stored
 * names.
 */
package com.lorneria.android.bsl.adapter

import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.second.SecondCategoryActivity
import com.lorneria.android.bsl.model.ClassificationModel
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class ClassificationAdapter2 : BaseQuickAdapter<ClassificationModel.DataBean.TreeBean.ChildrenBean, BaseViewHolder>(R.layout.adapter_class_header) {

    override fun convert(holder: BaseViewHolder, item: ClassificationModel.DataBean.TreeBean.ChildrenBean) {
        // more1 is shown only when there is a name to show; with an empty name it calls gone() and
        // no text is set.
        if (!TextUtils.isEmpty(item.categoryName)) {
            holder.setText(R.id.text, item.categoryName)
            holder.getView<TextView>(R.id.more1).visibility()
        } else {
            holder.getView<TextView>(R.id.more1).gone()
        }

        // Read once here so the loop below and the grid's click handler both see the names of this
        // row's category.
        val bigName = item.bigName
        val categoryName = item.categoryName
        // Pass the parent category names down to each child item
        if (null != item.childrenX && item.childrenX.isNotEmpty()) {
            for (x in item.childrenX) {
                x.middleName = categoryName
                x.bigName = bigName
            }
        }
        // A new layout manager and inner adapter are attached on every bind, so a recycled row
        // never shows the previous row's children.
        val view = holder.getView<RecyclerView>(R.id.rv)
        view.layoutManager = GridLayoutManager(context, 3)
        val mAdapter = ClassificationAdapter3()
        view.adapter = mAdapter
        mAdapter.setList(item.childrenX)
        holder.getView<TextView>(R.id.more).setOnClickListener {
            val intent = Intent(context, SecondCategoryActivity::class.java)
            // HID carries categoryId as text; this path sends no SmallName.
            intent.putExtra("HID", item.categoryId.toString() + "")
            intent.putExtra("BigName", item.bigName)
            intent.putExtra("MiddleName", item.categoryName)
            context.startActivity(intent)
        }


        // Child taps read bigName and middleName from the grid's own data, which works only
        // because the loop above filled them in before setList. For example, a child under "Shoes"
        // inside a big category sends both of those names plus its own as SmallName.
        mAdapter.setOnItemClickListener { _, _, i ->
            val intent = Intent(context, SecondCategoryActivity::class.java)
            intent.putExtra("BigName", mAdapter.data[i].bigName)
            intent.putExtra("MiddleName", mAdapter.data[i].middleName)
            intent.putExtra("SmallName", mAdapter.data[i].categoryName)
            context.startActivity(intent)
        }
    }
}
