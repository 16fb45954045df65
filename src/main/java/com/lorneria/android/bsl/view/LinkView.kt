/*
 * A LinearLayout that inflates view_link into itself and exposes its checkbox state and two text
 * views to callers.
 */
package com.lorneria.android.bsl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.lorneria.android.bsl.R

class LinkView(
    mContext: Context,
    mAt: AttributeSet
) : LinearLayout(mContext,mAt){

    /**
     * Inflating with this as the root attaches the layout and returns this view, so the lookups
     * search its children.
     */
    private val mLayout=LayoutInflater.from(mContext).inflate(R.layout.view_link,this)
    private val mCheckView=mLayout.findViewById<AppCompatCheckBox>(R.id.checkAi)

    val isCheck:Boolean get(){
        return mCheckView.isChecked
    }

    /**
     * Each read runs findViewById again.
     */
    val yinSiView:TextView get(){
        return mLayout.findViewById(R.id.yinsi)
    }
    val xieYiView:TextView get(){
        return mLayout.findViewById(R.id.user)
    }


}
