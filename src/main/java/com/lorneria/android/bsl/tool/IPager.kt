/*
 * Declares the page-state switches a screen implements (loading, empty, error, no network,
 * content), plus a click callback for those layouts.
 */
package com.lorneria.android.bsl.tool

/**
 * Description: 页面状态控制
 *
 */
interface IPager {
    /**
     * 展示加载中布局
     */
    fun showLoading()

    /**
     * 展示无内容布局
     */
    fun showEmpty()

    /**
     * 展示错误布局
     */
    fun showError()

    /**
     * 展示无网络布局
     */
    fun showNetError()

    /**
     * 展示内容
     */
    fun showContent()

    /**
     * 页面布局点击事件回调
     */
    interface OnPagerClickListener {
        fun onPagerClick()
    }
}
