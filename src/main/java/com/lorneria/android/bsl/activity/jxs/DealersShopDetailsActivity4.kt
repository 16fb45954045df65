/*
 * Shows one record's details, fetched with the "key" intent extra, and the screen is built inside
 * that request's success callback. The callback fills the banner, photo list and text fields, then
 * attaches the share, like, designer and chat click handlers, each closing over the same record.
 * The lateinit views that initView assigns must already be set when that callback runs. The like
 * check and the like toggle send one shared JSON body built from the record. The banner is started
 * in onStart and destroyed in onDestroy.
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
import com.lorneria.android.bsl.model.CodeModel1
import com.lorneria.android.bsl.model.LiuLanModel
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

import io.reactivex.functions.Consumer

import okhttp3.MediaType
import okhttp3.RequestBody

class DealersShopDetailsActivity4 : BaseActivity() {
    /**
     * Gets one LookImgBean per comma-separated picture in the success callback and is only ever
     * added to, never cleared, in this class.
     */
    var mLookImgBean: MutableList<LookImgBean> = ArrayList()
    lateinit var mBanner: Banner<Any, BannerImageAdapter>
    lateinit var mPhotoAdapter: LookVerPhotoAdapter
    private lateinit var mRecycleView: RecyclerView
    lateinit var mChatUser: TextView
    lateinit var mLikeIv: ImageView
    override fun layoutId(): Int {
        return R.layout.activity_dealers_shop_details
    }

    override fun initData() {
        try {
            // getStringExtra gives null when "key" is absent. The catch only covers exceptions
            // thrown while building the subscription; errors emitted later go to the error lambda
            // below.
            Net.get2.getJxsDec(intent.getStringExtra("key"))
                .compose(RxSchedulers.ioToMain())
                .subscribe({ model ->
                    val data = model.data
                    //轮播图
                    mBanner.setIndicator(CircleIndicator(this))
                    mBanner.setLoopTime(5000)
                    // The pic string is split on commas, so "a.jpg,b.jpg" yields two banner pages
                    // and, below, two photo-list items in the same order.
                    mBanner.setAdapter(BannerImageAdapter(data.pic.split(",")))
                    for (s in data.pic.split(",")) {
                        mLookImgBean.add(LookImgBean(s))
                    }
                    mPhotoAdapter.setList(mLookImgBean)
                    //标题、价格
                    setText(R.id.name, data.productName.split("*")[0])
                    setText(R.id.price, "¥ " + data.price)
                    setText(R.id.num, "剩余件数:" + data.num)
                    setText(R.id.city, data.city)
                    // 详情
                    setText(R.id.contnet, data.content)
                    // The clicked position indexes a fresh split of the same pic string, so list
                    // row 1 opens the viewer at the second picture.
                    mPhotoAdapter.setOnItemClickListener { _, _, position ->
                        ImageViewerHelper.showImages(
                            this@DealersShopDetailsActivity4,
                            data.pic.split(","), position)
                    }
                    // The chat button is hidden through invisibility() when the logged-in user's
                    // id equals the record's userId, and shown otherwise.
                    if (AppHelper.getUserId.equals(data.userId)) {
                        mChatUser.invisibility()
                    } else {
                        mChatUser.visibility()
                    }


                    // The body is built once here and captured by both the checkLike call and the
                    // like button handler. targetId is the record's dealerProductId.
                    val mMap = mapOf("targetId" to data.dealerProductId, "type" to "2")
                    val body: RequestBody = RequestBody.create(MediaType.parse("application/json"),
                        Gson().toJson(mMap))
                    // Like state is queried only for a logged-in user. Otherwise the icon and
                    // label keep whatever the layout defines.
                    if (AppHelper.isLogin()) {
                        // 判断是否收藏
                        Net.get.checkLike(body).compose(RxSchedulers.ioToMain())
                            .subscribe(Consumer<CodeModel1> { model ->
                                if (!TextUtils.isEmpty(model.data)) {
                                    // Only the exact string "true" shows the liked icon and
                                    // "取消收藏". Any other non-empty value shows not liked, and empty
                                    // or null data changes nothing.
                                    if (model.data.equals("true")) {
                                        mLikeIv.setImageResource(R.drawable.ic_icon_collection_yes)
                                        (getViewId(R.id.tv) as TextView).text = "取消收藏"
                                    } else {
                                        mLikeIv.setImageResource(R.drawable.ic_icon_collection_no)
                                        (getViewId(R.id.tv) as TextView).text = "添加收藏"
                                    }
                                }
                            })
                    }
                    (getViewId(R.id.share) as ImageView).setOnClickListener {
                        AppHelper.setUmOnclick(27)
                        // The dialog is built and shown only when isFastClick() returns false.
                        if (!isFastClick()) {
                            val shareDialog = ShareDialog(this@DealersShopDetailsActivity4)
                            shareDialog.setOnClickInterface(object : ShareDialog.IOnClickInterface {
                                override fun onComplete(mIndexType: Int) {
                                    val url =
                                        "http://share.example/#/disProduct?body=" + data.dealerProductId
                                    // The safe calls mean the share silently does nothing if
                                    // getInstance() or networkIO() returns null. The share runs on
                                    // that executor, not on the main thread.
                                    RunUtils.getInstance()?.networkIO()?.execute {
                                        val webUrl = url
                                        val webTitle = data.productName
                                        val webDis = data.content
                                        // Uses the first comma-separated picture as the share
                                        // image.
                                        val imageUrl = data.pic?.split(",")?.get(0)
                                        WxShareUtils.shareWeb(this@DealersShopDetailsActivity4,
                                            webUrl,
                                            webTitle,
                                            webDis,
                                            imageUrl,
                                            mIndexType)
                                    }
                                }
                            })
                            shareDialog.show()
                        }
                    }
                    //收藏
                    (getViewId(R.id.liker) as RelativeLayout).setOnClickListener {
                        AppHelper.setUmOnclick(28)
                        if (AppHelper.isLogin()) {
                            // The icon and label follow the server's answer, not the current icon.
                            // Status 1 shows "收藏成功" and the liked state, and any other status
                            // shows the removed state. A null data leaves everything unchanged.
                            Net.get.addLike(body).compose(RxSchedulers.ioToMain())
                                .subscribe { model ->
                                    if (model.data != null) {
                                        if (model.data.status == 1) {
                                            showSuccessTipDialog("收藏成功")
                                            mLikeIv.setImageResource(R.drawable.ic_icon_collection_yes)
                                            (getViewId(R.id.tv) as TextView).text = "取消收藏"
                                        } else {
                                            showSuccessTipDialog("取消收藏")
                                            mLikeIv.setImageResource(R.drawable.ic_icon_collection_no)
                                            (getViewId(R.id.tv) as TextView).text = "添加收藏"
                                        }
                                    }
                                }
                        } else {
                            // Reached only when not logged in, so no like request is sent.
                            showLoginDialog()
                        }
                    }
                    //进入设计师界面
                    (getViewId(R.id.pushgf) as TextView).setOnClickListener {
                        val intent = Intent(this@DealersShopDetailsActivity4,
                            DesignerInfoActivity::class.java)
                        // Concatenating with "" passes the userId as a String extra even if it is
                        // not one.
                        intent.putExtra("userId", "" + data.userId)
                        startActivity(intent)
                        AppHelper.setUmOnclick(32)
                    }

                    // 获得最新头像和昵称
                    Net.get2
                        .getChatNum(data.userId)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe { model ->
                            if (model.data != null) {
                                (getViewId(R.id.userlogo) as ImageView).load(model.data.avatar) {
                                    // The avatar is cropped to a circle by the Coil
                                    // transformation.
                                    transformations(CircleCropTransformation())
                                }
                                (getViewId(R.id.userName) as TextView).text = model.data.nickname
                            }
                        }
                    // 进入聊天窗口
                    mChatUser.setOnClickListener {
                        if (AppHelper.isLogin()) {
                            // Login is checked on each tap, not when the listener is attached.
                            goChat(data.userId)
                        } else {
                            showLoginDialog()
                        }
                    }
                }, { e ->
                    Logger.d(e.message)
                    // Both failure paths, the error lambda and the catch below, log the message
                    // and show the error state over the NestedScrollView.
                    showPagerStatus(getViewId(R.id.NestedScrollView)).showError()
                })
        } catch (e: Exception) {
            Logger.d(e.message)
            showPagerStatus(getViewId(R.id.NestedScrollView)).showError()
        }
    }

    override fun initView() {
        // Unchecked generic cast; the layout view must be a Banner or this throws
        // ClassCastException.
        mBanner = getViewId(R.id.banner) as Banner<Any, BannerImageAdapter>
        mRecycleView = getViewId(R.id.mRecycleView) as RecyclerView
        mChatUser = getViewId(R.id.login) as TextView
        mLikeIv = getViewId(R.id.lieke) as ImageView
        // Vertical list layout is set before the adapter that the success callback later fills via
        // setList.
        mRecycleView.setLayoutManager(LinearLayoutManager(this))
        mPhotoAdapter = LookVerPhotoAdapter()
        mRecycleView.setAdapter(mPhotoAdapter)
        (getViewId(R.id.back) as ImageView).setOnClickListener { finish() }
    }

    /**
     * Casts the view found by mId to TextView, so the id must belong to a TextView.
     */
    fun setText(mId: Int, mText: String) {
        (getViewId(mId) as TextView).setText(mText)
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the activity becomes visible, after super.onStart().
        mBanner.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner after super.onDestroy(), and nothing here restarts it.
        mBanner.destroy()
    }

    /**
     * 获取对方昵称后打开聊天窗口
     */
    fun goChat(mUserId: String) {
        // The chat is opened only after the nickname comes back.
        Net.get2
            .getChatNum(mUserId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer<LiuLanModel> { model ->
                if (model.data != null) {
                    // If the response has null data, the tap ends without opening a chat.
                    ImHelper.imChatGroup(mUserId, model.data.nickname)
                }
            })
    }

}
