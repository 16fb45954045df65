/*
 * Shows one dealer product passed in the launching Intent under "key", filling a looping banner
 * and a vertical photo list from its comma-separated pic string and setting the name, price,
 * stock, city and content text. The same product then drives the like toggle, WeChat sharing, the
 * publisher profile link and a private chat that carries a product card. initView must run before
 * initData, because initData uses the lateinit views and mPhotoAdapter that initView assigns.
 * Network results arrive through Net calls composed with RxSchedulers.ioToMain() and are applied
 * to the views in their subscribers.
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
import com.lorneria.android.bsl.model.LikeAnilModel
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

class DealersShopDetailsActivity2:BaseActivity(){
    /**
     * Gets one LookImgBean per picture in initData and is only ever appended to, never cleared.
     */
    private val mLookImgBean:MutableList<LookImgBean> = mutableListOf()
    private lateinit var mBanner:Banner<Any,BannerImageAdapter>
    private lateinit var mRecycleView:RecyclerView

    private lateinit var mChatUser:TextView

    private lateinit var mLikeIv:ImageView
    override fun initData() {
        try {

            // Throws if the extra is missing or has another type, and the catch at the end of
            // initData then shows the error state.
            val mData = (intent.getSerializableExtra("key") as LikeAnilModel.DataBean.RecordsBean.DealerProductBean)

            mBanner.setIndicator(CircleIndicator(this))
            mBanner.setLoopTime(5000)
            // Splitting on commas gives one page per picture, so "a.jpg,b.jpg" makes two pages,
            // while an empty pic string still makes one empty entry.
            mBanner.setAdapter(BannerImageAdapter(mData.pic.split(",")))

            for (s in mData.pic.split(",")) {
                mLookImgBean.add(LookImgBean(s))
            }
            mPhotoAdapter.setList(mLookImgBean)


            // Only the part before the first "*" is shown, so "Sofa*Grey" displays "Sofa", and a
            // name without "*" appears whole.
            setText(R.id.name, mData.productName.split("*")[0])
            setText(R.id.price, "¥ ${mData.price}")
            setText(R.id.num, "剩余件数:${mData.num}")
            setText(R.id.city, mData.city)
            setText(R.id.contnet, mData.content)
            // The tapped position indexes a fresh split of the same pic string, so it lines up
            // with the list order built above.
            mPhotoAdapter.setOnItemClickListener { _, _, i ->
                ImageViewerHelper.showImages(
                    this@DealersShopDetailsActivity2,
                    mData.pic.split(","), i, false)
            }
            // 当前产品所有者若是自己则不显示 私聊
            if(AppHelper.getUserId == mData.userId){
                // The chat entry is hidden when the signed-in user owns the product.
                invisibility(mChatUser)
            }else{
                visibility(mChatUser)
            }


            // This one body is sent both by the like-state check and by every later like click.
            val mMap = mapOf("targetId" to mData.dealerProductId, "type" to "2")
            val mBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(mMap))


            Net.get.checkLike(mBody).compose(RxSchedulers.ioToMain())
                .subscribe {
                    // The icon changes only for non-empty data, and only the exact string "true"
                    // shows the filled icon.
                    if (!TextUtils.isEmpty(it.data)) {

                        if(it.data == "true"){
                            mLikeIv.setImageResource(R.drawable.ic_icon_collection_yes)
                        }else{
                            mLikeIv.setImageResource(R.drawable.ic_icon_collection_no)
                        }
                    }
                }


            // Guests get the login dialog and no request is sent.
            getViewId<ImageView>(R.id.lieke).setOnClickListener {
                if (!AppHelper.isLogin()) {
                    showLoginDialog()
                    return@setOnClickListener
                }

                Net.get.addLike(mBody).compose(RxSchedulers.ioToMain())
                    .subscribe {
                        if (it.data != null) {

                            // Status 1 means the product is now liked, and any other status is
                            // treated as the like being removed.
                            if (it.data.status == 1) {
                                showSuccessTipDialog("收藏成功")
                                mLikeIv.setImageResource(R.drawable.ic_icon_collection_yes)
                                //【特定过程日志接口】
                                setLogs(2, mData.userId)
                            } else {
                                showSuccessTipDialog("取消收藏")
                                // The event is posted only on removal, never when a like is added.
                                SendBus.sendBus("CHEBOX_JXS_CHANGE", null)
                                mLikeIv.setImageResource(R.drawable.ic_icon_collection_no)
                            }
                        }
                    }
            }

            // Replaces the empty share listener that initView set, and isFastClick drops rapid
            // repeated taps.
            getViewId<ImageView>(R.id.share).setOnClickListener {
                if (!isFastClick()) {
                    val shareDialog = ShareDialog(this@DealersShopDetailsActivity2)
                    shareDialog.setOnClickInterface(object : ShareDialog.IOnClickInterface {
                        override fun onComplete(mIndexType: Int) {
                            val shareUrl: String =  "http://share.shop.example/#/disProduct?body=" + mData.dealerProductId

                            // Sharing runs on the networkIO executor rather than the main thread,
                            // and if the instance or executor is null nothing is shared.
                            RunUtils.getInstance()?.networkIO()?.execute {
                                // The first picture in the list becomes the share thumbnail.
                                val picUrl: String? = mData.pic?.split(",")?.get(0)
                                WxShareUtils.shareWeb(
                                    this@DealersShopDetailsActivity2,
                                    shareUrl,
                                    mData.productName, mData.content,
                                    picUrl,
                                    mIndexType)
                            }
                        }
                    })
                    shareDialog.show()
                }
            }

            getViewId<TextView>(R.id.pushgf).setOnClickListener {
                // The user id is passed as a String built by concatenation.
                startActivity(Intent(this@DealersShopDetailsActivity2, DesignerInfoActivity::class.java)
                    .putExtra("userId", ""+mData.userId))
                AppHelper.setUmOnclick(32)

            }

            //  发布者信息
            Net.get2.getChatNum(mData.userId).compose(RxSchedulers.ioToMain())
                .subscribe {
                    // Avatar and nickname are filled only when the profile data is non-null, and
                    // the avatar is cropped to a circle.
                    it.data?.let {

                        getViewId<ImageView>(R.id.userlogo).load(it.avatar) {
                            transformations(CircleCropTransformation())
                        }
                        getViewId<TextView>(R.id.userName).text = it.nickname
                    }
                }

            // 点击私信
            mChatUser.setOnClickListener {
                if (AppHelper.isLogin()) {
                    // The profile is fetched again on each tap so the chat can open with the
                    // publisher's current nickname.
                    Net.get2.getChatNum(mData.userId).compose(RxSchedulers.ioToMain())
                        .subscribe {
                            it.data?.let {

                                // The card holds the product id, its first picture, name and
                                // content, and is sent to the chat as JSON.
                                val mChatHead = CustomShopMessageBean(
                                    mData.dealerProductId,
                                    mData.pic.split(",")[0],
                                    mData.productName,
                                    mData.content, 2
                                )

                                ImHelper.imChatGroup(
                                    mData.userId, it.nickname,
                                    Gson().toJson(mChatHead)
                                )

                            }
                        }

                } else {
                    showLoginDialog()
                }
            }

        }catch (e:Exception){
            // Only exceptions thrown while this setup runs land here, and failures inside
            // subscribers or click handlers that run later are not caught by this block.
            showPagerStatus(getViewId<View>(R.id.NestedScrollView)).showError()
        }
    }

    fun setLogs(mIntType:Int,mToUserId:String) {
    }

    /**
     * Looks up the views and creates the photo adapter that initData fills later.
     */
    override fun initView() {
        mBanner = getViewId(R.id.banner)
        mRecycleView = getViewId(R.id.mRecycleView)
        mChatUser = getViewId(R.id.login)
        mLikeIv = getViewId(R.id.lieke)

        // The photos are laid out as a vertical list.
        mRecycleView.layoutManager = LinearLayoutManager(this)
        mPhotoAdapter = LookVerPhotoAdapter()
        mRecycleView.adapter = mPhotoAdapter

        getViewId<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        //  分享按钮
        getViewId<ImageView>(R.id.share).setOnClickListener {

        }
    }

    override fun layoutId(): Int =R.layout.activity_dealers_shop_details

    /**
     * Assigned in initView and used in initData, so it must not be read before initView has run.
     */
    private lateinit var mPhotoAdapter: LookVerPhotoAdapter

    private fun setText(mId:Int,mText:String){
        getViewId<TextView>(mId).text = mText
    }

    override fun onStart() {
        super.onStart()
        // The banner starts on every onStart and is destroyed with the activity in onDestroy.
        mBanner.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBanner.destroy()
    }
}
