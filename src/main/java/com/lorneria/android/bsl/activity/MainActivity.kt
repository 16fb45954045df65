/*
 * Hosts the five main tabs in one frame and shows one fragment at a time. A tab can be chosen in
 * three ways: by the tab bar, by the "come" extra when the activity is created or receives a new
 * intent, or by the SHOW_INDEX_FRAGMENT bus event. All three go through showTab. showTab caches
 * the fragments in mFragments, tagged "tab<index>", and hides them rather than removing them, so
 * each keeps its state after its first visit. The same bus handler reacts to USER_UN_LOGIN by
 * clearing stored data, logging out of chat and opening the login screen.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.fragment.CategoryFragment
import com.lorneria.android.bsl.fragment.HomeFragment
import com.lorneria.android.bsl.fragment.MessageFragment
import com.lorneria.android.bsl.fragment.MineFragment
import com.lorneria.android.bsl.fragment.ShopCarFragment
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.TabModel
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.MkvHelper
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main tabs: home, categories (with designers and brands), messages, cart, mine.
 */
@BindEventBus
class MainActivity : BaseActivity() {
    private lateinit var mTabLayout: CommonTabLayout
    /**
     * One slot per tab, in tab-bar order; a slot stays null until that tab is first shown or its
     * fragment is found again by tag.
     */
    private val mFragments: Array<Fragment?> = arrayOfNulls(5)
    /**
     * Index of the tab now shown; it is -1 until the first showTab, which then also hides any
     * fragments the manager put back into the frame.
     */
    private var mIndex = -1

    override fun layoutId(): Int = R.layout.activity_main

    override fun initView() {
        mTabLayout = getViewId(R.id.mTabLayout)
        val titles = arrayOf("首页", "分类", "消息", "购物车", "我的")
        val on = intArrayOf(R.drawable.tab_home_on, R.drawable.tab_class_on, R.drawable.tab_msg_on, R.drawable.tab_car_on, R.drawable.tab_mine_on)
        val off = intArrayOf(R.drawable.tab_home, R.drawable.tab_class, R.drawable.tab_msg, R.drawable.tab_car, R.drawable.tab_mine)
        // Tab i takes titles[i], on[i] and off[i], so these three arrays must keep the same length
        // and order as mFragments.
        mTabLayout.setTabData(ArrayList<CustomTabEntity>(titles.indices.map { TabModel(titles[it], on[it], off[it]) }))
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                showTab(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun initData() {
        showTab(intent.getIntExtra("come", 0))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later reads of intent see it; the tab comes from its "come"
        // extra, or 0 (home) when the extra is missing.
        setIntent(intent)
        showTab(intent.getIntExtra("come", 0))
    }

    private fun showTab(index: Int) {
        // Ignores a tap on the current tab and any index outside 0..4; for example, a "come" of 7
        // leaves the screen unchanged.
        if (index == mIndex || index !in mFragments.indices) return
        val transaction = supportFragmentManager.beginTransaction()
        // After a restart the manager restores old tab fragments into the frame, all visible; on
        // the first call they are hidden so only the chosen tab shows.
        if (mIndex == -1) supportFragmentManager.fragments.filter { it.id == R.id.mFrameLayout }.forEach { transaction.hide(it) }
        mFragments.getOrNull(mIndex)?.let { transaction.hide(it) }
        // Lookup order: the cached slot first, then a restored fragment tagged "tab<index>" (which
        // is cached again), and only then a new fragment added to the frame under that tag.
        // Because of the range check above, only index 4 reaches the else branch.
        val fragment = mFragments[index] ?: supportFragmentManager.findFragmentByTag("tab$index")?.also { mFragments[index] = it } ?: when (index) {
            0 -> HomeFragment.initFragment()
            1 -> CategoryFragment()
            2 -> MessageFragment()
            3 -> ShopCarFragment.initFragment()
            else -> MineFragment()
        }.also {
            mFragments[index] = it
            transaction.add(R.id.mFrameLayout, it, "tab$index")
        }
        // commitAllowingStateLoss lets a bus event or a new intent switch tabs even after the
        // state has been saved; the cost is that such a switch is lost if the activity is then
        // restored.
        transaction.show(fragment).commitAllowingStateLoss()
        mIndex = index
        // Keeps the tab bar in step when the switch came from an intent or the bus rather than
        // from a tap.
        mTabLayout.currentTab = index
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBus(mSendBusManger: SendBusManger) {
        // SHOW_INDEX_FRAGMENT carries the tab index in t as an Int. USER_UN_LOGIN acts only while
        // AppHelper still counts the user as logged in.
        when (mSendBusManger.type) {
            "SHOW_INDEX_FRAGMENT" -> showTab(mSendBusManger.t as Int)
            "USER_UN_LOGIN" -> if (AppHelper.isLogin()) {
                // Stored data and the chat session are cleared before the login screen opens, and
                // that screen is opened with its close button shown.
                MkvHelper.clearAll()
                ImHelper.imUnLogin()
                ToastUtils.show("登录已失效,请重新登录")
                startActivity(Intent(this, LoginActivity::class.java).putExtra("isShowClose", true))
            }
        }
    }
}
