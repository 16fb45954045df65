/*
 * Shows one distributor product passed in through the Intent and wires its actions: a picture
 * banner and a vertical photo list, text fields, favourite state, sharing, a link to the owner's
 * profile, and chat. initView must run before initData, because initData uses the lateinit views
 * and adapter that initView assigns. initData reads the product, fills the views, and then starts
 * three kinds of network calls. The favourite check runs only when the user is logged in. The
 * owner's avatar and nickname are always fetched. addLike and goChat run only on a click by a
 * logged-in user. The favourite check and the favourite toggle send the same JSON request body.
 */
package com.lorneria.android.bsl.activity.jxs

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.CircleCropTransformation

import com.draggable.library.extension.ImageViewerHelper
import com.google.gson.Gson
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.DesignerInfoActivity
import com.lorneria.android.bsl.adapter.BannerImageAdapter
import com.lorneria.android.bsl.adapter.LookVerPhotoAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.CommonJxsModel
import com.lorneria.android.bsl.model.CustomShopMessageBean
import com.lorneria.android.bsl.model.LookImgBean
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.RunUtils
import com.lorneria.android.bsl.tool.WxShareUtils
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.dialog.ShareDialog
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import okhttp3.MediaType
import okhttp3.RequestBody

//分销商详情
class DealersShopDetailsActivity : BaseActivity() {
    /**
     * Gets one entry for each comma-separated picture URL in the product's pic field, and is then
     * handed to the photo list adapter.
     */
    private val mLookImgBean = mutableListOf<LookImgBean>()

    /**
     * These lateinit views are assigned in initView. If initData, onStart or onDestroy reads one
     * before that, Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mBanner: Banner<Any, BannerImageAdapter>
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mPhotoAdapter: LookVerPhotoAdapter
    private lateinit var mChatUser: TextView
    private lateinit var mLikeIv: ImageView

    override fun layoutId() = R.layout.activity_dealers_shop_details

    override fun initData() {
        try {
            // If the extra is missing or has another type, this cast throws. The catch at the end
            // of the method then logs it and shows the error page instead of the details.
            val mData = intent.getSerializableExtra("key") as CommonJxsModel.DataBean.RecordsBean
            // Each comma-separated URL becomes one slide: "a.jpg,b.jpg" gives two slides. An empty
            // pic string still gives one slide with an empty URL.
            mBanner.setIndicator(CircleIndicator(this))
                .setLoopTime(5000)
                .setAdapter(BannerImageAdapter(mData.pic.split(",")))

            // The list only gets appended to. Calling initData a second time would add the same
            // pictures again.
            mData.pic.split(",").forEach {
                mLookImgBean.add(LookImgBean(it))
            }
            mPhotoAdapter.setList(mLookImgBean)



            // Only the text before the first "*" is shown: "Sofa*Oak" shows "Sofa". A name with no
            // "*" is shown whole.
            setText(R.id.name, mData.productName.split("*")[0])
            setText(R.id.price, "¥ " + mData.price)
            setText(R.id.num, "剩余件数:" + mData.num)
            setText(R.id.city, mData.city)
            setText(R.id.contnet, mData.content)





            // The clicked position indexes a fresh split of the same pic string. It lines up with
            // the list rows because both come from the same split.
            mPhotoAdapter.setOnItemClickListener { adapter, view, position ->
                ImageViewerHelper.showImages(this@DealersShopDetailsActivity, mData.pic.split(","), position)
            }


            //判断是不是自己的产品
            if (AppHelper.getUserId == mData.userId) {
                // The chat button is hidden when the logged-in user owns this product, so nobody
                // can chat with themselves.
                mChatUser.invisibility()
            } else {
                mChatUser.visibility()
            }

            // targetId is the product id and type is "2". The resulting body is built once and
            // reused by checkLike and by every addLike click.
            val bh = mapOf(
                "targetId" to mData.dealerProductId,
                "type" to "2"
            )
            val requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(bh))

            // Guests skip the favourite check, so the icon and label keep their layout defaults.
            if (AppHelper.isLogin()) {
                //读取收藏状态
                Net.get.checkLike(requestBody)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe {
                        // An empty result leaves the view untouched. Only the exact string "true"
                        // counts as favourited, and any other non-empty value shows the
                        // not-favourited state.
                        if (!TextUtils.isEmpty(it.data)) {
                            if (it.data == "true") {
                                //收藏
                                mLikeIv.setImageResource(R.drawable.ic_icon_collection_yes)
                                (getViewId(R.id.tv) as TextView).text = "取消收藏"
                            } else {
                                //不收藏
                                mLikeIv.setImageResource(R.drawable.ic_icon_collection_no)
                                (getViewId(R.id.tv) as TextView).text = "添加收藏"
                            }
                        }
                    }
            }



//分享
            (getViewId(R.id.share) as ImageView).setOnClickListener {
                AppHelper.setUmOnclick(27)
                // The dialog opens only when isFastClick says this click is not a rapid repeat.
                if (!isFastClick()) {
                    val mDailog = ShareDialog(this)
                    mDailog.apply {
                        setOnClickInterface(object : ShareDialog.IOnClickInterface {
                            override fun onComplete(mIndexType: Int) {
                                val mShareUrl = "http://share.shop.example/#/disProduct?body=${mData.dealerProductId}"
                                // The web share runs on the networkIO executor, off the main
                                // thread. It uses the first picture as the share image, and
                                // mIndexType is the target chosen in the dialog.
                                RunUtils.getInstance()?.networkIO()?.execute {
                                    WxShareUtils.shareWeb(
                                        this@DealersShopDetailsActivity,
                                        mShareUrl,
                                        mData.productName,
                                        mData.content,
                                        mData.pic?.split(",")?.get(0),
                                        mIndexType
                                    )
                                }
                            }
                        })
                    }.show()
                }
            }
            //收藏
            (getViewId(R.id.liker) as RelativeLayout).setOnClickListener {
                AppHelper.setUmOnclick(28)
                if (AppHelper.isLogin()) {
                    // The server toggles the favourite. A status of 1 means it is now favourited.
                    // Any other status means it was removed, and the icon and label are flipped to
                    // match. A null data field changes nothing.
                    Net.get.addLike(requestBody)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe {
                            if (it.data != null) {
                                if (it.data.status != 1) {
                                    showSuccessTipDialog("取消收藏")
                                    mLikeIv.setImageResource(R.drawable.ic_icon_collection_no)
                                    (getViewId(R.id.tv) as TextView).text = "添加收藏"
                                } else {
                                    showSuccessTipDialog("收藏成功")
                                    setLogs(2, mData.userId)
                                    mLikeIv.setImageResource(R.drawable.ic_icon_collection_yes)
                                    (getViewId(R.id.tv) as TextView).text = "取消收藏"
                                }
                            }
                        }
                } else {
                    // Guests get the login prompt instead of the favourite toggle.
                    showLoginDialog()
                }
            }

//去完善跳转
            (getViewId(R.id.pushgf) as TextView).setOnClickListener {
                startActivity(Intent(this, DesignerInfoActivity::class.java).apply {
                    // The owner's id is passed as a String under "userId".
                    putExtra("userId", mData.userId.toString() + "")//被跳转的userId
                })
                AppHelper.setUmOnclick(32)
            }

            //底部个人信息
            Net.get2.getChatNum(mData.userId)
                .compose(RxSchedulers.ioToMain())
                .subscribe {
                    // The avatar is drawn circle-cropped. With null data, the avatar and name keep
                    // their layout defaults.
                    if (it.data != null) {
                        val findViewById = getViewId(R.id.userlogo) as ImageView
                        findViewById.load(it.data.avatar) {
                            transformations(CircleCropTransformation())
                        }
                        (getViewId(R.id.userName) as TextView).text = it.data.nickname
                    }
                }


            //立即聊天
            mChatUser.setOnClickListener {
                // Guests get the login prompt instead of the chat.
                if (AppHelper.isLogin()) {
                    this.goChat(mData.userId, mData)
                } else {
                    showLoginDialog()
                }
            }
        } catch (e: Exception) {
            // This only catches exceptions thrown while setting up. Code inside the subscribe
            // callbacks and click listeners runs later, outside this try block.
            Logger.d(e.message)
            showPagerStatus(getViewId(R.id.NestedScrollView)).showError()
        }

    }

    override fun initView() {
        // The generic types are not checked at runtime, so this cast only confirms the view is a
        // Banner.
        mBanner = getViewId(R.id.banner) as Banner<Any, BannerImageAdapter>
        mRecycleView = getViewId(R.id.mRecycleView) as RecyclerView
        mChatUser = getViewId(R.id.login) as TextView
        mLikeIv = getViewId(R.id.lieke) as ImageView
        // The photos are laid out vertically, one per row.
        mRecycleView.layoutManager = LinearLayoutManager(this)
        mPhotoAdapter = LookVerPhotoAdapter()
        mRecycleView.adapter = mPhotoAdapter


        (getViewId(R.id.back) as ImageView).setOnClickListener {
            finish()
        }
    }

    private fun setText(mId: Int, mText: String) {
        (getViewId(mId) as TextView).text = mText
    }

    override fun onStart() {
        super.onStart()
        // The banner autoplays only while the screen is started. onDestroy calls destroy to
        // release it.
        mBanner.start()
    }

    override fun onDestroy() {
        super.onDestroy()

        mBanner.destroy()
    }


    //跳转聊天
    private fun goChat(mUserId: String, mData: CommonJxsModel.DataBean.RecordsBean) {
        // Fetches the owner's nickname again, then opens the chat. It sends the product card as
        // JSON, using the first picture as the card image and 2 as the card type. If the reply has
        // null data, nothing opens.
        Net.get2.getChatNum(mUserId)
            .compose(RxSchedulers.ioToMain())
            .subscribe {
                if (it.data != null) {
                    val bean = CustomShopMessageBean(mData.dealerProductId, mData.pic.split(",")[0], mData.productName, mData.content, 2)
                    ImHelper.imChatGroup(mUserId, it.data.nickname, Gson().toJson(bean))
                }
            }
    }

    fun setLogs(mIntType: Int, mToUserId: String) {
    }
}
