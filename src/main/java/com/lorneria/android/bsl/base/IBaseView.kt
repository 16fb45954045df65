/*
 * Callbacks a view implements so a presenter can switch it between loading, error and empty
 * states.
 */
package com.lorneria.android.bsl.base

interface IBaseView {
    /**
     * 显示网络加载状态视图
     */
    fun showLoading()

    /**
     * 显示网络加载失败状态视图
     */
    fun showNetError()


    /**
     * 显示加载异常状态视图
     */
    fun showError()

    /**
     * 显示空数据状态视图
     */
    fun showEmpty()
}
