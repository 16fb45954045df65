/*
 * Shows one record passed in the launching Intent, with its avatar, name, content, type, an image
 * grid and a product list, and sets up sharing and chat. initView must run before initData,
 * because initData fills the two adapters that initView creates and attaches. The record comes
 * either as a JSON string or as a Serializable, depending on the "isHaveKey" extra. Everything
 * after that reads from the one parsed bean, which the click listeners capture. Chat first
 * refreshes the user model over the network and then checks dealer status before opening an IM
 * conversation, so its result depends on two chained requests.
 */
package com.lorneria.android.bsl.activity.qg

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.RoundedCornersTransformation

import com.draggable.library.extension.ImageViewerHelper
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialog.v2.SelectDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.activity.certification.AddQiYeActivity
import com.lorneria.android.bsl.adapter.LookImgAdapter
import com.lorneria.android.bsl.adapter.QiuGouDeAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.CustomShopMessageBean
import com.lorneria.android.bsl.model.LookImgBean
import com.lorneria.android.bsl.model.QiuGouListModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.RunUtils
import com.lorneria.android.bsl.tool.WxShareUtils
import com.lorneria.android.bsl.tool.asColor
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.GridDividerItemDecoration
import com.lorneria.android.bsl.view.JustifyTextView
import com.lorneria.android.bsl.view.dialog.ShareDialog

import io.reactivex.functions.Consumer

class QiuGouDeActivity : BaseActivity() {
    /**
     * Backing list for the image grid, filled from the comma-separated image field. It is never
     * cleared, so running initData a second time would append the same images again.
     */
    private val mListImgBean: MutableList<LookImgBean> = ArrayList()
    private lateinit var mAd: QiuGouDeAdapter
    private lateinit var mImgRv: RecyclerView
    private lateinit var mImgAdapter: LookImgAdapter
    /**
     * Product list, linked to mAd in initView.
     */
    private lateinit var mRcy: RecyclerView
    override fun layoutId(): Int {
        return R.layout.activity_qigou_de
    }

    override fun initData() {
        try {
            // A non-empty "isHaveKey" extra means "key" holds JSON to parse. Otherwise "key" must
            // hold a Serializable RecordsBean, and a missing or mismatched extra throws here and
            // ends in the catch at the bottom.
            val bean =
                if (!TextUtils.isEmpty(intent.getStringExtra("isHaveKey"))) JsonParseUtils.json2Object(
                    intent.getStringExtra("key"),
                    QiuGouListModel.DataBean.RecordsBean::class.java
                ) else intent.getSerializableExtra("key") as QiuGouListModel.DataBean.RecordsBean
            val mImageView = getViewId(R.id.icon) as ImageView
            mImageView.load(bean.avatar) {
                transformations(RoundedCornersTransformation(10f))
            }
            (getViewId(R.id.name) as TextView).text = bean.nickName
            (getViewId(R.id.content) as JustifyTextView).text = bean.content
            (getViewId(R.id.type) as TextView).text = bean.typeName
            // A null image field leaves the grid empty. For example, "a.jpg,b.jpg" gives two
            // LookImgBean entries in that order.
            val split = bean.image?.split(",")
            if (split != null) {
                for (s in split) {
                    mListImgBean.add(LookImgBean(s))
                }
            }
            mImgAdapter.setList(mListImgBean)
            mAd.setList(bean.products)
            // The product section header follows the list: it is hidden when products is null or
            // empty and shown otherwise.
            if (bean.products.isNullOrEmpty()) {
                gone(getViewId(R.id.isShowQi))
            } else {
                visibility(getViewId(R.id.isShowQi))
            }
            // The position indexes a fresh split of bean.image. This matches mListImgBean because
            // both come from splitting the same string on commas.
            mImgAdapter.setOnItemClickListener { adapter, view, position ->
                //放大
                ImageViewerHelper.showImages(
                    this@QiuGouDeActivity,
                    bean.image!!.split(","),
                    position
                )
            }
            // Opens the product detail screen and passes the tapped product's productId under
            // "_ID".
            mAd.setOnItemClickListener { adapter, view, position ->
                val intent = Intent(this@QiuGouDeActivity, DetailsActivity::class.java)
                intent.putExtra(
                    "_ID",
                    mAd.data[position].productId
                )
                startActivity(intent)
            }
            (getViewId(R.id.title) as TitleBar).setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(v: View) {
                    finish()
                }

                override fun onTitleClick(v: View) {
                }

                // The right title button shares the record. setUmOnclick runs before the
                // fast-click check, so it is called on every tap, including taps that are then
                // ignored.
                override fun onRightClick(v: View) {
                    AppHelper.setUmOnclick(26)
                    if (isFastClick()) return
                    val shareDialog = ShareDialog(this@QiuGouDeActivity)
                    shareDialog.setOnClickInterface(object : ShareDialog.IOnClickInterface {
                        override fun onComplete(mIndexType: Int) {
                            // The share link ends with the record's demandId. The share title is
                            // the nickname plus a fixed suffix, and the thumbnail is the first
                            // comma-separated image, or null when the image field is null.
                            // mIndexType comes from the dialog choice and is passed through
                            // unchanged.
                            val mShareUrl =
                                "http://share.example/#/purchaseDetails?body=" + bean.demandId
                            //分享
                            RunUtils.getInstance()?.networkIO()?.execute {
                                // This runs on the network-IO executor from RunUtils. If
                                // getInstance or networkIO returns null, the share is skipped
                                // without notice.
                                WxShareUtils.shareWeb(
                                    this@QiuGouDeActivity,
                                    mShareUrl,
                                    bean.nickName.toString() + " -看看Ta的采购清单",
                                    bean.content,
                                    bean.image?.split(",")?.toTypedArray()?.get(0),
                                    mIndexType
                                )
                            }
                        }
                    })
                    shareDialog.show()
                }
            })
            val mChat = getViewId(R.id.chat) as TextView
            // The chat button is hidden when the record's userId equals the current user's id, and
            // shown otherwise.
            if (bean.userId == AppHelper.getUserId) {
                invisibility(mChat)
            } else {
                visibility(mChat)
            }

            mChat.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Without a token, the tap goes straight to LoginActivity. With a token, user
                    // info is fetched again first, so isDealersToken reads the model just stored
                    // by setUserModel.
                    if (!TextUtils.isEmpty(AppHelper.getToken())) {
                        Net.get.getUserInfo().compose(RxSchedulers.ioToMain())
                            .subscribe(Consumer { userModel2 ->
                                if (userModel2.code == 200) {
                                    AppHelper.setUserModel(userModel2)
                                    if (AppHelper.isDealersToken()) {
                                        // Looks up chat info for the record's owner. A null data
                                        // payload ends the flow without opening a chat.
                                        Net.get2.getChatNum(bean.userId)
                                            .compose(RxSchedulers.ioToMain()).subscribe { data ->
                                                if (data.data != null) {
                                                    // Builds the card message sent into the chat. It
                                                    // holds the demandId, the first image, a fixed
                                                    // greeting, the content, the type number 4, and the
                                                    // full record serialized with Gson.
                                                    val bean1 = CustomShopMessageBean(
                                                        bean.demandId,
                                                        bean.image!!.split(",").toTypedArray()[0],
                                                        "正在联系你的求购商品~",
                                                        bean.content,
                                                        4,
                                                        Gson().toJson(bean)
                                                    )
                                                    // Opens the IM conversation with the record's owner.
                                                    // It uses the nickname returned by getChatNum and
                                                    // passes the card as JSON.
                                                    ImHelper.imChatGroup(
                                                        bean.userId,
                                                        data.data!!.nickname,
                                                        Gson().toJson(bean1)
                                                    )
                                                }
                                            }
                                    } else {
                                        // Users who are not dealers get a two-button dialog.
                                        // Confirm dismisses it and opens AddQiYeActivity; cancel
                                        // only dismisses it.
                                        SelectDialog.show(
                                            this@QiuGouDeActivity,
                                            "认证提示",
                                            "您还未认证经销商.联系求购用户前请认证经销商",
                                            "认证",
                                            DialogInterface.OnClickListener { dialog, which ->
                                                dialog.dismiss()
                                                startActivity(
                                                    Intent(
                                                        this@QiuGouDeActivity,
                                                        AddQiYeActivity::class.java
                                                    )
                                                )
                                            },
                                            "取消",
                                            DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
                                    }
                                }
                            })
                    } else {
                        startActivity(Intent(this@QiuGouDeActivity, LoginActivity::class.java))
                    }
                }
            })

        } catch (e: Exception) {
            // Any exception during setup replaces the NestedScrollView content with the error
            // state. This includes a bad or missing "key" extra and adapters that are not yet
            // initialized. Listeners registered before the failure stay attached.
            showPagerStatus(getViewId(R.id.NestedScrollView)).showError()
        }
    }


    /**
     * Creates both adapters and links them to their RecyclerViews. initData depends on this having
     * run first.
     */
    override fun initView() {
        mRcy = getViewId(R.id.rv) as RecyclerView
        mRcy.layoutManager = LinearLayoutManager(this)
        mImgRv = getViewId(R.id.rvImg) as RecyclerView
        // Images are laid out three per row.
        mImgRv.layoutManager = GridLayoutManager(this, 3)
        mImgAdapter = LookImgAdapter()
        mAd = QiuGouDeAdapter()
        mRcy.adapter = mAd
        mImgRv.adapter = mImgAdapter
        // Divider spacing of 20 by 20 is drawn in white between the image cells.
        mImgRv.addItemDecoration(GridDividerItemDecoration(20, 20, asColor(R.color.white)))
    }

}
