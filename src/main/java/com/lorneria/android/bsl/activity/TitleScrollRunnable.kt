/*
 * Toggles the like view by comparing scrollY with the banner height: values strictly above it call
 * visibility() and all others call gone(). With a 600 px banner, 601 takes the first branch and
 * 600 the second.
 */
package com.lorneria.android.bsl.activity

import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

internal class TitleScrollRunnable(
    private val owner: DetailsActivityTitleScrollListener,
    private val scrollY: Int
) : Runnable {
    override fun run() {
        if (scrollY > owner.mBanner.height) {
            owner.activity.mDeLikeView.visibility()
        } else {
            owner.activity.mDeLikeView.gone()
        }
    }
}
