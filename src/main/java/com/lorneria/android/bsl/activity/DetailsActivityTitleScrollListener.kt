/*
 * Handles scroll changes: scrolling down posts a TitleScrollRunnable with the new scrollY onto the
 * banner's queue, while scrolling up calls gone() on the activity's mDeLikeView at the very top
 * and visibility() elsewhere.
 */
package com.lorneria.android.bsl.activity

import android.view.View
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import com.youth.banner.Banner

class DetailsActivityTitleScrollListener(
    val activity: DetailsActivity,
    val mBanner: Banner<*, *>
) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // When scrollY equals oldScrollY, nothing runs.
        if (scrollY > oldScrollY) {//向下滑动
            mBanner.post(TitleScrollRunnable(this, scrollY))
        } else if (scrollY < oldScrollY) {//向上滑动
            if (scrollY == 0) {
                activity.mDeLikeView.gone()
            } else {
                activity.mDeLikeView.visibility()
            }

        }
    }

}
