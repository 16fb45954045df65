/*
 * Shows one case article passed in through the intent. initData fills the spec labels, title,
 * content and image banner from that article, then loads saved and liked state, counters, comments
 * and the chat count from the network. initData writes to the lateinit views that initView binds,
 * so initView must run first. Comments live in mDataSpeaker, a list shared with CommentAdapter
 * that getSpeaker fills page by page. The like, save and comment actions change the counter
 * TextViews locally from their current text instead of fetching the counts again.
 */
package com.lorneria.android.bsl.activity.anli

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import coil.load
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
import com.lorneria.android.bsl.model.CaseListModelExt
import com.lorneria.android.bsl.model.CommentModel
import com.lorneria.android.bsl.model.PingJiaXIaoxiModel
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
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Screen for a single case article, with like, save, comment, reply, share and chat actions aimed
 * at the article's author.
 */
class DesignerCaseActivity3 : BaseActivity() {

    private lateinit var mCommentListView: CommentListView
    private lateinit var mAdapter: CommentAdapter
    /**
     * The same list instance is handed to CommentAdapter in initView, so it must be changed in
     * place with clear and addAll; assigning a new list would leave the adapter showing the old
     * one.
     */
    private var mDataSpeaker: MutableList<CommentModel.DataBean> = ArrayList()
    private lateinit var mEditText: TextView

    private lateinit var mIvDzView: ImageView
    private lateinit var mTvDzView: TextView
    private lateinit var mIvLikeView: ImageView
    private lateinit var mTvSpView: TextView
    private lateinit var mTvLikeView: TextView
    private lateinit var mIvSpView: ImageView

    private lateinit var mTv1: TextView
    private lateinit var mTv2: TextView
    private lateinit var mTv3: TextView
    private lateinit var mTv4: TextView
    private lateinit var mTv5: TextView

    private lateinit var mBanner: Banner<Any, BannerImageAdapter>


    private lateinit var mUserLogo: ImageView
    /**
     * Page number sent to getComment. Both the comment and reply paths reset it to 1 before
     * reloading, and nothing here increments it.
     */
    var pager: Int = 1
    /**
     * Set from the "key" extra in initData; most handlers dereference it with !!, so they assume
     * it was set.
     */
    var mData: PingJiaXIaoxiModel.DataBean.RecordsBean.ArticleBean? = null

    override fun layoutId(): Int = R.layout.activity_designer_case
    override fun initData() {
        try {
            // The cast is to a non-null type, so a missing extra throws here instead of producing
            // null; the outer catch then shows the error state, and the null check below does not
            // catch that case.
            mData = intent.getSerializableExtra("key") as PingJiaXIaoxiModel.DataBean.RecordsBean.ArticleBean
            if (mData == null)
                return
            //初始化附属信息

            try {
                // Takes the second space-separated token of villageName, or the whole name when
                // it holds no space.
                mTv3.text =
                    Html.fromHtml(setColor2("地区", mData!!.villageName.split(" ").getOrElse(1) { mData!!.villageName }, "#1296db"))

                //解析通用数据
                var list = JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mData!!.specDate),
                    CaseListModelExt::class.java
                );
                // Each spec group is routed by its name to one label, and groups with other names
                // are ignored. Inside a group, every checked item writes the label, so the last
                // checked item wins: items [A unchecked, B checked, C checked] leave the label
                // showing C.
                list.forEach {
                    // Groups with a null name are skipped. The nested lambdas reuse "it", so
                    // inside the forEach "it" is the item, not the group.
                    it.specName?.apply {
                        when (it.specName) {
                            "户型" -> {
                                it.items.forEach {
                                    if (it.check) {
                                        mTv1.text =
                                            Html.fromHtml(setColor2("户型", it.specItemName, "#1296db"))
                                    }
                                }
                            }
                            "风格" -> {
                                it.items.forEach {
                                    if (it.check) {
                                        mTv4.text =
                                            Html.fromHtml(setColor2("风格", it.specItemName, "#1296db"))
                                    }
                                }

                            }
                            "花费" -> {
                                it.items.forEach {
                                    if (it.check) {
                                        mTv5.text =
                                            Html.fromHtml(setColor2("预算", it.specItemName, "#1296db"))
                                    }
                                }

                            }
                            "面积" -> {
                                it.items.forEach {
                                    if (it.check) {
                                        mTv2.text =
                                            Html.fromHtml(setColor2("面积", it.specItemName, "#1296db"))
                                    }
                                }
                            }
                        }
                    }

                }
            } catch (e: java.lang.Exception) {
                // A failure in the village name or spec parsing is only logged, so the title,
                // content, banner and other setup below still run.
                Logger.d(e.message)
            }


            (getViewId(R.id.title) as TextView).text = mData!!.title
            (getViewId(R.id.content) as TextView).text = mData!!.content


            mBanner.setIndicator(CircleIndicator(this))
            mBanner.setLoopTime(30000000)

            // The image field is a comma-separated list, and each piece becomes one banner page;
            // an empty field still gives one empty entry.
            var list = mData!!.image.split(",")
            mBanner.setAdapter(BannerImageAdapter(list))

            //判断是不是自己
            if (AppHelper.getUserId == mData!!.userId) {//自己
                // invisibility keeps the chat button's space in the layout while hiding it for the
                // viewer's own article.
                invisibility(getViewId(R.id.chat))
            } else { //他人
                visibility(getViewId(R.id.chat))
            }

            // Starts three independent requests for saved state, liked state and counters; see
            // setViewNum.
            setViewNum()

            // Posting to the view delays the first comment load until the current UI-thread work
            // is done and the list can expand groups.
            mCommentListView.post {
                getSpeaker(false)
            }

            mUserLogo.setOnClickListener {
                val intent = Intent(
                    this,
                    DesignerInfoActivity::class.java
                )
                // The author id is passed as a string, built by concatenating it to an empty
                // string.
                intent.putExtra(
                    "userId",
                    "" + mData!!.userId
                )
                startActivity(intent)
            }

            getViewId<TextView>(R.id.chat).setOnClickListener {
                goChat()
            }

            // The avatar URL comes from the "img" extra, not from mData, and is cropped to a
            // circle.
            mUserLogo.load(intent.getStringExtra("img")) {
                transformations(
                    CircleCropTransformation()
                )
            }

            /*分享*/
            getViewId<ImageView>(R.id.share).setOnClickListener {
                if (!isFastClick()) {
                    val mDialog = ShareDialog(this)
                    mDialog.setOnClickInterface(object : ShareDialog.IOnClickInterface { override fun onComplete(mIndexType: Int) {
                        // The share link is built from articleId, and the first entry of the
                        // comma-separated image list is passed as the thumbnail. The dialog
                        // reports the chosen target as mIndexType.
                        val path =
                            "http://share.casesite.example/#/caseDetails?body=" + mData?.articleId
                        // The share call runs on the network IO executor instead of the UI thread;
                        // if either safe call returns null, nothing is shared and nothing is
                        // reported.
                        RunUtils.getInstance()?.networkIO()?.execute {
                            WxShareUtils.shareWeb(
                                this@DesignerCaseActivity3,
                                path,
                                mData?.title,
                                mData?.content,
                                mData?.image?.split(",")?.get(0),
                                mIndexType
                            )
                        }
                    } })
                    mDialog.show()
                }
            }
            (getViewId(R.id.userName) as TextView).text = intent.getStringExtra("name")

            // communicateNum is compared as a string, so the label keeps its layout text when the
            // value is "0" or when data is null.
            Net.get2.getChatNum(mData!!.userId)
                .compose(RxSchedulers.ioToMain())
                .subscribe { t ->
                    t.data?.apply {
                        if (t.data.communicateNum != "0") {
                            (getViewId(R.id.goutong) as TextView).text = "已与${t.data.communicateNum}位顾客沟通过"
                        }
                    }
                }
        } catch (e: Exception) {
            // Any exception during setup, including a missing "key" extra, switches the scroll
            // area to the error state and hides the ll container.
            showPagerStatus(getViewId(R.id.NestedScrollView)).showError()
            gone(getViewId(R.id.ll))
        }

    }

    /**
     * Binds every lateinit view, then creates the adapter over mDataSpeaker. initClick is called
     * last because it registers listeners on these views and on mAdapter.
     */
    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()

        mTv1 = getViewId(R.id.tv1) as TextView
        mTv2 = getViewId(R.id.tv2) as TextView
        mTv3 = getViewId(R.id.tv3) as TextView
        mTv4 = getViewId(R.id.tv4) as TextView
        mTv5 = getViewId(R.id.tv5) as TextView

        mIvLikeView = getViewId(R.id.ivLike) as ImageView
        mTvLikeView = getViewId(R.id.tvLike) as TextView

        mIvDzView = getViewId(R.id.ivDz) as ImageView
        mTvDzView = getViewId(R.id.tvDz) as TextView

        mIvSpView = getViewId(R.id.ivSp) as ImageView
        mTvSpView = getViewId(R.id.tvSp) as TextView

        mUserLogo = (getViewId(R.id.userlogo) as ImageView)


        // Unchecked cast; the banner's generic types are not checked at runtime.
        mBanner = getViewId(R.id.banner) as Banner<Any, BannerImageAdapter>

        mCommentListView = getViewId(R.id.mCommentListView) as CommentListView
        mEditText = getViewId(R.id.mEditText) as TextView
        //取消ExpandableListView的GroupIndidcator
        mCommentListView.setGroupIndicator(null)

        mAdapter = CommentAdapter(
            this,
            mDataSpeaker
        )
        mCommentListView.setAdapter(mAdapter)

        initClick()
    }

    /**
     * Registers the back, like and save taps, plus two dialog paths: a new comment from the input
     * box, and a reply started from the adapter.
     */
    private fun initClick() {

        mEditText.setOnClickListener {
            val dialog =
                InputTextMsgDialog(
                    this,
                    R.style.dialog_center
                )
            // Posts articleId, the typed text and the current user id. On code 200 it bumps the
            // comment counter, resets pager to 1 and reloads with clearing; any other code shows
            // the server message.
            dialog.setmOnTextSendListener {
                val requestBody: RequestBody =
                    RequestBody.create(
                        MediaType.parse("application/json"),
                        Gson().toJson(
                            mapOf(
                                "articleId" to mData!!.articleId,
                                "replyMsg" to it,
                                "userId" to AppHelper.getUserId
                            )
                        )
                    )
                Net.get.addComment(requestBody)
                    .compose(RxSchedulers.ioToMain()).subscribe { t ->
                        if (t.code == 200) {
                            // Type 3 increments mTvSpView, the counter setViewNum fills from
                            // articleCount.
                            addNumView(3)
                            showSuccessTipDialog("评论发表成功。")
                            pager = 1
                            getSpeaker(true)
                        } else {
                            showFailTipDialog(t.message)
                        }
                    }
            }
            dialog.show()
        }


        getViewId<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        mIvLikeView.setOnClickListener { setLikeStatus() }

        mIvDzView.setOnClickListener { setDzStatus() }

        // The adapter supplies the comment id, the user being replied to and that user's name for
        // the hint. Unlike a new comment, a successful reply does not change any counter.
        mAdapter.setOnLikeClickListener { id, toUserId, userName ->
            val dialog =
                InputTextMsgDialog(
                    this,
                    R.style.dialog_center
                )
            dialog.setHint("回复: $userName:")
            dialog.setmOnTextSendListener {
                val requestBody: RequestBody =
                    RequestBody.create(
                        MediaType.parse("application/json"),
                        Gson().toJson(
                            mapOf(
                                "commentId" to id,
                                "replyMsg" to it,
                                "toUserId" to toUserId,
                                "fromUserId" to AppHelper.getUserId
                            )
                        )
                    )
                Net.get.addReply(requestBody).compose(RxSchedulers.ioToMain()).subscribe { t ->
                    if (t.code == 200) {
                        showSuccessTipDialog("回复评论成功。")
                        pager = 1
                        getSpeaker(true)
                    } else {
                        showFailTipDialog(t.message)
                    }
                }
            }
            dialog.show()
        }

    }


    /**
     * The server toggles the saved state and answers with a status: (status ?: 0) == 1 means the
     * article is now saved, and any other value, including null, means it was removed.
     */
    private fun setLikeStatus() {
        /*收藏*/
        if (mData != null) {
            val requestBody: RequestBody =
                RequestBody.create(
                    MediaType.parse("application/json"),
                    Gson().toJson(mapOf("targetId" to mData!!.articleId, "type" to "3"))
                )
            Net.get.addLike(requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe { t ->
                    t.data?.apply {
                        if (t.data.status ?: 0 == 1) {
                            showSuccessTipDialog("收藏成功")
                            mIvLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                            addNumView(2)
                            // A browse log entry is written only when saving, not when unsaving.
                            // Unsaving instead sends a "CHEBOX_ANLI_CHANGE" bus event with no
                            // payload.
                            setLogs(2,mData!!.userId)
                        } else {
                            showSuccessTipDialog("取消收藏")
                            mIvLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                            offNumView(2)
                            SendBus.sendBus("CHEBOX_ANLI_CHANGE", null)
                        }
                    }
                }
        }

    }


    /**
     * Same toggle pattern as setLikeStatus, but against the like endpoint and counter type 1; only
     * a like writes a log entry.
     */
    private fun setDzStatus() {
        /*点赞*/
        if (mData != null) {
            val requestBody: RequestBody =
                RequestBody.create(
                    MediaType.parse("application/json"),
                    Gson().toJson(mapOf("targetId" to mData!!.articleId, "type" to "3"))
                )
            Net.get.addDz(requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe { t ->
                    t.data?.apply {
                        if (t.data.status ?: 0 == 1) {
                            showSuccessTipDialog("点赞成功")
                            mIvDzView.setImageResource(R.drawable.icdianzan2)
                            addNumView(1)
                            setLogs(1,mData!!.userId)
                        } else {
                            showSuccessTipDialog("取消点赞")
                            mIvDzView.setImageResource(R.drawable.icdianzan)
                            offNumView(1)
                        }
                    }
                }
        }

    }

    /**
     * Loads comment page pager. If isClearData is true, the list is replaced; otherwise the page
     * is appended. A null or empty response leaves the list as it was, even when clearing was
     * asked for.
     */
    fun getSpeaker(isClearData: Boolean) {
        Net.get2.getComment(page = pager, articleId = mData!!.articleId)
            .compose(RxSchedulers.ioToMain())
            .subscribe { t ->
                if (t.data != null && t.data.isNotEmpty()) {
                    if (isClearData) {
                        mDataSpeaker.clear()
                    }
                    mDataSpeaker.addAll(t.data)
                    //所有二级列表默认展开
                    for (i in 0 until mDataSpeaker.size) {
                        // Every group is expanded, so replies are shown under their comment by
                        // default.
                        mCommentListView.expandGroup(i)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
    }

    /**
     * One request body is reused for the saved and liked checks. The three responses arrive
     * independently, in no fixed order, and each updates only its own views.
     */
    private fun setViewNum() {
        if (mData != null) {
            val requestBody: RequestBody =
                RequestBody.create(
                    MediaType.parse("application/json"),
                    Gson().toJson(mapOf("targetId" to mData!!.articleId, "type" to "3"))
                )
            Net.get.checkLike(requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe { t ->
                    if (!TextUtils.isEmpty(t.data)) {
                        // data is a string, so only the exact text "true" counts as saved; any
                        // other non-empty value shows the unsaved icon, and an empty value leaves
                        // the icon unchanged.
                        if (t.data == "true") {
                            mIvLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                        } else {
                            mIvLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                        }
                    }
                }

            //点赞是否完成
            Net.get.checkDz(requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe { t ->
                    if (!TextUtils.isEmpty(t.data)) {
                        if (t.data == "true") {
                            mIvDzView.setImageResource(R.drawable.icdianzan2)
                        } else {
                            mIvDzView.setImageResource(R.drawable.icdianzan)
                        }
                    }
                }

            //点赞收藏数量
            Net.get2.getLikeNum(mData!!.articleId)
                .compose(RxSchedulers.ioToMain())
                .subscribe { t ->
                    t.data?.apply {
                        // giveCount fills the like counter, collectCount fills the save counter
                        // and articleCount fills the comment counter; these are the views
                        // addNumView and offNumView later adjust.
                        mTvDzView.text = "" + t.data.giveCount
                        mTvLikeView.text = "" + t.data.collectCount
                        mTvSpView.text = "" + t.data.articleCount
                    }
                }
        }
    }


    /**
     * Paired with onDestroy: the banner is started each time the activity becomes visible and
     * released when it is destroyed.
     */
    override fun onStart() {
        super.onStart()
        mBanner.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBanner.destroy()
    }

    /**
     * Adds one to the counter picked by type, where 1 is like, 2 is save and 3 is comment: "12"
     * becomes "13". The view text must already hold an integer, or parseInt throws; other types
     * change nothing.
     */
    fun addNumView(type: Int) {
        if (type == 1) {
            mTvDzView.text = "" + (Integer.parseInt(mTvDzView.text.toString()) + 1)
        } else if (type == 2) {
            mTvLikeView.text = "" + (Integer.parseInt(mTvLikeView.text.toString()) + 1)
        } else if (type == 3) {
            mTvSpView.text = "" + (Integer.parseInt(mTvSpView.text.toString()) + 1)
        }
    }

    /**
     * Subtracts one for type 1 or 2 only. There is no lower bound, so "0" becomes "-1".
     */
    private fun offNumView(type: Int) {
        if (type == 1) {
            mTvDzView.text = "" + (Integer.parseInt(mTvDzView.text.toString()) - 1)
        } else if (type == 2) {
            mTvLikeView.text = "" + (Integer.parseInt(mTvLikeView.text.toString()) - 1)
        }
    }


    /**
     * Logs an action of type mIntType against the article's author. The comparison with the
     * current user id skips actions on the user's own article, and the result is not handled.
     */
    private fun setLogs(mIntType: Int, mToUserId: String?) {
        val mUserId = AppHelper.getUserId
        if (mToUserId != mUserId) { //自己对自己操作不增加浏览记录
            Net.get.addLogs(toUserId = mToUserId, type = mIntType)
                .compose(RxSchedulers.ioToMain())
                .subscribe()
        }
    }


    /**
     * The chat-count request is fire-and-forget and is not awaited; the chat opens at once with
     * the author id and the name shown on screen.
     */
    private fun goChat() {
        Net.get2.addChatNum(mData?.userId) .compose(RxSchedulers.ioToMain()).subscribe()
        ImHelper.imChatGroup(mData!!.userId, (getViewId(R.id.userName) as TextView).text.toString())

    }
}
