package com.lorneria.android.bsl.base

/**
 * Presenter for view type V; pair each init with unInit.
 */
interface IPresenter<V : IBaseView> {
    /**
     * 注入 View
     * @param mRootView V
     */
    fun init(mRootView: V)
    /**
     * 释放 View
     */
    fun unInit()
}
