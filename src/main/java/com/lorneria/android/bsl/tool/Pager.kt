/*
 * Swaps a target content view in its parent for a loading, network-error, error or empty view, and
 * back again, by replacing the child at the target's original index. The Builder collects the
 * context, target view, texts, optional replacement views and click listeners, and build() passes
 * it to the constructor. The constructor copies those values, then records the target's parent,
 * index and layout params. Each show call hands one view to showView, which removes the child at
 * that index and inserts the chosen view there. Default state views are inflated on first use and
 * cached in their fields, so later calls reuse the same instance.
 */
package com.lorneria.android.bsl.tool

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.lorneria.android.bsl.R

/**
 * 延时视图切换（当需要类似于加载数据错误等视图时可用）
 */
class Pager(
	mBuilder: Builder
) : IPager {

	/**
	 * 加载中
	 */
	private var mLoadMessage = "加载中..."

	/**
	 * 泛型错误
	 */
	private var mErrorMessage = "加载错误"


	/**
	 * 空信息显示
	 */
	private var mEmptyMessage = "暂无数据"

	/**
	 * 网络错误时，重试的文字
	 */
	private var mNetWorkErrorRetryText = "出错了,重新加载"

	/**
	 * 泛型错误时，重试的文字
	 */
	private var mErrorRetryText = "重新加载"

	/**
	 * 空视图的文字
	 */
	private var mEmptyTodoText = "加载数据"
	/**
	 * Taken from the Builder and used only to obtain the LayoutInflater in init.
	 */
	private var mContext: Context?
	private var mLoadingTargetView: View? = null

	@DrawableRes
	private var mErrorImageRes: Int = 0

	@DrawableRes
	private var mEmptyImageRes: Int = 0


	/**
	 * Copied once from the Builder in init; the tip click handlers check them for null when the
	 * click happens, so a missing listener makes the click do nothing.
	 */
	private var onNetworkErrorRetryClickListener: IPager.OnPagerClickListener? = null
	private var onErrorRetryClickListener: IPager.OnPagerClickListener? = null
	private var onEmptyTodoClickListener: IPager.OnPagerClickListener? = null

	/**
	 * Null until showLoading inflates the default layout, unless the Builder supplied a custom
	 * view; once set, it is reused on every later call.
	 */
	private var mLoadingView: View? = null

	/**
	 * Same lazy rule as mLoadingView: a Builder-supplied view is shown as is, otherwise the
	 * default layout is inflated on first use and kept.
	 */
	private var mNetworkErrorView: View? = null
	private var mErrorView: View? = null
	private var mEmptyView: View? = null

	private var mLayoutInflater: LayoutInflater? = null

	/**
	 * The target view's layout params; every swapped-in view is added with these, so it takes the
	 * target's size and placement in the parent.
	 */
	private var mParams: ViewGroup.LayoutParams? = null
	private var mParentView: ViewGroup? = null

	/**
	 * 旧内容视图index
	 */
	private var mCurrentViewIndex: Int = 0

	/**
	 * The swap position must be known before any show call, so the parent and the target's index
	 * are resolved here, once.
	 */
	init {

		mContext = mBuilder.mContext
		mLoadingTargetView = mBuilder.mLoadingTargetView

		mLoadMessage = mBuilder.mLoadMessage


		mErrorImageRes = mBuilder.mErrorImageRes
		mErrorMessage = mBuilder.mErrorMessage


		mEmptyImageRes = mBuilder.mEmptyImageRes
		mEmptyMessage = mBuilder.mEmptyMessage

		mNetWorkErrorRetryText = mBuilder.mNetWorkErrorRetryText
		onNetworkErrorRetryClickListener = mBuilder.onNetworkErrorRetryClickListener

		mErrorRetryText = mBuilder.mErrorRetryText
		onErrorRetryClickListener = mBuilder.onErrorRetryClickListener


		mEmptyTodoText = mBuilder.mEmptyTodoText
		onEmptyTodoClickListener = mBuilder.onEmptyTodoClickListener


		mLoadingView = mBuilder.mCustomLoadingView

		mNetworkErrorView = mBuilder.mErrorNetView
		mErrorView = mBuilder.mErrorView
		mEmptyView = mBuilder.mEmptyView


		mLayoutInflater = LayoutInflater.from(mContext)

		/*
		 * 初始化布局
		 */
		mParams = mLoadingTargetView?.getLayoutParams()
		// Uses the target's direct parent when it is attached, otherwise looks up R.id.content
		// from the target's root view.
		mParentView = if (mLoadingTargetView?.getParent() != null) mLoadingTargetView?.getParent() as ViewGroup else mLoadingTargetView?.getRootView()?.findViewById<View>(R.id.content) as ViewGroup

		// Linear search by identity for the target among the parent's children; if it is not
		// found, mCurrentViewIndex stays 0.
		val mForIndex = mParentView?.getChildCount()
		for (i in 0 until mForIndex!!) {
			if (mLoadingTargetView === mParentView?.getChildAt(i)) {
				mCurrentViewIndex = i
				break
			}
		}


	}

	/**
	 * For example, if the parent holds [header, list, footer] and list is the target at index 1,
	 * showing loading replaces index 1 and keeps header and footer in place; showContent later
	 * puts list back at 1.
	 */
	private fun showView(mView: View) {

		// Identity check, so calling the same show method twice in a row leaves the hierarchy
		// untouched.
		if (mParentView?.getChildAt(mCurrentViewIndex) !== mView) {

			if (mView is ViewGroup) {
				mView.removeView(mView)
				mParentView?.removeViewAt(mCurrentViewIndex)
			} else {
				throw ClassCastException("TargetView Must Implements ViewGroup!")
			}
			// Inserted at the recorded index, so the next swap finds the current view at that same
			// position and removes it.
			mParentView?.addView(mView, mCurrentViewIndex, mParams)

		}

	}

	override fun showLoading() {

		if (null != mLoadingView) {
			showView(mLoadingView!!)
		} else {
			// Inflated with no parent; its layout params come from mParams when showView adds it.
			mLoadingView = mLayoutInflater!!.inflate(R.layout.pager_view_loading, null)
			showView(mLoadingView!!)
		}
	}

	override fun showNetError() {
		if (null != mNetworkErrorView) {
			showView(mNetworkErrorView!!)
		} else {

			mNetworkErrorView = mLayoutInflater!!.inflate(R.layout.pager_view_net_error, null)
			// Text and click handler are set only on a freshly inflated default view; a view
			// passed to the Builder gets neither.
			val mTvTips = mNetworkErrorView?.findViewById<View>(R.id.tv_status_desc) as TextView
			mTvTips.text = mErrorMessage

			// The listener field is read at click time instead of being captured when the handler
			// is set.
			mTvTips.setOnClickListener {
				if (onNetworkErrorRetryClickListener != null) {
					onNetworkErrorRetryClickListener?.onPagerClick()
				}
			}

			showView(mNetworkErrorView!!)

		}
	}

	override fun showError() {
		if (null != mErrorView) {
			showView(mErrorView!!)
		} else {

			mErrorView = mLayoutInflater!!.inflate(R.layout.pager_view_error, null)
			val mTvTips = mErrorView?.findViewById<View>(R.id.tv_status_desc) as TextView
			mTvTips.text = mErrorMessage

			mTvTips.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View) {
					if (onErrorRetryClickListener != null) {
						onErrorRetryClickListener?.onPagerClick()
					}
				}
			})

			showView(mErrorView!!)

		}

	}

	override fun showEmpty() {
		if (null != mEmptyView) {
			showView(mEmptyView!!)
		} else {
			mEmptyView = mLayoutInflater!!.inflate(R.layout.pager_view_empty, null)
			val mTvTips = mEmptyView?.findViewById<View>(R.id.tv_status_desc) as TextView
			mTvTips.text = mEmptyMessage

			mTvTips.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View) {
					if (onEmptyTodoClickListener != null) {
						onEmptyTodoClickListener?.onPagerClick()
					}
				}
			})

			showView(mEmptyView!!)

		}
	}

	/**
	 * Restores the original target view at the recorded index, in place of whichever state view is
	 * showing.
	 */
	override fun showContent() {
		showView(mLoadingTargetView!!)
	}

	/**
	 * Holds all options as public vars with defaults; the setters return this, so calls can be
	 * chained before build().
	 */
	class Builder(
		mContext: Context,
		mLoadingTargetView: View
	) {

		var mContext: Context? = mContext

		/**
		 * 界面视图
		 */
		var mLoadingTargetView: View? = mLoadingTargetView

		/**
		 * 加载中
		 */
		var mLoadMessage = "加载中..."

		/**
		 * 加载错误图标
		 */
		@DrawableRes
		@SuppressLint("SupportAnnotationUsage")
		var mErrorImageRes: Int = 0

		/**
		 * 错误信息显示
		 */
		var mErrorMessage = "加载错误"


		/**
		 * 空信息图标
		 */
		@DrawableRes
		@SuppressLint("SupportAnnotationUsage")
		var mEmptyImageRes: Int = 0

		/**
		 * 空信息显示
		 */
		var mEmptyMessage = "暂无数据"

		/**
		 * 网络错误时，重试的文字
		 */
		var mNetWorkErrorRetryText = "重新加载"

		/**
		 * 泛型错误时，重试的文字
		 */
		var mErrorRetryText = "出错了,重新加载"

		/**
		 * 空视图的文字
		 */
		var mEmptyTodoText = "暂无数据"


		/**
		 * All null by default, so the default tip views ignore clicks until a listener is set.
		 */
		var onNetworkErrorRetryClickListener: IPager.OnPagerClickListener? = null
		var onErrorRetryClickListener: IPager.OnPagerClickListener? = null
		var onEmptyTodoClickListener: IPager.OnPagerClickListener? = null


		/**
		 * 自定义视图### 可替代默认的
		 */
		var mCustomLoadingView: View? = null

		/**
		 * When one of these is set, the matching show method displays it directly instead of
		 * inflating a layout.
		 */
		var mErrorNetView: View? = null
		var mErrorView: View? = null
		var mEmptyView: View? = null


		/**
		 * 设置加载中的文字
		 *
		 * @param mLoadMessage
		 */
		fun setLoadingMessage(mLoadMessage: String): Builder {
			this.mLoadMessage = mLoadMessage
			return this
		}

		/**
		 * 自定义加载中视图，请注意设置中心控制，动画等。
		 *
		 * @param mCustomLoadingView
		 */
		fun setLoadingView(mCustomLoadingView: View): Builder {
			this.mCustomLoadingView = mCustomLoadingView
			return this
		}


		fun setNetworkErrorView(mErrorNetView: View): Builder {
			this.mErrorNetView = mErrorNetView
			return this
		}


		fun setErrorView(mErrorView: View): Builder {
			this.mErrorView = mErrorView
			return this
		}

		fun setErrorImageResoruce(mErrorImageRes: Int): Builder {
			this.mErrorImageRes = mErrorImageRes
			return this
		}

		fun setErrorMessage(mErrorMessage: String): Builder {
			this.mErrorMessage = mErrorMessage
			return this
		}

		fun setEmptyViewImageResource(mEmptyImageRes: Int): Builder {
			this.mEmptyImageRes = mEmptyImageRes

			return this
		}

		fun setEmptyMessage(mEmptyMessage: String): Builder {
			this.mEmptyMessage = mEmptyMessage

			return this
		}

		fun setEmptyView(mEmptyView: View): Builder {
			this.mEmptyView = mEmptyView
			return this
		}

		/**
		 * Sets the retry text together with the listener; the _2 variant below changes only the
		 * listener and keeps the current text.
		 */
		fun setOnNetworkErrorRetryClickListener(mNetWorkErrorRetryText: String, listener: IPager.OnPagerClickListener): Builder {
			this.mNetWorkErrorRetryText = mNetWorkErrorRetryText
			onNetworkErrorRetryClickListener = listener
			return this
		}


		fun setOnNetworkErrorRetryClickListener_2(listener: IPager.OnPagerClickListener): Builder {
			onNetworkErrorRetryClickListener = listener
			return this
		}

		fun setOnErrorRetryClickListener(mErrorRetryText: String, listener: IPager.OnPagerClickListener): Builder {
			this.mErrorRetryText = mErrorRetryText
			onErrorRetryClickListener = listener
			return this
		}


		fun setOnErrorRetryClickListener_2(listener: IPager.OnPagerClickListener): Builder {
			onErrorRetryClickListener = listener
			return this
		}

		fun setOnEmptyTodoClickListener(mEmptyTodoText: String, listener: IPager.OnPagerClickListener): Builder {
			this.mEmptyTodoText = mEmptyTodoText
			onEmptyTodoClickListener = listener
			return this
		}

		fun setOnEmptyTodoClickListener_2(listener: IPager.OnPagerClickListener): Builder {
			onEmptyTodoClickListener = listener
			return this
		}

		/**
		 * The Pager reads the Builder's fields once in its constructor, so changing the Builder
		 * after build() has no effect on that Pager.
		 */
		fun build(): Pager {

			return Pager(this)
		}
	}


}
