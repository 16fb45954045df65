/*
 * Shows two switches on the message-notification screen. Each switch stores its on/off state in
 * SPUtils under its own key, "1111" or "11111". initView reads the stored value into the switch
 * and then saves each later toggle under that same key.
 */
package com.lorneria.android.bsl.activity.setting

import android.view.View
import android.widget.Switch
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.tool.SPUtils

class SettingMessageActivity : BaseActivity(){
    override fun layoutId(): Int {
        return R.layout.activity_setting_message
    }

    override fun initView() {
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }
            override fun onTitleClick(view: View?) {

            }

            override fun onRightClick(view: View?) {

            }
        })
        getViewId<Switch>(R.id.isJinYan).apply {
            // The stored value is applied before the listener is attached, so restoring it does
            // not trigger a write back.
            isChecked=SPUtils.getInstance().getBoolean("1111")
            setOnCheckedChangeListener { compoundButton, b ->
                SPUtils.getInstance().put("1111",b)
                isChecked=b
            }
        }
        getViewId<Switch>(R.id.isJinYan1).apply {
            // Same pattern as the first switch, under the separate key "11111"; the two settings
            // never share storage.
            isChecked=SPUtils.getInstance().getBoolean("11111")
            setOnCheckedChangeListener { compoundButton, b ->
                SPUtils.getInstance().put("11111",b)
                isChecked=b
            }
        }
    }

    override fun initData() {

    }

}
