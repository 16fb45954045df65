/*
 * Shows a profile page for the user whose id arrives in the "userId" intent extra. initView sets
 * up the title bar and its share action, and initData fetches the profile and passes it to
 * initFragment. initFragment builds two counted tabs, role badges, avatar and name. It links the
 * tab strip and pager both ways and posts the profile to both fragments over the bus. The fetched
 * profile is also kept in mShaerData for the share action, so sharing depends on that request
 * having returned data. A chat button opens a one-to-one or group chat unless the profile id
 * matches AppHelper.getUserId.
 */
package com.lorneria.android.bsl.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import coil.load
import coil.transform.CircleCropTransformation
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.MyPagerAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.fragment.DesignerCaseFragment
import com.lorneria.android.bsl.fragment.DesignerShopFragment
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.DesignerpAGERModel
import com.lorneria.android.bsl.model.TabModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.RunUtils
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.WxShareUtils
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.dialog.ShareDialog

class DesignerInfoActivity : BaseActivity() {
    private lateinit var mTitleBar: TitleBar
    private lateinit var mCommonTabLayout: CommonTabLayout
    /**
     * Tab entries handed to mCommonTabLayout. initFragment appends one entry per tab title.
     */
    private val mTabEntities =
        ArrayList<CustomTabEntity>()
    private lateinit var mViewPager: ViewPager
    /**
     * Pager pages, with cases at index 0 and goods at index 1, matching the tab title order. It is
     * cleared before pages are added again.
     */
    private var mFragments = ArrayList<Fragment>()
    /**
     * Profile saved by initData. The share callback reads nickName and avatar from it.
     */
    private lateinit var mShaerData: DesignerpAGERModel.DataBean
    override fun initData() {
        // ioToMain runs the request off the main thread and delivers the result on it, where views
        // may be touched. A null data field leaves the page unpopulated.
        Net.get2.getMainDesignerPager(intent.getStringExtra("userId")).compose(
            RxSchedulers.ioToMain()
        ).subscribe { model ->
            if (model.data != null) {
                mShaerData = model.data
                initFragment(model.data)
            }
        }
    }


    override fun initView() {
        ImmersionBar.with(this).barColor(R.color.white).navigationBarColor(R.color.white).init()
        mTitleBar = getViewId(R.id.title)
        mCommonTabLayout = getViewId(R.id.mCommonTabLayout)
        mViewPager = getViewId(R.id.mViewPager)

        mTitleBar.title = "个人主页"
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onRightClick(view: View?) {
               AppHelper.setUmOnclick(35)
                // Rapid repeat taps are ignored, so a second share dialog is not stacked on the
                // first.
                if (!isFastClick()) {
                    val dialog = ShareDialog(this@DesignerInfoActivity)
                    dialog.setOnClickInterface(object : ShareDialog.IOnClickInterface {
                        // mIndexType is the choice made in ShareDialog, and it is forwarded
                        // unchanged to WxShareUtils.shareWeb.
                        override fun onComplete(mIndexType: Int) {
                            val shareUrl =
                                "http://share.example/#/personalHome?body=" + intent.getStringExtra(
                                    "userId"
                                )

                            // Sharing runs on the network executor instead of the main thread. If
                            // getInstance or networkIO returns null, the safe calls skip the share
                            // without any message.
                            RunUtils.getInstance()?.networkIO()?.execute {
                                try {
                                    WxShareUtils.shareWeb(
                                        this@DesignerInfoActivity,
                                        shareUrl,
                                        mShaerData.nickName,
                                        mShaerData.nickName + "的作品全集",
                                        mShaerData.avatar,
                                        mIndexType
                                    )
                                } catch (e: Exception) {
                                    // Any exception from shareWeb is caught here and shown as a
                                    // toast, so it does not escape the executor task.
                                    ToastUtils.show("分享失败")
                                }
                            }

                        }
                    })
                    dialog.show()
                }
            }

            override fun onTitleClick(view: View?) {
            }

        })

    }

    private fun initFragment(mData: DesignerpAGERModel.DataBean) {
        mFragments.clear()
        var ss = arrayOf("", "")
        // A count is appended only when it is non-null and non-zero. For example, articleCount 7
        // gives "案例7", while null or 0 gives just "案例".
        ss[0] = "案例" + (if (mData.articleCount != null && mData.articleCount != 0) mData.articleCount else "")
        ss[1] = "商品" + (if (mData.dealerProductCount != null && mData.dealerProductCount != 0) mData.dealerProductCount else "")
        val roleId: String = mData.roleId
        // This is a substring match, so a roleId such as "11,12" shows both badges. The code only
        // ever shows a badge and never hides one.
        if (roleId.indexOf("11") != -1) {
            visibility(getViewId(R.id.ivDesign))
        }
        if (roleId.indexOf("12") != -1) {
            visibility(getViewId(R.id.ivJxs))
        }

        // The order must match ss, since tab i selects page i.
        mFragments.add(DesignerCaseFragment())
        mFragments.add(DesignerShopFragment())

        for (i in ss.indices) {
            // mIconUnSelectIds[i] is passed for both icon arguments of TabModel.
            mTabEntities.add(
                TabModel(
                    ss[i],
                    mIconUnSelectIds[i],
                    mIconUnSelectIds[i]
                )
            )
        }

        mCommonTabLayout.setTabData(mTabEntities)
        // A limit equal to the page count (2) keeps both fragments created and retained, so both
        // exist when the bus posts below are sent.
        mViewPager.offscreenPageLimit = mFragments.size
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments)
        // Tab clicks set the pager page and page changes set the selected tab, which keeps the two
        // in step in both directions.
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

            override fun onPageSelected(position: Int) {
                mCommonTabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        val img1 = getViewId(R.id.img1) as ImageView
        val url: String? = mData.avatar
        // Coil loads the avatar asynchronously and crops it to a circle.
        img1.load(url) {
            transformations(CircleCropTransformation())
        }

        val name = getViewId(R.id.name) as TextView
        name.text = mData.nickName

        // Both fragments are created without arguments. The loaded data is posted on bus keys "A"
        // and "B" once the pager has added them and they have subscribed.
        mViewPager.post {
            SendBus.sendBus("A", mData)
            SendBus.sendBus("B", mData)
        }

        AppHelper.setUmOnclick(37)
        AppHelper.setUmOnclick(38)
        val chat = getViewId(R.id.chat) as TextView
        // TextUtils.equals treats two nulls as equal, so the chat button is hidden for one's own
        // profile and also when both ids are null.
        if (TextUtils.equals(AppHelper.getUserId, intent.getStringExtra("userId"))) {
            gone(chat)
        } else {
            visibility(chat)
            chat.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AppHelper.setUmOnclick(36)
                    // this account gets a one-to-one chat instead of a group chat
                    if (TextUtils.equals(
                            intent.getStringExtra("userId"),
                            "1460129185487605762"
                        )
                    ) {
                        ImHelper.im1v1Chat(this@DesignerInfoActivity)
                    } else {
                        val userId = intent.getStringExtra("userId")
                        // If the extra is missing, the let block is skipped and the click does
                        // nothing.
                        userId?.let { ImHelper.imChatGroup(userId, mData.nickName) }
                    }
                }
            })
        }


    }

    /**
     * initView and initFragment look up title, mCommonTabLayout, mViewPager, img1, name, chat and
     * the badge views in this layout.
     */
    override fun layoutId(): Int {
        return R.layout.activity_designer_info
    }
}
