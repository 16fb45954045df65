/*
 * Handles the footprint screen's title bar. Left closes the activity, and right asks for
 * confirmation before calling clearZuJi. A 200 response empties the adapter's list in place,
 * refreshes it, and calls setUmOnclick(65).
 */
package com.lorneria.android.bsl.activity

import android.view.View
import com.hjq.bar.OnTitleBarListener
import com.kongzue.dialog.v2.SelectDialog
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers

class FootprintTitleBarListener(private val activity: FootprintActivity) : OnTitleBarListener {
    override fun onLeftClick(view: View) {
        activity.finish()

    }

    override fun onTitleClick(view: View?) {}

    override fun onRightClick(view: View) {
        SelectDialog.show(activity, "清空提示", "是否清空我的足迹?", "清空",
            { dialog, which ->
                Net.get.clearZuJi()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe { model ->
                        if (model.code == 200) {
                            // The adapter's list is emptied only when the response code is 200;
                            // any other code leaves it as it was.
                            activity.mFootprintAdapter.data.clear()
                            activity.mFootprintAdapter.notifyDataSetChanged()
                            AppHelper.setUmOnclick(65)
                        }
                    }

            }, "关闭"
        ) { dialog, _ -> dialog!!.dismiss() }
    }
}
