/*
 * Supplies transformers that subscribe on one scheduler and deliver on another, by default the IO
 * pool and the Android main thread.
 */
package com.lorneria.android.bsl.net

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {
    fun <T> ioToMain(): IoMainScheduler<T> {
        return IoMainScheduler()
    }

    /**
     * A bare ioToMain() call resolves to the overload above, because Kotlin prefers the one
     * needing no defaults. This overload also disposes on the subscribing scheduler.
     */
    fun <T> ioToMain(mScheduler: Scheduler = Schedulers.io(),
                         mAndroidScheduler: Scheduler = AndroidSchedulers.mainThread())
            : ObservableTransformer<T, T> {
        return ObservableTransformer { upstream: Observable<T> ->
            upstream.subscribeOn(mScheduler)
                .unsubscribeOn(mScheduler)
                .observeOn(mAndroidScheduler)
        }
    }

    class IoMainScheduler<T> : BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())
}
