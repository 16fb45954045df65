/*
 * Screen that only inflates activity_toreport, with no data loading or view setup.
 */
package com.lorneria.android.bsl.activity

import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity

class ToReportActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_toreport
    }

    override fun initData() {
    }

    override fun initView() {
    }
}
