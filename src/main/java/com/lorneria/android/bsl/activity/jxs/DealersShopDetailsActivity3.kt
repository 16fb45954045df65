/*
 * Shows a dealer product's details, read from a serialized product passed in the intent under
 * "key". Its comma-separated picture list feeds both the looping banner and the vertical photo
 * list, and the text fields are filled from the product. initView stores the views and the adapter
 * in lateinit fields that initData then uses, so initView must run first. initData builds one JSON
 * request body that both the favorite check and the favorite toggle reuse. It also wires the
 * share, profile and chat buttons and loads the seller's avatar and nickname, while onStart and
 * onDestroy start and release the banner.
 */
package com.lorneria.android.bsl.activity.jxs

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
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
import com.lorneria.android.bsl.model.CustomShopMessageBean
import com.lorneria.android.bsl.model.DesignerpAGERModel
import com.lorneria.android.bsl.model.LookImgBean
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.RunUtils
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.WxShareUtils
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.dialog.ShareDialog
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import okhttp3.MediaType
import okhttp3.RequestBody

class DealersShopDetailsActivity3 : BaseActivity() {


    private lateinit var mBanner: Banner<Any, BannerImageAdapter>
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mPhotoAdapter: LookVerPhotoAdapter
    private lateinit var mLikeIv: ImageView
    /**
     * Holds one LookImgBean per picture URL; it is filled once in initData and handed to the photo
     * adapter.
     */
    private val mLookImgBean = mutableListOf<LookImgBean>()
    /**
     * Chat button, hidden when the logged-in user is the product's own seller.
     */
    private lateinit var mChatUser: TextView


    override fun initData() {
        try {
            // A missing extra or one of another type throws here, so the catch at the end shows
            // the error state instead of the details.
            val mData =
                intent.getSerializableExtra("key") as DesignerpAGERModel.DataBean.DealerProductsBean
            mBanner.setIndicator(CircleIndicator(this))
            mBanner.setLoopTime(5000)
            mBanner.setAdapter(BannerImageAdapter(mData.pic.split(",")))
            mData.pic.split(",").forEach { mLookImgBean.add(LookImgBean(it)) }
            mPhotoAdapter.setList(mLookImgBean)
            // Only the text before the first "*" is shown, so "Sofa*Grey" displays "Sofa"; a name
            // with no "*" is shown whole.
            setText(R.id.name, mData.productName.split("*")[0])
            setText(R.id.price, "¥ ${mData.price}")
            setText(R.id.num, "剩余件数:${mData.num}")
            setText(R.id.city, mData.city)
            setText(R.id.contnet, mData.content)
            // The tapped position indexes the same split picture list the adapter was built from,
            // so the viewer opens on the tapped image.
            mPhotoAdapter.setOnItemClickListener { adapter, view, position ->
                ImageViewerHelper.showImages(this, mData.pic.split(","), position)
            }
            if (AppHelper.getUserId == mData.userId) invisibility(mChatUser)
            else visibility(mChatUser)
            // The product id with type "2" forms the one body that checkLike and addLike both
            // send.
            val mEmapBody = mapOf("targetId" to mData.dealerProductId, "type" to "2")
            val mMedia = MediaType.parse("application/json")
            val mRequestBody = RequestBody.create(mMedia, Gson().toJson(mEmapBody))

            /**是否收藏*/
            Net.get.checkLike(mRequestBody).compose(RxSchedulers.ioToMain()).subscribe {
                // Empty data leaves the icon as laid out, and only the exact string "true" shows
                // the favorited icon.
                if (!TextUtils.isEmpty(it.data)) {
                    if (it.data == "true") {
                        mLikeIv.setImageResource(R.drawable.ic_icon_collection_yes)
                    } else {
                        mLikeIv.setImageResource(R.drawable.ic_icon_collection_no)
                    }
                }
            }

            getViewId<ImageView>(R.id.lieke).setOnClickListener {
                if (!AppHelper.isLogin()) {
                    showLoginDialog()
                    return@setOnClickListener
                }
                // The same request toggles the favorite, and null data changes nothing.
                Net.get.addLike(mRequestBody).compose(RxSchedulers.ioToMain()).subscribe {
                    val mB = it.data
                    if (mB != null) {
                        val mBTo = it.data?.status
                        // Status 1 means the product is now favorited and is logged for the
                        // seller; any other status means it was removed, and "CHEBOX_JXS_CHANGE"
                        // is sent on the bus.
                        if (mBTo?.toInt() == 1) {
                            showSuccessTipDialog("收藏成功")
                            mLikeIv.setImageResource(R.drawable.ic_icon_collection_yes)

                            setLogs(2,mData.userId)
                        } else {
                            showSuccessTipDialog("取消收藏")
                            SendBus.sendBus("CHEBOX_JXS_CHANGE", null)
                            mLikeIv.setImageResource(R.drawable.ic_icon_collection_no)
                        }
                    }
                }
            }

            getViewId<ImageView>(R.id.share).setOnClickListener {
                // The dialog opens only when isFastClick returns false.
                if (!isFastClick()) {
                    val mShareDialog = ShareDialog(this)
                    mShareDialog.setOnClickInterface(object : ShareDialog.IOnClickInterface {
                        override fun onComplete(indexType: Int) {
                            val mShareWebUrl =
                                "http://share.example/#/disProduct?body=" + mData.dealerProductId
                            // Sharing runs on the networkIO executor, not the main thread, with
                            // the first picture as the thumbnail; if getInstance returns null,
                            // nothing is shared.
                            RunUtils.getInstance()?.networkIO()
                                ?.execute {
                                    WxShareUtils.shareWeb(
                                        this@DealersShopDetailsActivity3,
                                        mShareWebUrl,
                                        mData.productName,
                                        mData.content,
                                        mData.pic?.split(",")?.get(0),
                                        indexType
                                    )
                                }
                        }
                    })
                    mShareDialog.show()
                }
            }

            getViewId<TextView>(R.id.pushgf).setOnClickListener {
                val mBIntent = Intent(this, DesignerInfoActivity::class.java)
                // The seller id is passed as a string extra named "userId".
                mBIntent.putExtra("userId", "${mData.userId}")
                startActivity(mBIntent)
                AppHelper.setUmOnclick(32)
            }

            /**获取用户头像和昵称*/
            Net.get2.getChatNum(mData.userId).compose(RxSchedulers.ioToMain()).subscribe {
                if (it.data != null) {
                    getViewId<ImageView>(R.id.userlogo).load(it.data?.avatar) { transformations(CircleCropTransformation()) }
                    getViewId<TextView>(R.id.userName).text = it.data?.nickname
                }
            }

            mChatUser.setOnClickListener {
                if (AppHelper.isLogin()) {
                    // The chat opens only when the lookup returns data; its custom message is the
                    // product as JSON, with its first picture and type 2.
                    Net.get2.getChatNum(mData.userId).compose(RxSchedulers.ioToMain()).subscribe {
                        if (it.data != null) {
                            ImHelper.imChatGroup(
                                mData.userId, it.data.nickname, Gson().toJson(CustomShopMessageBean(
                                    mData.dealerProductId,
                                    mData.pic.split(",")[0],
                                    mData.productName,
                                    mData.content,
                                    2
                                ))
                            )
                        }
                    }
                } else {
                    showLoginDialog()
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown during setup land here; click handlers and subscriptions run
            // later and are outside this block.
            showPagerStatus(getViewId<View>(R.id.NestedScrollView)).showError()
        }
    }

    override fun initView() {
        mBanner = getViewId(R.id.banner)
        mRecycleView = getViewId(R.id.mRecycleView)
        mChatUser = getViewId(R.id.login)
        mLikeIv = getViewId(R.id.lieke)
        // The photos are stacked in a vertical list under the banner.
        mRecycleView.layoutManager = LinearLayoutManager(this)
        mPhotoAdapter = LookVerPhotoAdapter()
        mRecycleView.adapter = mPhotoAdapter

        getViewId<ImageView>(R.id.back).setOnClickListener { finish() }

        // initData later sets the real share listener on this same view, replacing this one.
        getViewId<ImageView>(R.id.share).setOnClickListener { }
    }

    private fun setText(mId: Int, mText: String) {
        getViewId<TextView>(mId).text = mText
    }

    override fun onStart() {
        super.onStart()
        // Autoplay restarts each time the screen becomes visible, cycling every 5000 ms as set in
        // initData.
        mBanner.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner after the activity itself is torn down.
        mBanner.destroy()
    }

    override fun layoutId(): Int = R.layout.activity_dealers_shop_details

    fun setLogs(mIntType:Int,mToUserId:String){
    }
}
