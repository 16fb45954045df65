/*
 * Binds liked case articles into adapter_rv5 rows with the same spec summary, title and rounded
 * first image as the case list, plus a check icon on each row. The specDate JSON is parsed into
 * spec groups, and the checked names from four known groups are joined into one line. Two
 * adapter-wide buffers hold this text, and convert empties them before each bind. Each item
 * carries isOpen, which shows or hides its check icon, and isCheck, which picks the icon's
 * drawable. Tapping the icon flips isCheck and redraws the list.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.CaseListModelExt
import com.lorneria.android.bsl.model.LikeAnilModel
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class MineCaseLikeAdapter : BaseQuickAdapter<LikeAnilModel.DataBean.RecordsBean.ArticleBean, BaseViewHolder>(R.layout.adapter_rv5) {
    private val mItemList = mutableListOf<String>()
    private val mSbString = StringBuffer()

    override fun convert(holder: BaseViewHolder, item: LikeAnilModel.DataBean.RecordsBean.ArticleBean) {
        mItemList.clear()
        if (mSbString.isNotEmpty()) {
            mSbString.delete(0, mSbString.length)
        }
        // On any parse exception the error is logged and only the names already gathered appear,
        // so a malformed specDate gives an empty summary.
        try {
            val list =
                JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(item.specDate), CaseListModelExt::class.java)
            list.forEach {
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
        // Three checked names X, Y and Z give " X | Y | Z |", which is 12 characters, trimmed to
        // its first 10.
        if (mSbString.isNotEmpty()) {
            // drop the trailing " |" separator
            holder.setText(R.id.tv, mSbString.toString().substring(0, mSbString.length - 2))
        } else {
            holder.setText(R.id.tv, "")
        }
        holder.setText(R.id.tv1, item.title)
        if (!TextUtils.isEmpty(item.image)) {
            val images = item.image.split(",")
            if (images.isNotEmpty()) {
                val img = holder.getView<ImageView>(R.id.img)
                img.load(images[0]) {
                    transformations(RoundedCornersTransformation(15f))
                }
            }
        } else {
            // Loading null clears any image left over from the item this recycled row showed
            // before.
            holder.getView<ImageView>(R.id.img).load(null as String?)
        }
        val checkOne = holder.getView<ImageView>(R.id.check_one)
        // The listener is set again on every bind, so it always toggles the item currently bound
        // to this holder, and notifyDataSetChanged rebinds every row so the drawable chosen below
        // matches the new isCheck.
        checkOne.setOnClickListener {
            item.isCheck = !item.isCheck
            notifyDataSetChanged()
        }
        // Only isOpen decides whether the icon is shown, and isCheck keeps its value even while
        // the icon is hidden.
        if (item.isOpen) {
            checkOne.visibility()
        } else {
            checkOne.gone()
        }

        if (item.isCheck) {
            checkOne.setImageResource(R.drawable.ic_check_selecter)
        } else {
            checkOne.setImageResource(R.drawable.ic_check_unselecter)
        }
    }
}
