/*
 * Binds case records into adapter_minecase rows. Each record's specDate JSON is parsed into spec
 * groups, and the checked item names from four known groups are joined into one summary line. The
 * title and the first cover image fill the rest of the row. The adapter keeps two buffers,
 * mItemList and mSbString, that every bind reuses, so convert empties both first and the summary
 * depends only on the current item.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.CaseListModel
import com.lorneria.android.bsl.model.CaseListModelExt
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger

class MineCaseAdapter : BaseQuickAdapter<CaseListModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_minecase) {
    /**
     * Reused across binds, this holds the current row's checked spec item names in the order the
     * JSON lists them.
     */
    private val mItemList = mutableListOf<String>()
    private val mSbString = StringBuffer()
    override fun convert(holder: BaseViewHolder, item: CaseListModel.DataBean.RecordsBean) {
        mItemList.clear()
        if (mSbString.isNotEmpty()) {
            mSbString.delete(0, mSbString.length)
        }
        // A parse failure is only logged, so any names gathered before it still show, and a
        // specDate that cannot be parsed at all leaves the summary empty.
        try {
            val list =
                JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(item.specDate), CaseListModelExt::class.java)
            list.forEach {
                // Spec groups with any other name are skipped, and so are unchecked items inside
                // the four matched groups.
                when (it.specName) {
                    "户型" -> {
                        it.items.forEach { itx ->
                            if (itx.check) {
                                mItemList.add(itx.specItemName)
                            }
                        }
                    }

                    "花费" -> {
                        it.items.forEach { itx ->
                            if (itx.check) {
                                mItemList.add(itx.specItemName)
                            }
                        }
                    }

                    "面积" -> {
                        it.items.forEach { itx ->
                            if (itx.check) {
                                mItemList.add(itx.specItemName)
                            }
                        }
                    }

                    "风格" -> {
                        it.items.forEach { itx ->
                            if (itx.check) {
                                mItemList.add(itx.specItemName)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.d(e.message)
        }

        mItemList.forEach {
            mSbString.append(" $it |")
        }
        // For checked items A and B the buffer holds " A | B |", which is 8 characters, and
        // cutting 2 leaves " A | B".
        if (mSbString.isNotEmpty()) {
            // drop the trailing " |" separator
            holder.setText(R.id.tv, mSbString.toString().substring(0, mSbString.length - 2))
        } else {
            holder.setText(R.id.tv, "")
        }
        holder.setText(R.id.tv1, item.title)
        if (!TextUtils.isEmpty(item.image)) {
            // Only the first comma-separated entry is loaded, with a 15-pixel corner radius.
            val images = item.image.split(",")
            if (images.isNotEmpty()) {
                val img = holder.getView<ImageView>(R.id.img)
                img.load(images[0]) {
                    transformations(RoundedCornersTransformation(15f))
                }
            }
        } else {
            // Loading null replaces whatever picture a recycled row was still showing.
            holder.getView<ImageView>(R.id.img).load(null as String?)
        }
    }
}
