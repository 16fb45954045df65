/*
 * Binds a designer row with its name, a second line made of the country plus the category names
 * joined by commas, and a circular avatar that shows a placeholder until it loads.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.CircleCropTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.DesigerModel

class DesigerAdapter : BaseQuickAdapter<DesigerModel.Data,
        BaseViewHolder>(R.layout.adapter_designer2) {
    override fun convert(holder: BaseViewHolder, item: DesigerModel.Data) {
        var str: StringBuffer = StringBuffer()
        holder.setText(R.id.name, item.designerName)


        if (item.categoryName != null && item.categoryName.isNotEmpty()) {
            for (string in item.categoryName) {
                // Each name gets a trailing comma, so ["Sofa","Bed"] builds "Sofa,Bed,".
                str.append(string + ",")
            }
        }

        if (str.length > 0) {
            // styleString drops the last comma, giving "Country | Sofa,Bed".
            val mString = styleString(str.toString())
            holder.setText(R.id.name2, "" + item.countryName + " | " + mString + "")
        } else {
            // With no categories, only the country is shown.
            holder.setText(R.id.name2, item.countryName)
        }
        var img = holder.getView<ImageView>(R.id.img)
        val url = item.designerUrl
        img.load(url) {
            placeholder(R.drawable.icon_place)
            transformations(CircleCropTransformation())
        }
    }

    /**
     * Removes the final character. It is called only when the buffer is non-empty, so the end
     * index is never negative.
     */
    fun styleString(mString: String): String {
        return mString.substring(0, mString.length - 1)
    }
}
