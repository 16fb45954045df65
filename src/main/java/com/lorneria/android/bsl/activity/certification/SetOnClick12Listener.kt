/*
 * When the view is clicked, opens a bottom menu offering personal or company certification and
 * passes the choice to SetOnClick12MenuListener for the same activity.
 */
package com.lorneria.android.bsl.activity.certification

import android.view.View
import com.kongzue.dialog.v2.BottomMenu

//设计师身份认证变更
internal class SetOnClick12Listener(private val activity: PersonalAuthenticationActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        BottomMenu.show(activity,arrayOf("个人认证","公司认证"),SetOnClick12MenuListener(activity))
    }

}
