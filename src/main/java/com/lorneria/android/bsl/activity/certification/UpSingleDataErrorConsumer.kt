/*
 * Handles a failed request by dismissing the wait dialog and showing the error message in a toast.
 */
package com.lorneria.android.bsl.activity.certification

import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import io.reactivex.functions.Consumer

object UpSingleDataErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        WaitDialog.dismiss()
        ToastUtils.show(t!!.message)
    }

}
