/*
 * Shows a three-page swipeable guide before the main screen. initView binds the pager, the three
 * indicator images and the start button, and attaches their listeners. initData builds the page
 * views and hands them to ViewPagerAdapter. initData reads mViewPager, which is set only in
 * initView, so initView must run first or the lateinit access throws. Selecting a page highlights
 * its matching indicator and shows the start button only on the last page.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class GuideActivity : BaseActivity() {

    private lateinit var mComeAppTextView: TextView

    private lateinit var mImageView1: ImageView
    private lateinit var mImageView2: ImageView
    private lateinit var mImageView3: ImageView

    private lateinit var mViewPager: ViewPager

    /**
     * Serves a fixed list of prebuilt views, so pages are reused rather than re-inflated.
     */
    class ViewPagerAdapter(private val mViewList: List<View>) : PagerAdapter() {

        override fun getCount(): Int {
            return mViewList.size
        }

        /**
         * The view itself is returned as the page key, which is why isViewFromObject can compare
         * by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(mViewList[position])
            return mViewList[position]
        }

        /**
         * Detaching is required because a view can have only one parent, so it would fail when the
         * same view is added again later.
         */
        override fun destroyItem(container: ViewGroup, position: Int, anyObj: Any) {
            container.removeView(mViewList[position])
        }

        override fun isViewFromObject(view: View, anyObj: Any): Boolean {
            return view === anyObj
        }

    }

    /**
     * List order sets the page index: entries 0 to 2 must match the indicator branches in
     * onPageSelected.
     */
    private val mViewList: MutableList<View> = ArrayList()

    override fun initData() {
        mViewList.add(LayoutInflater.from(this).inflate(R.layout.we_indicator1, null))
        mViewList.add(LayoutInflater.from(this).inflate(R.layout.we_indicator2, null))
        mViewList.add(LayoutInflater.from(this).inflate(R.layout.we_indicator3, null))
        mViewPager.adapter = ViewPagerAdapter(mViewList)
    }

    override fun initView() {
        mViewPager = getViewId(R.id.ViewPager) as ViewPager
        mImageView1 = getViewId(R.id.iv_guide_one) as ImageView
        mImageView2 = getViewId(R.id.iv_guide_two) as ImageView
        mImageView3 = getViewId(R.id.iv_guide_three) as ImageView
        mComeAppTextView = getViewId(R.id.tv_start_using) as TextView
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Positions outside 0 to 2 match no branch and leave the indicators and button
            // unchanged.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        mImageView1.setBackgroundResource(R.drawable.shape_guide_sel)
                        mImageView2.setBackgroundResource(R.drawable.shape_guide_unsel)
                        mImageView3.setBackgroundResource(R.drawable.shape_guide_unsel)
                        mComeAppTextView.gone()
                    }
                    1 -> {
                        mImageView1.setBackgroundResource(R.drawable.shape_guide_unsel)
                        mImageView2.setBackgroundResource(R.drawable.shape_guide_sel)
                        mImageView3.setBackgroundResource(R.drawable.shape_guide_unsel)
                        mComeAppTextView.gone()
                    }
                    2 -> {
                        mImageView1.setBackgroundResource(R.drawable.shape_guide_unsel)
                        mImageView2.setBackgroundResource(R.drawable.shape_guide_unsel)
                        mImageView3.setBackgroundResource(R.drawable.shape_guide_sel)
                        // Only the last page, index 2, reveals the button.
                        mComeAppTextView.visibility()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        mComeAppTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // finish() removes the guide so Back from MainActivity does not return here.
                startActivity(Intent(this@GuideActivity, MainActivity::class.java))
                finish()
            }

        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_guide
    }
}
