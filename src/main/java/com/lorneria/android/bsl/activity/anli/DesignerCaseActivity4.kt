/*
 * Shows one design case passed in through the intent: an image banner, the title and text, spec
 * fields, the designer's avatar and name, like and favourite counts with a third count, and an
 * expandable comment list. initView binds the views and wires the clicks. initData then reads the
 * case into mData and calls mTitleAndRest, which starts the requests for like and favourite state,
 * counts, chat count and the first page of comments. Each request is composed with
 * RxSchedulers.ioToMain, and its Consumer updates views directly. Toggling a like or favourite, or
 * posting a comment, changes the shown counts in place through addNumView and offNumView instead
 * of reloading them.
 */
package com.lorneria.android.bsl.activity.anli

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.DesignerInfoActivity
import com.lorneria.android.bsl.adapter.BannerImageAdapter
import com.lorneria.android.bsl.adapter.CommentAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.AddNumModel
import com.lorneria.android.bsl.model.CaseListModelExt
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.CodeModel1
import com.lorneria.android.bsl.model.CommentModel
import com.lorneria.android.bsl.model.LiuLanModel
import com.lorneria.android.bsl.model.MessageHuiModel
import com.lorneria.android.bsl.model.ViewNumModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.RunUtils
import com.lorneria.android.bsl.tool.SendBus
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

/**
 * @explain：案例图片模板
 */
class DesignerCaseActivity4 : BaseActivity() {
    /**
     * Carousel filled from the comma-separated image list in mTitleAndRest; it is started in
     * onStart and destroyed in onDestroy.
     */
    private lateinit var mBanner: Banner<Any, BannerImageAdapter>
    /**
     * Favourite count: filled from collectCount, then parsed and rewritten by addNumView(2) and
     * offNumView(2), so its text must stay a plain integer.
     */
    private lateinit var mTvLikeView: TextView
    /**
     * Like count: filled from giveCount and changed in place by addNumView(1) and offNumView(1).
     */
    private lateinit var mTvDzView: TextView
    private lateinit var mUserLogo: ImageView
    private lateinit var mIvLikeView: ImageView
    private lateinit var mIvDzView: ImageView
    /**
     * Filled from articleCount by setViewNum and raised by addNumView(3) after a comment is
     * posted.
     */
    private lateinit var mTvSpView: TextView
    private lateinit var mIvSpView: ImageView
    /**
     * mTv1 to mTv5 receive, in order, the 户型, 面积, 地区, 风格 and 预算 fields set in initData.
     */
    private lateinit var mTv1: TextView
    private lateinit var mTv2: TextView
    private lateinit var mTv3: TextView
    private lateinit var mTv4: TextView
    private lateinit var mTv5: TextView
    private lateinit var mCommentListView: CommentListView
    /**
     * A TextView used as a button: a tap opens the comment input dialog rather than taking text
     * here.
     */
    private lateinit var mEditText: TextView
    private lateinit var mAdapter: CommentAdapter
    /**
     * Backing list shared by reference with mAdapter; getSpeaker changes it in place, so the
     * adapter only sees the change after notifyDataSetChanged.
     */
    private var mDataSpeaker: MutableList<CommentModel.DataBean> = ArrayList()

    /**
     * Case read from the "key" extra in initData; most handlers use it with !!, so they assume
     * initData got that far.
     */
    var mData: MessageHuiModel.DataBean.RecordsBean.ArticleBean? = null
    /**
     * Comment page passed to getSpeaker; it is set back to 1 before each reload that follows a
     * post.
     */
    var pager = 1
    override fun layoutId(): Int {
        return R.layout.activity_designer_case
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).init()
        mTv1 = this.getViewId(R.id.tv1)
        mTv2 = this.getViewId(R.id.tv2)
        mTv3 = this.getViewId(R.id.tv3)
        mTv4 = this.getViewId(R.id.tv4)
        mTv5 = this.getViewId(R.id.tv5)
        mIvLikeView = this.getViewId(R.id.ivLike)
        mTvLikeView = this.getViewId(R.id.tvLike)
        mIvDzView = this.getViewId(R.id.ivDz)
        mTvDzView = this.getViewId(R.id.tvDz)
        mIvSpView = this.getViewId(R.id.ivSp)
        mTvSpView = this.getViewId(R.id.tvSp)
        mUserLogo = this.getViewId(R.id.userlogo)
        mBanner = this.getViewId(R.id.banner)
        mCommentListView = this.getViewId(R.id.mCommentListView)
        mEditText = this.getViewId(R.id.mEditText)
        // Removes the default group arrow; getSpeaker expands the groups itself.
        mCommentListView.setGroupIndicator(null)
        mAdapter = CommentAdapter(this, mDataSpeaker)
        mCommentListView.setAdapter(mAdapter)
        // Listeners are set before initData runs and read mData only when tapped, so they exist
        // even if loading the case fails.
        this.initClick()//所有点击事件
    }

    override fun initData() {
        try {
            // A missing or wrong extra makes this non-null cast throw, which lands in the outer
            // catch and shows the error state.
            mData = intent.getSerializableExtra("key") as MessageHuiModel.DataBean.RecordsBean.ArticleBean
            // Failures in this block are only logged, so a bad village name or bad spec JSON
            // leaves those fields untouched without stopping the rest of the page.
            try {
                // Expects the village name to contain at least two space-separated parts and shows
                // the second: "A B" shows "B". With fewer parts the field is left as it is.
                mData!!.getVillageName().split(" ").getOrNull(1)?.let { area ->
                    this.mTv3.text = Html.fromHtml(setColor2("地区", area, "#1296db"))
                }
                //扩展属性
                val mList: List<CaseListModelExt> = JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mData!!.getSpecDate()), CaseListModelExt::class.java
                )
                // Groups are matched by their Chinese name, and other names are ignored. Each
                // checked item writes the same view, so when several are checked the last one
                // wins; with none checked the view keeps its layout text.
                for (ext in mList) {
                    when (ext.specName) {
                        "面积" -> for (bean in ext.getItems()) {
                            if (bean.check) {
                                // The string from setColor2 goes through Html.fromHtml, so it is
                                // rendered as markup rather than shown as raw text.
                                this.mTv2.text = Html.fromHtml(setColor2("面积", bean.specItemName, "#1296db"))
                            }
                        }
                        "花费" -> for (bean in ext.getItems()) {
                            if (bean.check) {
                                this.mTv5.text = Html.fromHtml(setColor2("预算", bean.specItemName, "#1296db"))
                            }
                        }
                        "户型" -> for (bean in ext.getItems()) {
                            if (bean.check) {
                                this.mTv1.text = Html.fromHtml(setColor2("户型", bean.specItemName, "#1296db"))
                            }
                        }
                        "风格" -> for (bean in ext.getItems()) {
                            if (bean.check) {
                                this.mTv4.text = Html.fromHtml(setColor2("风格", bean.specItemName, "#1296db"))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.d(e.message)
            }
            // Called outside the inner try, so an exception in it reaches the outer catch and
            // replaces the page with the error state.
            this.mTitleAndRest() //标题与一些ui控制
        } catch (e: Exception) {
            // Swaps the scroll area for the error status and hides R.id.ll.
            showPagerStatus(getViewId<View>(R.id.NestedScrollView)).showError()
            getViewId<View>(R.id.ll).gone()
        }
    }

    //标题与一些ui控制
    private fun mTitleAndRest() {
        getViewId<TextView>(R.id.title).text = mData!!.getTitle()
        getViewId<TextView>(R.id.content).text = mData!!.getContent()
        mBanner.setIndicator(CircleIndicator(this))
        mBanner.setLoopTime(30000000L)
        // Splits on commas: "a.jpg,b.jpg" gives two banner pages, and a value with no comma gives
        // one.
        val mImgs = mData!!.getImage().split(",") //图片得转成数组哦~
        mBanner.setAdapter(BannerImageAdapter(mImgs))
        // The chat button is hidden when the case belongs to the logged-in user and shown
        // otherwise.
        if (AppHelper.getUserId == mData!!.getUserId()) {
            getViewId<View>(R.id.chat).invisibility()
        } else {
            getViewId<View>(R.id.chat).visibility()
        }
        setViewNum()//获取点赞收藏状态与数量
        // Posted to the list's queue, so the first page loads after the current UI pass; false
        // keeps the current items, and the list is still empty at that point.
        mCommentListView.post { getSpeaker(false) } //加载评论
        //--------------------点击事件----------------------
        this.mUserLogo.setOnClickListener { //设计师个人主页
            val mIntent = Intent(this, DesignerInfoActivity::class.java)
            mIntent.putExtra("userId", mData!!.getUserId().toString() + "")
            startActivity(mIntent)
        }
        this.getViewId<TextView>(R.id.chat)
            .setOnClickListener { goChat() } //沟通
        this.getViewId<ImageView>(R.id.share)
            .setOnClickListener(View.OnClickListener { //分享
                // Drops taps that isFastClick reports as too quick, so a double tap opens one
                // dialog.
                if (isFastClick()) return@OnClickListener
                val mShareDialog = ShareDialog(this)
                mShareDialog.setOnClickInterface(object : ShareDialog.IOnClickInterface {
                    override fun onComplete(indexType: Int) {
                        // Link built from articleId; each share channel the dialog reports through
                        // indexType gets the same URL.
                        val mShareUrl = "http://share.example/#/caseDetails?body=" + mData?.articleId
                        // Runs on the network executor; if RunUtils or its executor is null, the
                        // safe calls skip sharing. The first image of the comma list is used as
                        // the thumbnail.
                        RunUtils.getInstance()?.networkIO()?.execute {
                            WxShareUtils.shareWeb(
                                this@DesignerCaseActivity4,
                                mShareUrl,
                                mData?.title,
                                mData?.content,
                                mData?.image?.split(",")?.get(0),
                                indexType
                            )
                        }
                    }
                })
                mShareDialog.show()
            })
        // The avatar and name come from intent extras, not from mData, so the caller must pass
        // them.
        val mHeaderUrl = intent.getStringExtra("toUserImg") //设计师头像
        Coil.imageLoader(mUserLogo.context)
            .enqueue(ImageRequest.Builder(mUserLogo.context)
                .data(mHeaderUrl)
                .target(mUserLogo)
                .transformations(CircleCropTransformation())
                .build()
            )
        this.getViewId<TextView>(R.id.userName).text = intent.getStringExtra("toUserName") //设计师昵称
        // The line is only set when communicateNum is not the string "0"; for zero, or when data
        // is null, the layout text stays.
        Net.get2
            .getChatNum(mData!!.getUserId())
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer { model: LiuLanModel? -> //已沟通的顾客数
                model?.data?.let { bean ->
                    if (bean.communicateNum != "0") {
                        getViewId<TextView>(R.id.goutong).text =
                            "已与" + bean.communicateNum + "位顾客沟通过"
                    }
                }
            })
    }

    private fun initClick() {
        this.mEditText.setOnClickListener { //添加评论
            val dialog = InputTextMsgDialog(this, R.style.dialog_center)
            dialog.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                override fun onTextSend(str: String?) {
                    // The body is serialized by Gson into a JSON object with the article id, the
                    // typed text and the current user id.
                    val params = mapOf(
                        Pair("articleId", mData!!.getArticleId()),
                        Pair("replyMsg", str),
                        Pair("userId", AppHelper.getUserId)
                    )
                    val mBody: RequestBody = RequestBody.create(
                        MediaType.parse("application/json"),
                        Gson().toJson(params)
                    )
                    Net.get.addComment(mBody).compose(RxSchedulers.ioToMain()).subscribe(Consumer { model: CodeModel ->
                        if (model.code == 200) {
                            // Raises the count in mTvSpView locally, then resets pager and calls
                            // getSpeaker(true) to replace the list with page one.
                            addNumView(3)
                            showSuccessTipDialog("评论发表成功。")
                            pager = 1
                            getSpeaker(true)//发表成功直接刷新
                        } else {
                            showFailTipDialog(model.message)
                        }
                    })
                }
            })
            dialog.show()
        }
        this.getViewId<ImageView>(R.id.back).setOnClickListener { finish() } //返回
        mIvLikeView.setOnClickListener { setLikeStatus() } //收藏案例
        mIvDzView.setOnClickListener { setDzStatus() } //点赞案例
        // Reply taps from the adapter bring the comment id, the author id and the nickname used in
        // the hint.
        mAdapter.setOnLikeClickListener(object : CommentAdapter.SetOnLikeClickListener {
            override fun setOnReply(mItemId: String?, mUserId: String?, mNickName: String?) {
                val dialog = InputTextMsgDialog(this@DesignerCaseActivity4, R.style.dialog_center)
                dialog.setHint("回复: $mNickName:")
                dialog.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(str: String?) {
                        // A reply targets the comment and its author, with the current user as
                        // sender.
                        val params = mapOf(
                            Pair("commentId", mItemId),
                            Pair("replyMsg", str),
                            Pair("toUserId", mUserId),
                            Pair("fromUserId", AppHelper.getUserId)
                        )
                        val mBody: RequestBody = RequestBody.create(
                            MediaType.parse("application/json"),
                            Gson().toJson(params)
                        )
                        // Unlike a new comment, a successful reply reloads the list without
                        // changing any count.
                        Net.get.addReply(mBody).compose(RxSchedulers.ioToMain()).subscribe(Consumer { model: CodeModel ->
                            if (model.code == 200) {
                                showSuccessTipDialog("回复评论成功。")
                                pager = 1
                                getSpeaker(true)//发表成功直接刷新
                            } else {
                                showFailTipDialog(model.message)
                            }
                        })
                    }
                })
                dialog.show()
            }
        })
    }

    //------------------------外延方法  一些实现函数-------------------------------

    //收藏
    private fun setLikeStatus() {
        // The same request toggles the favourite: status 1 means it is now set, and any other
        // status, null included, is treated as removed. Nothing changes when data is null.
        mData?.let { bean ->
            val params =
                mapOf(Pair("targetId", bean.getArticleId()), Pair("type", "3"))
            val mBody: RequestBody =
                RequestBody.create(
                    MediaType.parse("application/json"),
                    Gson().toJson(params)
                )
            Net.get.addLike(mBody).compose(RxSchedulers.ioToMain()).subscribe(Consumer { model: AddNumModel ->
                model.data?.let {
                    if (it.status != null && it.status == 1) {
                        showSuccessTipDialog("收藏成功")
                        mIvLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                        addNumView(2)
                        // Logs type 2 for the case owner; setLogs skips this when the owner is the
                        // current user.
                        setLogs(2, bean.getUserId())
                    } else {
                        showSuccessTipDialog("取消收藏")
                        mIvLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                        offNumView(2)
                        // Only removing a favourite posts the CHEBOX_ANLI_CHANGE event; adding one
                        // does not.
                        SendBus.sendBus("CHEBOX_ANLI_CHANGE", null)
                    }
                }
            })
        }
    }

    //点赞
    private fun setDzStatus() {
        // Same toggle rule as setLikeStatus, but it uses addDz and icdianzan icons and posts no
        // bus event.
        mData?.let { bean ->
            val params =
                mapOf(Pair("targetId", bean.getArticleId()), Pair("type", "3"))
            val mBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(params)
            )
            Net.get.addDz(mBody).compose(RxSchedulers.ioToMain()).subscribe(Consumer { model: AddNumModel ->
                model.data?.let {
                    if (it.status != null && it.status == 1) {
                        showSuccessTipDialog("点赞成功")
                        mIvDzView.setImageResource(R.drawable.icdianzan2)
                        addNumView(1)
                        setLogs(1, bean.getUserId())
                    } else {
                        showSuccessTipDialog("取消点赞")
                        mIvDzView.setImageResource(R.drawable.icdianzan)
                        offNumView(1)
                    }
                }
            })
        }
    }

    /**
     * 加载评论列表
     */
    fun getSpeaker(isClearData: Boolean) {
        // An empty or null page changes nothing, so a reload with isClearData true keeps the old
        // list when the server returns nothing. Otherwise items are appended, after clearing when
        // asked, and every group is expanded so its replies show.
        Net.get2.getComment(page = pager, articleId = mData!!.getArticleId())
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer { model: CommentModel ->
                model.data?.let {
                    if (it.isNotEmpty()) {//如果是有数据的
                        if (isClearData) mDataSpeaker.clear()
                        mDataSpeaker.addAll(it)
                        for (i in 0 until mDataSpeaker.size) {
                            mCommentListView.expandGroup(i)
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

    /**
     * Starts three independent requests that may finish in any order, so each one sets only its
     * own views.
     */
    private fun setViewNum() { //加载点赞收藏数据
        mData?.let { bean ->
            val params =
                mapOf(Pair("targetId", bean.getArticleId()), Pair("type", "3"))
            val mBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(params)
            )
            Net.get.checkLike(mBody).compose(RxSchedulers.ioToMain()).subscribe(Consumer { model: CodeModel1 ->
                if (!model.data.isNullOrEmpty()) {
                    if (model.data == "true") { //true 已收藏
                        mIvLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                    } else {
                        mIvLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                    }
                }
            })
            // Same body and same string rule as checkLike, applied to the like icon.
            Net.get.checkDz(mBody).compose(RxSchedulers.ioToMain()).subscribe(Consumer { model: CodeModel1 ->
                if (!model.data.isNullOrEmpty()) {
                    if (model.data == "true") { //true 已点赞
                        mIvDzView.setImageResource(R.drawable.icdianzan2)
                    } else {
                        mIvDzView.setImageResource(R.drawable.icdianzan)
                    }
                }
            })
            Net.get2.getLikeNum(bean.getArticleId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { model: ViewNumModel? ->
                    model?.data?.let {
                        // Counts are stored as text, which addNumView and offNumView later parse
                        // back to Int.
                        mTvDzView.text = (it.giveCount).toString() + ""
                        mTvLikeView.text = (it.collectCount).toString() + ""
                        mTvSpView.text = (it.articleCount).toString() + ""
                    }
                })
        }
    }

    override fun onStart() {
        super.onStart()
        // The banner starts on each onStart.
        mBanner.start()
    }

    override fun onDestroy() { //banner释放
        super.onDestroy()
        // Releases the banner when the activity is destroyed.
        mBanner.destroy()
    }

    //使点赞、收藏或评论数加一
    fun addNumView(type: Int) {
        // Type 1 is likes, 2 favourites and 3 the mTvSpView count, and any other value does
        // nothing. Example: "12" is parsed to 12, raised to 13 and written back as "13".
        when (type) {
            1 -> {
                mTvDzView.text =
                    (mTvDzView.text.toString().toInt() + 1).toString() + ""
            }
            2 -> {
                mTvLikeView.text =
                    (mTvLikeView.text.toString().toInt() + 1).toString() + ""
            }
            3 -> {
                mTvSpView.text =
                    (mTvSpView.text.toString().toInt() + 1).toString() + ""
            }
            else -> {}
        }
    }

    //使点赞或收藏数减一
    private fun offNumView(type: Int) {
        // Mirror of addNumView for likes (1) and favourites (2) only, since comments are never
        // removed here: "13" becomes "12".
        when (type) {
            1 -> {
                mTvDzView.text =
                    (mTvDzView.text.toString().toInt() - 1).toString() + ""
            }
            2 -> {
                mTvLikeView.text =
                    (mTvLikeView.text.toString().toInt() - 1).toString() + ""
            }
            else -> {}
        }
    }

    //上送日志
    private fun setLogs(mIntType: Int, mToUserId: String) {
        // Logs a like (1) or favourite (2) for the case owner unless the owner is the current
        // user; the result is subscribed to but ignored.
        if (mToUserId != AppHelper.getUserId) {
            Net.get.addLogs(toUserId = mToUserId, type = mIntType).compose(RxSchedulers.ioToMain())
                .subscribe()
        }
    }


    //--------------点击事件方法-------------------
    //沟通
    private fun goChat() {
        // Reports the chat to the server without waiting for or checking the result.
        Net.get2
            .addChatNum(mData?.getUserId())
            .compose(RxSchedulers.ioToMain())
            .subscribe()
        // Opens the chat at once with the designer's id and the name shown on screen, not one from
        // mData.
        ImHelper.imChatGroup(mData!!.getUserId(), getViewId<TextView>(R.id.userName).text.toString())
    }
}
