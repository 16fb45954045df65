/*
 * A text view that counts down from 60 seconds once start is called. It disables clicks until the
 * count ends or the view leaves the window, then shows a retry label and enables clicks again.
 */
package com.lorneria.android.bsl.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class CountdownButton(
    mContext: Context,
    mAttrs: AttributeSet
) : AppCompatTextView(mContext,mAttrs){

    /**
     * This field never changes, because the ticker shadows it with a local. Each start therefore
     * counts from 60 again.
     */
    private var count: Int = 59
    private lateinit var subscribe: Disposable

    fun start() {
        isClickable = false
        text = "${count+1}s"
        subscribe = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (object :Consumer<Long>{
                // Ticks t start at 0 one second after start. The text goes 60s, 59s, down to 0s at
                // t = 59, and t = 60 gives -1 and calls stop.
                override fun accept(t: Long) {
                    var count = count - t
                    if(count<0){
                        stop()
                        return
                    }
                    text = "${count}s"
                }
            })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // stop runs only after start has set the lateinit field, which would throw if read before
        // that.
        if (::subscribe.isInitialized && !subscribe.isDisposed) {
            stop()
        }
    }

    private fun stop() {
        subscribe.dispose()
        text = "重新获取"
        isClickable = true
    }
}
