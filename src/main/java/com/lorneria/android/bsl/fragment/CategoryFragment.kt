/*
 * Shows categories, designers and brands as three swipeable pages under a sliding tab bar. The
 * first page shown comes from the stored ClassIndex value, and a SHOW_INDEX_FRAGMENT1 bus event
 * moves to the page given in its t value.
 */
package com.lorneria.android.bsl.fragment

import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.MyPagerAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.SPUtils
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The category tab: categories, designers and brands (0, 1, 2), the page chosen by "ClassIndex"
 * and bus SHOW_INDEX_FRAGMENT1, as the home screen's "more" entries set them.
 */
@BindEventBus
class CategoryFragment : BaseFragment() {
    private lateinit var mViewPager: ViewPager

    override fun getLayoutId(): Int = R.layout.fragment_category

    override fun initView() {
        mViewPager = mRootView!!.findViewById(R.id.mViewPager)
        val tabs: SlidingTabLayout = mRootView!!.findViewById(R.id.mCommonTabLayout)
        // A limit of 3 keeps all three pages alive, so swiping between them rebuilds none of them.
        mViewPager.offscreenPageLimit = 3
        mViewPager.adapter = MyPagerAdapter(childFragmentManager, listOf(ClassificationFragment2(), DesignerFragment(), BrandFragment()))
        tabs.setViewPager(mViewPager, arrayOf("分类", "设计师", "品牌"))
        // Read once, when the view is built, and 0 if never stored; after that, only the bus event
        // changes the page.
        mViewPager.currentItem = SPUtils.getInstance().getInt("ClassIndex", 0)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    /**
     * Nothing is fetched at this level.
     */
    override fun lazyLoad() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBus(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "SHOW_INDEX_FRAGMENT1") {
            // t must be an Int page index; the cast throws on any other type.
            mViewPager.currentItem = mSendBusManger.t as Int
        }
    }
}
