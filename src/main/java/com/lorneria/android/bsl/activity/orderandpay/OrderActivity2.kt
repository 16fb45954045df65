/*
 * Order list screen with one tab per order state. initView builds one fragment per tab in a fixed
 * order and hands them to MyPagerAdapter. It then binds the SlidingTabLayout to the pager with
 * mTitles, so tab i shows fragment i. Taps on a tab move the pager and swipes move the tab, which
 * keeps both in step. The title bar's left button closes the screen.
 */
package com.lorneria.android.bsl.activity.orderandpay

import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.MyPagerAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.order.OrderAllFragment
import com.lorneria.android.bsl.order.OrderCancelFragment
import com.lorneria.android.bsl.order.OrderCompleteFragment
import com.lorneria.android.bsl.order.OrderDaiPayFragment
import com.lorneria.android.bsl.order.OrderHeTongFragment
import com.lorneria.android.bsl.order.OrderInstallationShopFragment
import com.lorneria.android.bsl.order.OrderInstallationShopFragment2
import com.lorneria.android.bsl.order.OrderPayDjFragment
import com.lorneria.android.bsl.order.OrderPayWkFragment
import com.lorneria.android.bsl.order.OrderXIaFragment
import com.lorneria.android.bsl.order.OrderYunShuFragment
import com.lorneria.android.bsl.order.OrderZhiZuoFragment

class OrderActivity2 : BaseActivity() {
    private val mFragments: ArrayList<Fragment> = ArrayList()
    private lateinit var mCommonTabLayout: SlidingTabLayout
    private lateinit var mViewPager: ViewPager
    override fun layoutId(): Int {
        return R.layout.activity_order2
    }

    override fun initView() {
        AppHelper.setUmOnclick(51)
        mCommonTabLayout = getViewId(R.id.mCommonTabLayout) as SlidingTabLayout
        mViewPager = getViewId(R.id.mViewPager) as ViewPager
        // The order of these adds is the tab order; fragment i is labelled mTitles[i], so adding,
        // removing or moving a fragment needs the same change in mTitles.
        mFragments.add(OrderAllFragment())
        mFragments.add(OrderDaiPayFragment())
        mFragments.add(OrderHeTongFragment())
        mFragments.add(OrderPayDjFragment())
        mFragments.add(OrderXIaFragment())
        mFragments.add(OrderZhiZuoFragment())
        mFragments.add(OrderPayWkFragment())
        mFragments.add(OrderYunShuFragment())
        mFragments.add(OrderInstallationShopFragment())
        mFragments.add(OrderInstallationShopFragment2())
        mFragments.add(OrderCompleteFragment())
        mFragments.add(OrderCancelFragment())
        // The limit equals the fragment count (12), so every page stays alive once created and
        // switching tabs never recreates a fragment.
        mViewPager.offscreenPageLimit = mFragments.size
        mViewPager.adapter = MyPagerAdapter(
            supportFragmentManager, mFragments
        )
        // Tab labels come from mTitles by index.
        mCommonTabLayout.setViewPager(mViewPager, mTitles)
        mCommonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // A tab tap moves the pager; onPageSelected below moves the tab back in step after
                // a swipe.
                mViewPager.currentItem = position
            }

            // Reselecting the current tab does nothing.
            override fun onTabReselect(position: Int) {}
        })
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                mCommonTabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        (getViewId(R.id.title) as TitleBar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View?) {
                finish()
            }

            override fun onTitleClick(titleBar: View?) {
            }

            override fun onRightClick(titleBar: View?) {
            }

        })
    }

    override fun initData() {}
}

/**
 * Tab labels for OrderActivity2, twelve entries, one per fragment in the same order.
 */
val mTitles = arrayOf(
    "全部",
    "待付定金",
    "待签合同",
    "下单中",
    "待付尾款",
    "已付尾款",
    "待发货",
    "运输中",
    "安装中",
    "安装完成",
    "交易完成",
    "交易关闭",
)
