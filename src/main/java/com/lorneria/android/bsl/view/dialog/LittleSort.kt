package com.lorneria.android.bsl.view.dialog

import com.lorneria.android.bsl.model.appmodel.AppModel

/**
 * Orders the drawer's years from the smallest up ("2018" before "2020"); keys that are no number
 * sort after the numbers, by text.
 */
class LittleSort : Comparator<AppModel.DataBean.AggsBean.YearBean> {
    override fun compare(o1: AppModel.DataBean.AggsBean.YearBean, o2: AppModel.DataBean.AggsBean.YearBean): Int {
        val a = o1.key?.trim()?.toLongOrNull()
        val b = o2.key?.trim()?.toLongOrNull()
        return when {
            a != null && b != null -> a.compareTo(b)
            a != null -> -1
            b != null -> 1
            else -> (o1.key ?: "").compareTo(o2.key ?: "")
        }
    }
}
