/*
 * Fills a four-column grid from rows() and a header from the stored user. A tap checks log-in
 * first. Only the TheProductsActivity entry calls the network: it stores the fresh user and checks
 * dealer status before it opens. showUser redraws the header in initView, on every onResume and on
 * two bus event types.
 */
package com.lorneria.android.bsl.fragment

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.hutool.core.codec.Base64
import coil.load
import coil.transform.CircleCropTransformation
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v2.SelectDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.certification.AddQiYeActivity
import com.lorneria.android.bsl.activity.jxs.TheProductsActivity
import com.lorneria.android.bsl.activity.qg.MyQiuGouActivity
import com.lorneria.android.bsl.adapter.MineAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.MineModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The mine tab: the user's name and avatar, and a row for each screen of the user's own things;
 * each row needs a log-in.
 */
@BindEventBus
class MineFragment : BaseFragment() {
    /**
     * Filled once in initView; the click listener reads its rows back by position.
     */
    private val mAdapter = MineAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initView() {
        // The !! throws if the root view is not yet set, so initView must run after the layout is
        // inflated.
        val mRecyclerView: RecyclerView = mRootView!!.findViewById(R.id.mRecyclerView)
        // Four entries per line, so the twelve entries of rows() fill three lines.
        mRecyclerView.layoutManager = GridLayoutManager(context, 4)
        mRecyclerView.adapter = mAdapter
        mAdapter.setList(rows())
        mAdapter.setOnItemClickListener { _, _, position ->
            val mClass = mAdapter.data[position].mClass
            // While logged out, every entry, settings included, calls showLoginDialog and opens
            // nothing.
            if (!AppHelper.isLogin()) showLoginDialog()
            else if (mClass != TheProductsActivity::class.java) startActivity(Intent(context, mClass))
            // 我的商品 publishes dealer goods: the same dealer check as the product page's 发布经销.
            else Net.get.getUserInfo().compose(RxSchedulers.ioToMain()).subscribe { t ->
                if (t.code != 200) return@subscribe
                // Reached only for code 200; any other code opens nothing and keeps the previously
                // stored user. The reply is stored before the dealer check runs.
                AppHelper.setUserModel(t)
                // A dealer goes straight to the product page. Anyone else gets a two-button
                // dialog, and the product page is never opened from that dialog.
                if (AppHelper.isDealersToken()) startActivity(Intent(context, mClass))
                else SelectDialog.show(activity, "认证提示", "您的账号还未认证经销商.发布经销产品前请认证经销商", "认证", { v, _ ->
                    v.dismiss()
                    // The confirm button dismisses the dialog and then opens AddQiYeActivity;
                    // cancel only dismisses.
                    startActivity(Intent(context, AddQiYeActivity::class.java))
                }, "取消", { v, _ -> v.dismiss() })
            }
        }
        mRootView!!.findViewById<TextView>(R.id.name).setOnClickListener {
            if (!AppHelper.isLogin()) showLoginDialog()
        }
        showUser()
    }

    /**
     * Grid order follows this list, left to right and top to bottom. The click listener picks out
     * 我的商品 only by comparing its class with TheProductsActivity.
     */
    private fun rows(): List<MineModel> = listOf(
        MineModel(R.drawable.icon_mine_order, "我的订单", com.lorneria.android.bsl.activity.orderandpay.OrderActivity2::class.java),
        MineModel(R.drawable.icon_mine_bill, "我的账单", com.lorneria.android.bsl.activity.ZhangDanActivity::class.java),
        MineModel(R.drawable.icon_mine_like, "我的收藏", com.lorneria.android.bsl.activity.LikeActivity::class.java),
        MineModel(R.drawable.icon_mine_footprint, "我的足迹", com.lorneria.android.bsl.activity.FootprintActivity::class.java),
        MineModel(R.drawable.icon_mine_coupon, "我的优惠券", com.lorneria.android.bsl.activity.CouponsActivity::class.java),
        MineModel(R.drawable.icon_mine_goods, "我的商品", TheProductsActivity::class.java),
        MineModel(R.drawable.icon_mine_qiugou, "我的求购", MyQiuGouActivity::class.java),
        MineModel(R.drawable.icon_mine_case, "我的案例", com.lorneria.android.bsl.activity.anli.MineCaseActivity::class.java),
        MineModel(R.drawable.ic_mine_info, "个人资料", com.lorneria.android.bsl.activity.updateuser.ChangeUserInfoActivity::class.java),
        MineModel(R.drawable.ic_mine_rz, "身份认证", com.lorneria.android.bsl.activity.certification.AnyIdentityActivity::class.java),
        MineModel(R.drawable.icon_mine_address, "收货地址", com.lorneria.android.bsl.activity.address.AddressListActivity::class.java),
        MineModel(R.drawable.ic_mine_setting, "设置", com.lorneria.android.bsl.activity.setting.SettingActivity::class.java),
    )

    /**
     * A null name or image becomes an empty string before decoding. The decoded image string is
     * loaded as the avatar and cropped to a circle.
     */
    private fun showUser() {
        val name = mRootView!!.findViewById<TextView>(R.id.name)
        val img = mRootView!!.findViewById<ImageView>(R.id.img)
        if (AppHelper.isLogin()) {
            name.text = Base64.decodeStr(AppHelper.getUserName ?: "")
            img.load(Base64.decodeStr(AppHelper.getImg ?: "")) { transformations(CircleCropTransformation()) }
        } else {
            // While logged out, a fixed prompt and the tab icon replace whatever the header showed
            // before.
            name.text = "登录/注册"
            img.setImageResource(R.drawable.tab_mine)
        }
    }

    // The settings' log-out sends no bus event: the tab shows who is logged in whenever it comes back.
    override fun onResume() {
        super.onResume()
        showUser()
    }

    /**
     * Delivered on the main thread because showUser changes views; any other bus type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBus(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "REFRESH_LOGIN_USER" || mSendBusManger.type == "USER_UN_LOGIN") showUser()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    /**
     * Left empty: initView fills the grid, and initView and onResume fill the header.
     */
    override fun lazyLoad() {
    }
}
