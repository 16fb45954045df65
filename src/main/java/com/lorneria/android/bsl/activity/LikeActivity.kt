/*
 * Hosts three favourites lists (LikeShopFragment, LikeCaseFragment, LikeJxsShopFragment) in a
 * ViewPager kept in step with a CommonTabLayout, where tab index and page index are the same
 * number. initView wires the back, search and edit buttons; initData builds the tabs, pages and
 * the two-way sync between them. The search and edit handlers read mCommonTabLayout.currentTab
 * when clicked, so initData must have assigned it before a click. Edit mode is shared through
 * SendBus keys, one per tab, and any page change sets every key to false.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.search.SearchLikeActivity
import com.lorneria.android.bsl.adapter.MyPagerAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.fragment.LikeCaseFragment
import com.lorneria.android.bsl.fragment.LikeJxsShopFragment
import com.lorneria.android.bsl.fragment.LikeShopFragment
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.TabModel
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.isFastClick

class LikeActivity : BaseActivity() {
    private lateinit var mCommonTabLayout: CommonTabLayout
    private lateinit var mViewPager: ViewPager
    /**
     * Page order here fixes the meaning of every tab index used below: 0 shop, 1 case, 2 dealer
     * shop.
     */
    private val mFragments = ArrayList<Fragment>()
    private lateinit var mEditorView: TextView

    override fun layoutId(): Int {
        return R.layout.activity_like
    }

    override fun initView() {
        getViewId<ImageView>(R.id.back).setOnClickListener { finish() }
        // Opens SearchLikeActivity with a "type" extra that does not follow the tab order: tab 0
        // sends 1, tab 1 sends 3, tab 2 sends 2. Any other tab index starts the search with no
        // "type" extra.
        getViewId<ImageView>(R.id.img).setOnClickListener {
            if (!isFastClick()) {
                val intent = Intent(this@LikeActivity, SearchLikeActivity::class.java)
                when (mCommonTabLayout.currentTab) {
                    0->{
                        intent.putExtra("type", 1)
                    }
                    1->{
                        intent.putExtra("type", 3)
                    }
                    2->{
                        intent.putExtra("type", 2)
                    }
                }
                startActivity(intent)
            }
        }
        // Its label doubles as the edit-mode flag: "完成" means editing is on, "编辑" means it is off.
        mEditorView = getViewId(R.id.img1)
        mEditorView.setOnClickListener {
            // The label flips first, so the value sent below is the new state. For example,
            // pressing on tab 1 while it reads "编辑" changes it to "完成" and sends CHEBOX_ANLI with
            // true.
            mEditorView.text = if (mEditorView.text.toString() == "编辑") "完成" else "编辑"
            when (mCommonTabLayout.currentTab) {
                0 -> {
                    SendBus.sendBus("CHEBOX_SP", mEditorView.text.toString() == "完成")
                    // Only the tab 0 branch makes this extra AppHelper call, with the fixed
                    // argument 64.
                    AppHelper.setUmOnclick(64)
                }
                1 -> {
                    SendBus.sendBus("CHEBOX_ANLI", mEditorView.text.toString() == "完成")
                }
                2 -> {
                    SendBus.sendBus("CHEBOX_JXS", mEditorView.text.toString() == "完成")
                }
            }
        }
    }

    override fun initData() {
        mCommonTabLayout = getViewId(R.id.mCommonTabLayout)
        mViewPager = getViewId(R.id.mViewPager)

        mFragments.add(LikeShopFragment())
        mFragments.add(LikeCaseFragment())
        mFragments.add(LikeJxsShopFragment())
        val titles = arrayOf("商品", "案例", "经销商品")
        val mTabEntities = ArrayList<CustomTabEntity>()
        // The same drawable serves as both the selected and the unselected icon for all three
        // tabs.
        val mIconUnselectIds = intArrayOf(
            R.mipmap.ic_launcher_foreground,
            R.mipmap.ic_launcher_foreground,
            R.mipmap.ic_launcher_foreground
        )
        for (i in titles.indices) {
            mTabEntities.add(TabModel(titles[i], mIconUnselectIds[i], mIconUnselectIds[i]))
        }
        mCommonTabLayout.setTabData(mTabEntities)
        // Set to the page count (3), so the ViewPager keeps every page alive rather than
        // recreating it on swipes.
        mViewPager.offscreenPageLimit = mFragments.size
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments)
        // A tab tap moves the pager to the same index, and onPageSelected below moves the tab
        // back, which keeps the two in step whichever one the user touches.
        mCommonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mViewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Leaving a page ends edit mode everywhere. The label resets and all three keys are
            // sent false, not just the key for the page that was left.
            override fun onPageSelected(position: Int) {
                mCommonTabLayout.currentTab = position
                mEditorView.text = "编辑"
                SendBus.sendBus("CHEBOX_ANLI", false)
                SendBus.sendBus("CHEBOX_JXS", false)
                SendBus.sendBus("CHEBOX_SP", false)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

    }
}
