/*
 * Shows a product's collected state from a server reply by swapping the like icon and label in one
 * list row. A data value of exactly "true" means collected, and any other non-empty value means
 * not collected.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.CodeModel1
import io.reactivex.functions.Consumer

/**
 * 收藏状态
 */
internal class CollectionStateConsumer(private val holder: BaseViewHolder) : Consumer<CodeModel1> {
    override fun accept(model: CodeModel1) {
        // Null or empty data leaves the row as it was.
        if (!TextUtils.isEmpty(model.data)) {
            if (model.data == "true") {
                holder.getView<ImageView>(R.id.likeIv)
                    .setImageResource(R.drawable.ic_icon_collection_yes)
                holder.getView<TextView>(R.id.likeTv).text = "取消收藏"
            } else {
                holder.getView<ImageView>(R.id.likeIv)
                    .setImageResource(R.drawable.ic_icon_collection_no)
                holder.getView<TextView>(R.id.likeTv).text = "添加收藏"
            }
        }
    }
}
