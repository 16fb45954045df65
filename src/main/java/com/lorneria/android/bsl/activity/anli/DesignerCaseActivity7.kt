/*
 * Shows one case article, whose id comes from the "key" intent extra, and lets the user react to
 * it. initData loads the article into mData, fills the spec labels, banner, image list, author
 * block and recommended shops, then starts the comment load and, for logged-in users, the like,
 * favourite and counter state. The like, favourite, comment and reply actions post small JSON
 * bodies built from mData. They then update icons and the counter TextViews in place through
 * addNumView and offNumView, which parse the current label text as an integer. Comment reloads set
 * pager to 1 and call getSpeaker(true), and most handlers expect mData to be set already.
 */
package com.lorneria.android.bsl.activity.anli

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draggable.library.extension.ImageViewerHelper
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.DesignerInfoActivity
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.adapter.BannerImageAdapter
import com.lorneria.android.bsl.adapter.CommentAdapter
import com.lorneria.android.bsl.adapter.LookVerPhotoAdapter
import com.lorneria.android.bsl.adapter.RecommendedShopAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.AddNumModel
import com.lorneria.android.bsl.model.CaseListModelExt
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.CodeModel1
import com.lorneria.android.bsl.model.CommentModel
import com.lorneria.android.bsl.model.CustomShopMessageBean
import com.lorneria.android.bsl.model.LiuLanModel
import com.lorneria.android.bsl.model.LookImgBean
import com.lorneria.android.bsl.model.RecommendedShopModel
import com.lorneria.android.bsl.model.ViewNumModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.RunUtils
import com.lorneria.android.bsl.tool.WxShareUtils
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.setColor2
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.CommentListView
import com.lorneria.android.bsl.view.dialog.InputTextMsgDialog
import com.lorneria.android.bsl.view.dialog.ShareDialog
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody

class DesignerCaseActivity7 : BaseActivity() {
    /**
     * Set from the getAnLiDec response in initData and stays null until that arrives;
     * setLikeStatus, setDzStatus and setViewNum check for null, while the other handlers
     * dereference it with !!.
     */
    var mData: AnliModel.DataDTO? = null
    lateinit var mBanner: Banner<Any, BannerImageAdapter>
    private lateinit var mEditText: TextView
    lateinit var mCommentListView: CommentListView
    lateinit var mPhotoAdapter: LookVerPhotoAdapter
    lateinit var mRecommendedShopAdapter: RecommendedShopAdapter
    lateinit var mUserLogo: ImageView
    private lateinit var mHotRecyclerView3: RecyclerView
    /**
     * Backing rows for the comment list, handed to CommentAdapter in initView; getSpeaker clears
     * or appends to this list and then calls notifyDataSetChanged.
     */
    private var mDataSpeaker: MutableList<CommentModel.DataBean> = ArrayList()
    private lateinit var mAdapter: CommentAdapter
    private lateinit var mIvDzView: ImageView //点赞
    private lateinit var mTvDzView: TextView
    private lateinit var mIvSpView: ImageView  //评论
    private lateinit var mTvSpView: TextView
    private lateinit var mIvLikeView: ImageView //收藏
    private lateinit var mTvLikeView: TextView

    /**
     * One LookImgBean per comma-separated image URL of the article, in the same order the image
     * viewer receives the split URLs.
     */
    var mLookImgBean: MutableList<LookImgBean> = ArrayList()
    lateinit var mTv1: TextView
    lateinit var mTv2: TextView
    lateinit var mTv3: TextView
    lateinit var mTv4: TextView
    lateinit var mTv5: TextView
    private lateinit var imgRv: RecyclerView
    override fun layoutId(): Int {
        return R.layout.activity_designer_case
    }

    /**
     * Binds every view field by id and builds three lists: the expandable comment list on
     * mAdapter, a vertical image list, and a two-column grid of recommended shops.
     */
    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).init()
        mTv1 = getViewId(R.id.tv1) as TextView
        mTv2 = getViewId(R.id.tv2) as TextView
        mTv3 = getViewId(R.id.tv3) as TextView
        mTv4 = getViewId(R.id.tv4) as TextView
        mTv5 = getViewId(R.id.tv5) as TextView

        mIvLikeView =getViewId(R.id.ivLike) as ImageView
        mTvLikeView = getViewId(R.id.tvLike) as TextView
        mIvDzView =getViewId(R.id.ivDz) as ImageView
        mTvDzView = getViewId(R.id.tvDz) as TextView
        mIvSpView =getViewId(R.id.ivSp) as ImageView
        mTvSpView = getViewId(R.id.tvSp) as TextView
        mUserLogo = getViewId(R.id.userlogo) as ImageView
        mBanner =getViewId(R.id.banner) as Banner<Any, BannerImageAdapter>
        imgRv = getViewId(R.id.imgRv) as RecyclerView
        mHotRecyclerView3 =getViewId(R.id.hotRv3) as RecyclerView
        mCommentListView = getViewId(R.id.mCommentListView) as CommentListView
        mEditText = getViewId(R.id.mEditText) as TextView
        //隐藏二级列表的指示图标
        mCommentListView.setGroupIndicator(null);
        mAdapter = CommentAdapter(
            this,
            mDataSpeaker
        )
        mCommentListView.setAdapter(mAdapter)

        //页面图片
        val layoutManager = LinearLayoutManager(this)
        imgRv.layoutManager = layoutManager
        mPhotoAdapter = LookVerPhotoAdapter()
        imgRv.adapter = mPhotoAdapter

        mRecommendedShopAdapter = RecommendedShopAdapter()
        mHotRecyclerView3.setLayoutManager(GridLayoutManager(this, 2))
        mHotRecyclerView3.adapter = mRecommendedShopAdapter

        // Comes last because initClick registers listeners on mAdapter and
        // mRecommendedShopAdapter, which must already exist.
        initClick()
    }

    private fun initClick() {
        mEditText.setOnClickListener {
            val dialog = InputTextMsgDialog(this@DesignerCaseActivity7, R.style.dialog_center)
            // Posts a top-level comment with the article id, the typed text and the current user
            // id. On code 200 it bumps the comment counter and reloads the first page with
            // clearing, so the new comment shows up at once.
            dialog.setmOnTextSendListener { replyMsg: String? ->
                val map = mapOf(
                    "articleId" to mData!!.articleId,
                    "replyMsg" to replyMsg,
                    "userId" to AppHelper.getUserId
                )
                val body = RequestBody.create(
                    MediaType.parse("application/json"),
                    Gson().toJson(map)
                )
                Net.get.addComment(body)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(
                        Consumer { result: CodeModel ->
                            if (result.code == 200) {
                                addNumView(3)
                                showSuccessTipDialog("评论发表成功。")
                                // The reload always starts again from page 1; getSpeaker(true)
                                // then replaces the rows instead of appending to them.
                                pager = 1
                                getSpeaker(true)
                            } else {
                                showFailTipDialog(result.message)
                            }
                        }
                    )
            }
            dialog.show()
        }
        //点击周边推荐
        mRecommendedShopAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val intent = Intent(this@DesignerCaseActivity7, DetailsActivity::class.java)
            // The clicked row's productId is the only data passed to DetailsActivity, under the
            // "_ID" key.
            intent.putExtra(
                "_ID",
                mRecommendedShopAdapter.data[position].productId
            )
            startActivity(intent)
        }
        (getViewId(R.id.back) as ImageView).setOnClickListener {
            finish()
        }
        (getViewId(R.id.share) as ImageView).setOnClickListener {
            // Recorded before the fast-click check, so it counts every tap, including taps that
            // are swallowed.
            AppHelper.setUmOnclick(30)
            if (!isFastClick()) {
                val dialog = ShareDialog(this@DesignerCaseActivity7)
                dialog.setOnClickInterface(object : ShareDialog.IOnClickInterface {
                    override fun onComplete(mIndexType: Int) {
                        // If mData is still null, string concatenation puts the text "null" in
                        // place of the article id.
                        val mShareUrl = "http://cases.example/#/caseDetails?body=" + mData?.articleId

                        // The share runs on the networkIO executor, off the main thread, and uses
                        // the first comma-separated image as its picture. If getInstance() or
                        // networkIO() returns null, the safe calls skip the share without any
                        // message.
                        RunUtils.getInstance()?.networkIO()?.execute(Runnable {
                            WxShareUtils.shareWeb(
                                this@DesignerCaseActivity7, mShareUrl,
                                mData?.title,
                                 mData?.content,
                                 mData?.image?.split(",")?.get(0),
                                mIndexType
                            )
                        })
                    }
                })
                dialog.show()
            }
        }
        mIvLikeView.setOnClickListener {
             setLikeStatus()
        }
        mIvDzView.setOnClickListener {
            setDzStatus()
        }
        // A reply carries commentId, toUserId and fromUserId instead of the article id. On success
        // it reloads the comments but leaves the comment counter unchanged, unlike a top-level
        // comment.
        mAdapter.setOnLikeClickListener(object : CommentAdapter.SetOnLikeClickListener {
            override fun setOnReply(commentId: String?, toUserId: String?, nickname: String?) {
                val dialog = InputTextMsgDialog(this@DesignerCaseActivity7, R.style.dialog_center)
                dialog.setHint("回复: $nickname:")
                dialog.setmOnTextSendListener { replyMsg: String? ->
                    val map = mapOf(
                        "commentId" to commentId,
                        "replyMsg" to replyMsg,
                        "toUserId" to toUserId,
                        "fromUserId" to AppHelper.getUserId
                    )
                    val body = RequestBody.create(
                        MediaType.parse("application/json"),
                        Gson().toJson(map)
                    )
                    Net.get.addReply(body)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(
                            Consumer { result: CodeModel ->
                                if (result.code == 200) {
                                    showSuccessTipDialog("回复评论成功。")
                                    pager = 1
                                    getSpeaker(true)
                                } else {
                                    showFailTipDialog(result.message)
                                }
                            }
                        )
                }
                dialog.show()
            }
        })
    }

    /**
     * Toggles the favourite on the server. A response status of exactly 1 means it is now
     * favourited, and any other value, null included, means it was removed. Icon and counter
     * follow that result, and a null data object changes nothing. Only a new favourite is logged
     * through setLogs with type 2.
     */
    private fun setLikeStatus() {
        AppHelper.setUmOnclick(34)
        if (mData != null) {
            val map = mapOf(
                "targetId" to mData!!.articleId,
                "type" to "3"
            )
            val body =
                RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
            Net.get.addLike(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { result: AddNumModel ->
                    if (result.data != null) {
                        if (result.data!!.status == null || result.data!!.status != 1) {
                            showSuccessTipDialog("取消收藏")
                            mIvLikeView!!.setImageResource(R.drawable.ic_icon_collection_no)
                            offNumView(2)
                        } else {
                            showSuccessTipDialog("收藏成功")
                            mIvLikeView!!.setImageResource(R.drawable.ic_icon_collection_yes)
                            addNumView(2)
                            setLogs(2, mData!!.userId)
                        }
                    }
                })
        }
    }

    /**
     * Same toggle pattern as setLikeStatus, but for likes: addDz flips the state, status 1
     * switches to the filled icon and adds one to the like counter, anything else reverts both,
     * and only a new like is logged with type 1.
     */
    private fun setDzStatus() {
        AppHelper.setUmOnclick(33)
        if (mData != null) {
            val map = mapOf(
                "targetId" to mData!!.articleId,
                "type" to "3"
            )
            val body =
                RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
            Net.get.addDz(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { result: AddNumModel ->
                    if (result.data != null) {
                        if (result.data!!.status == null || result.data!!.status != 1) {
                            showSuccessTipDialog("取消点赞")
                            mIvDzView!!.setImageResource(R.drawable.icdianzan)
                            offNumView(1)
                        } else {
                            showSuccessTipDialog("点赞成功")
                            mIvDzView!!.setImageResource(R.drawable.icdianzan2)
                            addNumView(1)
                            setLogs(1, mData!!.userId)
                        }
                    }
                })
        }
    }

    /**
     * Page number sent to getComment; the code here only ever sets it to 1, before each reload.
     */
    var pager = 1
    /**
     * The try/catch only covers exceptions thrown while the request is built. Failures in the
     * stream, and exceptions thrown inside the success consumer, which RxJava sends to the error
     * consumer, take the second branch. Both paths show the error page and hide R.id.ll.
     */
    override fun initData() {
        try {
            Net.get2.getAnLiDec(intent.getStringExtra("key"))
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { result: AnliModel ->
                    mData = result.data
                    // specDate holds a JSON array of spec groups. The group's specName picks the
                    // target label, and unknown names are skipped.
                    for (ext in JsonParseUtils.parseJsonArray2List(
                        JsonParseUtils.getJSONArray(
                            mData!!.specDate
                        ), CaseListModelExt::class.java)) {
                        when (ext.specName) {
                            "户型" -> {
                                for (bean in ext.items) {
                                    // Every checked item overwrites the label, so the last checked
                                    // one wins: if the second and third area items are both
                                    // checked, mTv2 shows the third.
                                    if (bean.check) {
                                        mTv1!!.text = Html.fromHtml(
                                            setColor2(
                                                "户型",
                                                bean.specItemName,
                                                "#1296db"
                                            )
                                        )
                                    }
                                }
                            }
                            "面积" -> {
                                for (bean in ext.items) {
                                    if (bean.check) {
                                        mTv2!!.text = Html.fromHtml(
                                            setColor2(
                                                "面积",
                                                bean.specItemName,
                                                "#1296db"
                                            )
                                        )
                                    }
                                }
                            }
                            "风格" -> {
                                for (bean in ext.items) {
                                    if (bean.check) {
                                        mTv4!!.text = Html.fromHtml(
                                            setColor2(
                                                "风格",
                                                bean.specItemName,
                                                "#1296db"
                                            )
                                        )
                                    }
                                }
                            }

                            "花费" -> {
                                for (bean in ext.items) {
                                    if (bean.check) {
                                        // The "花费" group fills mTv5 but is labelled "预算" on
                                        // screen, so the label does not repeat the spec name.
                                        mTv5!!.text = Html.fromHtml(
                                            setColor2(
                                                "预算",
                                                bean.specItemName,
                                                "#1296db"
                                            )
                                        )
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                    // Only the second space-separated part of the place is shown: "A B C@D"
                    // displays "B". A place typed by hand ("city@xiaoqu") shows its city.
                    val mPlace = mData!!.villageName.substringBefore("@").split(" ")
                    // split always returns at least one element, so mPlace[0] exists. getOrElse
                    // falls back to it only when there is no second part.
                    mTv3!!.text = Html.fromHtml(setColor2("地区",
                        mPlace.getOrElse(1) { mPlace[0] }, "#1296db"))

                    if (mData != null) {
                        (getViewId(R.id.title) as TextView).text = mData!!.title
                        (getViewId(R.id.content) as TextView).text = mData!!.content
                        // Rotates every 5000 ms through one page per comma-separated image URL,
                        // with a circle indicator below it.
                        mBanner.setIndicator(CircleIndicator(this))
                        mBanner.setLoopTime(5000)
                        mBanner.setAdapter(
                            BannerImageAdapter(
                                mData!!.image!!
                                    .split(",")
                            )
                        )
                        //设置页面图片
                        for (item in mData!!.image!!
                            .split(",")) {
                            mLookImgBean.add(LookImgBean(item))
                        }
                        mPhotoAdapter.setList(mLookImgBean)
                        // Opens the full-screen viewer on the same split list, starting at the
                        // tapped row's position, so row order and URL order must match.
                        mPhotoAdapter.setOnItemClickListener { _, _, position ->
                            ImageViewerHelper.showImages(
                                this,
                                mData!!.image!!
                                    .split(","), position
                            )

                        }
                        // The chat entry is hidden when the viewer is the article's author.
                        if (AppHelper.getUserId == mData!!.userId) {
                            invisibility( getViewId(R.id.chat))
                        } else {
                            visibility(getViewId(R.id.chat))
                        }
                        // Counters and icon states are fetched only for logged-in users. Otherwise
                        // the counter views keep their layout text, which addNumView and
                        // offNumView later parse as numbers.
                        if (AppHelper.isLogin()) {
                            setViewNum()
                        }
                        // Posting defers the first comment load to a later turn of the main loop,
                        // after this callback and the view setup above have finished.
                        mCommentListView.post(object : Runnable {
                            override fun run() {
                                //设置评论数据
                                getSpeaker(false)
                            }
                        })
                        mUserLogo.setOnClickListener {
                            val intent = Intent(this, DesignerInfoActivity::class.java)
                            // The "" + prefix converts the author's id to a String extra, which
                            // DesignerInfoActivity reads as "userId".
                            intent.putExtra("userId", "" + mData!!.userId)
                            startActivity(intent)
                            AppHelper.setUmOnclick(32)
                        }
                        (getViewId( R.id.chat) as TextView)
                            .setOnClickListener {
                                AppHelper.setUmOnclick(31)
                                // Chat needs a login; otherwise the login dialog opens instead.
                                if (AppHelper.isLogin()) {
                                    goChat()
                                } else {
                                    showLoginDialog()
                                }
                            }
                        //获取设计师聊天数据和基本数据
                        Net.get2.getChatNum(mData!!.userId)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe { result: LiuLanModel ->
                                if (result.data != null) {
                                    mUserLogo.load(result.data.avatar) {
                                        transformations(CircleCropTransformation())
                                    }

                                    (getViewId(R.id.userName) as TextView).text =result.data.nickname
                                    // The contact line is replaced only when the count is not the
                                    // string "0", so a zero count keeps the layout's default text.
                                    if (!result.data.communicateNum.equals("0")) {
                                        (getViewId(R.id.goutong) as TextView).text = "已与" + result.data.communicateNum + "位顾客沟通过"
                                    }
                                }
                            }
                        // The recommended shops do not depend on the article and load in parallel
                        // with the author request.
                        Net.get2.getShopTj()
                            .compose(RxSchedulers.ioToMain())
                            .subscribe { result: RecommendedShopModel ->
                                mRecommendedShopAdapter.setList(result.data)
                            }
                    }
                }, Consumer { e: Throwable ->
                    ToastUtils.show(e.message)
                    // The error page replaces the scroll content, and R.id.ll is hidden so its
                    // controls cannot act without data.
                    showPagerStatus(getViewId(R.id.NestedScrollView)).showError()
                    gone(getViewId(R.id.ll))
                })
        }catch (e:Exception){
            ToastUtils.show(e.message)
            showPagerStatus(getViewId(R.id.NestedScrollView)).showError()
            gone(getViewId(R.id.ll))
        }

    }

    /**
     * 获取评论列表
     */
    fun getSpeaker(isClearData: Boolean) {
        //获取评论数据
        Net.get2.getComment(page = pager, articleId = mData!!.articleId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(
                Consumer { result: CommentModel ->
                    if (result.data != null && !result.data!!.isEmpty()) {
                        // A null or empty page returns before this point, so even a clearing
                        // reload keeps the old rows when the server sends nothing.
                        if (isClearData) {
                            mDataSpeaker.clear()
                        }
                        mDataSpeaker.addAll(result.data!!)
                        //打开二级列表所有的Group
                        var count = 1
                        // i always takes the next index, 0, 1, 2 and so on, so every group opens.
                        // With 3 rows the loop expands groups 0, 1 and 2 and stops when i reaches
                        // 3.
                        var i = 0
                        while (i < mDataSpeaker.size) {
                            mCommentListView.expandGroup(i)
                            i = count
                            count++
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            )
    }

    /**
     * 获取帖子汇总数据
     */
    fun setViewNum() {
        // Sends three independent requests with the same body. checkLike and checkDz set the
        // favourite and like icons from the string "true" or any other non-empty value, and an
        // empty value leaves the icon as it is. getLikeNum fills the three counters.
        if (mData != null) {
            val map = mapOf(
                "targetId" to mData!!.articleId,
                "type" to "3"
            )
            val body =
                RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
            Net.get.checkLike(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { result: CodeModel1 ->
                    if (!TextUtils.isEmpty(result.data)) {
                        if (result.data == "true") {
                            mIvLikeView!!.setImageResource(R.drawable.ic_icon_collection_yes)
                        } else {
                            mIvLikeView!!.setImageResource(R.drawable.ic_icon_collection_no)
                        }
                    }
                })
            Net.get.checkDz(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { result: CodeModel1 ->
                    if (!TextUtils.isEmpty(result.data)) {
                        if (result.data == "true") {
                            mIvDzView!!.setImageResource(R.drawable.icdianzan2)
                        } else {
                            mIvDzView!!.setImageResource(R.drawable.icdianzan)
                        }
                    }
                })

            //获取点赞统计数据
            Net.get2.getLikeNum(mData!!.articleId)
                .compose(RxSchedulers.ioToMain()).subscribe(
                    Consumer { result: ViewNumModel ->
                        if (result.data != null) {
                            // giveCount goes to the like counter, collectCount to the favourite
                            // counter and articleCount to the comment counter. addNumView and
                            // offNumView parse these texts later, so they must stay integers.
                            mTvDzView.text = "" + result.data.giveCount
                            mTvLikeView.text = "" + result.data.collectCount
                            mTvSpView.text = "" + result.data.articleCount
                        }
                    })
        }
    }

    override fun onStart() {
        super.onStart()
        // The banner cycles only between onStart and onDestroy; it is never stopped in between.
        mBanner.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBanner.destroy()
    }

    /**
     * type 1 赞  2 收藏  3 评论
     */
    fun addNumView(type: Int) {
        // Reads the counter's current text, adds one and writes it back, so "12" becomes "13".
        // Text that is not an integer makes toInt throw, and any type other than 1, 2 or 3 does
        // nothing.
        when (type) {
            1 -> mTvDzView.text= ( mTvDzView.text.toString().toInt() + 1).toString()
            2 -> mTvLikeView.text = ( mTvLikeView.text.toString().toInt() + 1).toString()
            3 -> mTvSpView.text = ( mTvSpView.text.toString().toInt() + 1).toString()
        }
    }

    /**
     * type 1 赞  2 收藏
     */
    private fun offNumView(type: Int) {
        // Reverse of addNumView for likes and favourites only, so "5" becomes "4". The value is
        // not bounded, and type 3 does nothing.
        when (type) {
            1 -> mTvDzView.text = ( mTvDzView.text.toString().toInt() - 1).toString()
            2 -> mTvLikeView.text = ( mTvLikeView.text.toString().toInt() - 1).toString()
        }
    }

    /**
     * 设置用户足迹
     */
    fun setLogs(mIntType: Int, mToUserId: String) {
        // No footprint is recorded when users act on their own article. The request is
        // fire-and-forget, with no result or error handler.
        if (mToUserId != AppHelper.getUserId) {
            Net.get.addLogs(toUserId = mToUserId, type = mIntType)
                .compose(RxSchedulers.ioToMain()).subscribe()
        }
    }

    /**
     * Bumps the author's chat count without waiting for a result, then opens the IM chat with the
     * author.
     */
    fun goChat() {
        Net.get2.addChatNum(mData?.userId).compose(RxSchedulers.ioToMain())
            .subscribe()
        // The card sent into the chat holds the article id, its first image, a greeting built from
        // the displayed author name, the content and the constant 1; it is serialized with Gson.
        val bean =
            CustomShopMessageBean(
            mData!!.articleId,
            mData!!.image!!.split(",").toTypedArray()[0],
            "Hi~" + (getViewId(R.id.userName) as TextView).text,
            mData!!.content,
                1
            )
        ImHelper.imChatGroup(
            mData!!.userId, (getViewId(R.id.userName) as TextView).text.toString(),
            Gson().toJson(bean)
        )
    }
}
