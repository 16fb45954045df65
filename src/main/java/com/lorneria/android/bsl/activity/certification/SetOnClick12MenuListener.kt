/*
 * Applies the bottom-menu choice to PersonalAuthenticationActivity. Index 0 shows the single
 * layout, hides the more layout and sets the type label and mRenType to 2. Any other index does
 * the reverse and sets mRenType to 1. Both branches then call the activity's getData.
 */
package com.lorneria.android.bsl.activity.certification

import android.widget.TextView
import com.kongzue.dialog.listener.OnMenuItemClickListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

internal class SetOnClick12MenuListener(private val activity: PersonalAuthenticationActivity) : OnMenuItemClickListener {
    override fun onClick(text: String?, index: Int) {
        // The index follows the order of the menu array built in SetOnClick12Listener, so 0 means
        // the first entry.
        if (index==0){
            //个人认证
            visibility(activity.mSingleLayout)
            gone(activity.mMoreLayout)
            activity.getViewId<TextView>(R.id.leixing).text="个人认证"
            activity.mRenType=2
            activity.getData()
        }else{
            //公司认证
            gone(activity.mSingleLayout)
            visibility(activity.mMoreLayout)
            activity.getViewId<TextView>(R.id.leixing).text="公司认证"
            activity.mRenType=1
            activity.getData()
        }
    }

}
