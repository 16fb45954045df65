/*
 * Shows one design case article that arrives in the intent extra "key". It fills the spec labels,
 * title, content and image banner, then loads the designer's profile, the collect and like state,
 * the counters and the paged comment list. initData reads lateinit views that initView assigns, so
 * initView must run first. Posting a comment or a reply reloads comment page 1 and replaces the
 * list. Collect, like and comment actions change the counter texts in place: the addNumView and
 * offNumView helpers parse the numbers that setViewNum wrote there.
 */
package com.lorneria.android.bsl.activity.anli

import android.content.Intent
import android.text.Html
import android.text.TextUtils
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
import com.lorneria.android.bsl.model.CodeModel1
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.CommentModel
import com.lorneria.android.bsl.model.DesignerpAGERModel
import com.lorneria.android.bsl.model.LiuLanModel
import com.lorneria.android.bsl.model.ViewNumModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.SendBus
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

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The article in mData drives every request here, and most handlers dereference it with !!, so
 * they rely on initData having stored it.
 */
class DesignerCaseActivity5 : BaseActivity() {
    /**
     * Stays null when the extra cannot be read; initData then shows the error page and returns
     * before any handler is wired.
     */
    var mData: DesignerpAGERModel.DataBean.ArticlesBean? = null
    /**
     * The same list instance is handed to CommentAdapter in initView, so getSpeaker changes it in
     * place and then notifies the adapter rather than replacing it.
     */
    private var mDataSpeaker: MutableList<CommentModel.DataBean> = arrayListOf()
    /**
     * Page number sent to getComment; both the comment and the reply success paths set it back to
     * 1 before reloading with clearing.
     */
    var pager: Int = 1

    private lateinit var mTv1: TextView
    private lateinit var mTv2: TextView
    private lateinit var mTv3: TextView
    private lateinit var mTv4: TextView
    private lateinit var mTv5: TextView
    private lateinit var mIvLikeView: ImageView
    private lateinit var mTvLikeView: TextView
    private lateinit var mIvDzView: ImageView
    private lateinit var mTvDzView: TextView
    private lateinit var mIvSpView: ImageView
    private lateinit var mTvSpView: TextView
    private lateinit var mUserLogo: ImageView
    private lateinit var mBanner: Banner<Any, BannerImageAdapter>
    private lateinit var mCommentListView: CommentListView
    private lateinit var mEditText: TextView
    private lateinit var mAdapter: CommentAdapter

    override fun layoutId(): Int {
        return R.layout.activity_designer_case
    }

    override fun initData() {
        try {
            // A missing or wrongly typed extra makes this cast throw, and the catch below turns
            // that into the error page with the ll view hidden.
            mData = intent.getSerializableExtra("key") as DesignerpAGERModel.DataBean.ArticlesBean
                ?: return
        } catch (e: Exception) {
            showPagerStatus(getViewId(R.id.NestedScrollView)).showError()
            gone(getViewId(R.id.ll))
            return
        }

        // Spec parsing has its own try, so bad spec JSON is only logged while title, banner and
        // the requests below still run.
        try {
            // The region shown is the second space-separated part of villageName; with fewer
            // parts it is left blank, so the spec fields that follow are still filled.
            mTv3.text = Html.fromHtml(setColor2("地区", mData!!.villageName.split(" ").getOrElse(1) { "" }, "#1296db"))

            run {
                // specDate holds a JSON array; each element becomes a CaseListModelExt carrying a
                // specName and a list of selectable items.
                val jsonArr = JsonParseUtils.getJSONArray(mData!!.specDate)
                val data: List<CaseListModelExt> = JsonParseUtils.parseJsonArray2List(jsonArr, CaseListModelExt::class.java)
                for (ext in data) {
                    // Entries whose specName is null are skipped and names outside the four below
                    // are ignored. Within one spec, each checked item overwrites the label, so the
                    // last checked one wins: with items A and B both checked, B is shown.
                    when (ext.specName ?: continue) {
                        "风格" -> {
                            for (bean in ext.items) {
                                if (bean.check) {
                                    mTv4.text = Html.fromHtml(setColor2("风格", bean.specItemName, "#1296db"))
                                }
                            }
                        }
                        "面积" -> {
                            for (bean in ext.items) {
                                if (bean.check) {
                                    mTv2.text = Html.fromHtml(setColor2("面积", bean.specItemName, "#1296db"))
                                }
                            }
                        }
                        "花费" -> {
                            for (bean in ext.items) {
                                if (bean.check) {
                                    // The "花费" spec is written to mTv5 under the display label
                                    // "预算", not under its own name.
                                    mTv5.text = Html.fromHtml(setColor2("预算", bean.specItemName, "#1296db"))
                                }
                            }
                        }
                        "户型" -> {
                            for (bean in ext.items) {
                                if (bean.check) {
                                    mTv1.text = Html.fromHtml(setColor2("户型", bean.specItemName, "#1296db"))
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.d(e.message)
        }

        // Any failure from here to the end of the block, including a failed view cast, replaces
        // the page with the error state, just like an unreadable extra.
        try {
            (getViewId(R.id.title) as TextView).text = mData!!.title
            (getViewId(R.id.content) as TextView).text = mData!!.content

            mBanner.setIndicator(CircleIndicator(this))
            // The loop time is 30,000,000 ms, about 8.3 hours between automatic page turns.
            mBanner.setLoopTime(30000000L)
            val image = mData!!.image
            // image is a comma-separated list, and each part becomes one banner page; the share
            // handler uses the first part as its thumbnail.
            val split = image.split(",").toTypedArray()
            mBanner.setAdapter(BannerImageAdapter(split.asList()))

            val userId = AppHelper.getUserId
            // On the viewer's own case the chat button is made invisible, which keeps its layout
            // space, rather than removed.
            if (userId == mData!!.userId) {
                invisibility(getViewId(R.id.chat))
            } else {
                visibility(getViewId(R.id.chat))
            }

            setViewNum()

            // The first comment page is posted to the list view's queue, so it is requested only
            // after the current initialisation pass has finished.
            mCommentListView.post(
                object : Runnable {
                    override fun run() {
                        getSpeaker(false)
                    }
                })

            mUserLogo.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val intent = Intent(this@DesignerCaseActivity5, DesignerInfoActivity::class.java)
                        // Concatenating with "" sends the user id as a String extra, the form
                        // DesignerInfoActivity receives under "userId".
                        intent.putExtra("userId", "" + mData!!.userId)
                        startActivity(intent)
                    }
                })

            (getViewId(R.id.chat) as TextView).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        goChat()
                    }
                })

            (getViewId(R.id.share) as ImageView).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // isFastClick drops rapid repeated taps, so one burst of taps opens one
                        // dialog.
                        if (!isFastClick()) {
                            val shareDialog = ShareDialog(this@DesignerCaseActivity5)
                            shareDialog.setOnClickInterface(
                                object : ShareDialog.IOnClickInterface {
                                    override fun onComplete(indexType: Int) {
                                        val shareUrl = "http://share.example/#/caseDetails?body=${mData?.articleId}"
                                        // The share call runs on the networkIO executor instead of
                                        // the main thread; if RunUtils.instance or its executor is
                                        // null, the safe calls skip sharing without an error.
                                        RunUtils.instance?.networkIO()?.execute(
                                            object : Runnable {
                                                override fun run() {
                                                    // indexType is the target chosen in ShareDialog and
                                                    // is passed through unchanged; title, content and
                                                    // first image come from mData and may be null.
                                                    WxShareUtils.shareWeb(this@DesignerCaseActivity5, shareUrl, mData?.title, mData?.content, mData?.image?.split(",")?.get(0), indexType)
                                                }
                                            })
                                    }
                                })
                            shareDialog.show()
                        }
                    }
                })

            // Fetches the designer's profile for the header: a circle-cropped avatar, the nickname
            // and how many customers they have talked with.
            val mObservableUser = Net.get2.getChatNum(mData!!.userId)
            mObservableUser.compose(RxSchedulers.ioToMain())
                .subscribe(
                    object : Consumer<LiuLanModel> {
                        override fun accept(model: LiuLanModel) {
                            if (model.data != null) {
                                val avatar = model.data.avatar
                                Coil.imageLoader(mUserLogo.context).enqueue(
                                    ImageRequest.Builder(mUserLogo.context)
                                        .data(avatar)
                                        .target(mUserLogo)
                                        .apply {
                                            transformations(CircleCropTransformation())
                                        }
                                        .build()
                                )
                                (getViewId(R.id.userName) as TextView).text = model.data.nickname
                                // A count of "0" leaves the layout's default text in place instead
                                // of showing a zero.
                                if (model.data.communicateNum != "0") {
                                    (getViewId(R.id.goutong) as TextView).text = "已与" + model.data.communicateNum + "位顾客沟通过"
                                }
                            }
                        }
                    })
        } catch (e: Exception) {
            showPagerStatus(getViewId(R.id.NestedScrollView)).showError()
            gone(getViewId(R.id.ll))
        }
    }

    override fun initView() {
        // Dark status bar icons suit the light header, and keyboardEnable lets the bar adjust the
        // layout when the comment input dialog raises the soft keyboard.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).init()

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
        mUserLogo = getViewId(R.id.userlogo) as ImageView
        // The cast is unchecked; the banner's generic types are taken on trust from the layout.
        mBanner = getViewId(R.id.banner) as Banner<Any, BannerImageAdapter>

        mCommentListView = getViewId(R.id.mCommentListView) as CommentListView
        mEditText = getViewId(R.id.mEditText) as TextView
        // Passing null removes the group indicator drawn beside each comment row.
        mCommentListView.setGroupIndicator(null)
        mAdapter = CommentAdapter(this, mDataSpeaker)
        mCommentListView.setAdapter(mAdapter)

        // Click handlers are wired only after mAdapter exists, because initClick registers the
        // reply listener on it.
        initClick()
    }

    private fun initClick() {
        mEditText.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A new dialog is built on each tap, so the listener below always captures the
                    // current mData.
                    val myFuDialog = InputTextMsgDialog(this@DesignerCaseActivity5, R.style.dialog_center)
                    myFuDialog.setmOnTextSendListener(
                        object : InputTextMsgDialog.OnTextSendListener {
                            override fun onTextSend(msg: String) {
                                // The new comment is tied to the article and to the logged-in user
                                // from AppHelper; Gson turns the map into the JSON body.
                                val map = mapOf(
                                    "articleId" to mData!!.articleId,
                                    "replyMsg" to msg,
                                    "userId" to AppHelper.getUserId
                                )
                                val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
                                val mObservableUser: Observable<CodeModel> = Net.get.addComment(body)
                                mObservableUser.compose(RxSchedulers.ioToMain()).subscribe(
                                    object : Consumer<CodeModel> {
                                        override fun accept(model: CodeModel) {
                                            // Only code 200 counts as success. It raises the
                                            // comment counter (type 3), shows a tip, and reloads
                                            // page 1 while clearing the old list so the new
                                            // comment appears.
                                            if (model.code == 200) {
                                                addNumView(3)
                                                showSuccessTipDialog("评论发表成功。")
                                                pager = 1
                                                getSpeaker(true)
                                            } else {
                                                // Any other code shows the server's message and
                                                // leaves the list and counters unchanged.
                                                showFailTipDialog(model.message)
                                            }
                                        }
                                    })
                            }
                        })
                    myFuDialog.show()
                }
            })

        (getViewId(R.id.back) as ImageView).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })

        mIvLikeView.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    setLikeStatus()
                }
            })
        mIvDzView.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    setDzStatus()
                }
            })
        // The adapter reports which comment was tapped, who wrote it and their nickname; the
        // nickname goes into the dialog hint.
        mAdapter.setOnLikeClickListener(object : CommentAdapter.SetOnLikeClickListener{
            override fun setOnReply(commentId: String, toUserId: String, nickName: String) {
                val inputTextMsgDialog = InputTextMsgDialog(this@DesignerCaseActivity5, R.style.dialog_center)
                inputTextMsgDialog.setHint("回复: "+nickName+":")
                inputTextMsgDialog.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(msg: String) {
                        // A reply goes to the comment author as toUserId, with the logged-in user
                        // as sender.
                        val map = mapOf(
                            "commentId" to commentId,
                            "replyMsg" to msg,
                            "toUserId" to toUserId,
                            "fromUserId" to AppHelper.getUserId
                        )
                        val requestBody = RequestBody.create(MediaType.parse("application/json"),Gson().toJson(map))
                        Net.get.addReply(requestBody)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(object : Consumer<CodeModel> {
                                override fun accept(model: CodeModel) {
                                    // A successful reply reloads page 1 with clearing but does not
                                    // change the comment counter, unlike a new top-level comment.
                                    if(model.code == 200){
                                        showSuccessTipDialog("回复评论成功。")
                                        pager = 1
                                        getSpeaker(true)
                                    }else{
                                        showFailTipDialog(model.message)
                                    }
                                }
                            })
                    }

                })

                inputTextMsgDialog.show()


            }

        })

    }

    /**
     * Toggles the collect state on the server with type "3" for this article. Status 1 means the
     * case is now collected; any other value, null included, is handled as uncollected.
     */
    private fun setLikeStatus() {
        if (mData != null) {
            val map: Map<String, String> = mapOf(
                "targetId" to mData!!.articleId,
                "type" to "3"
            )
            val requestBody = RequestBody.create(MediaType.parse("application/json"),Gson().toJson(map))
            Net.get.addLike(requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : Consumer<AddNumModel> {
                    override fun accept(model: AddNumModel) {
                        // A null data payload changes nothing: no tip, no icon change, no counter
                        // change.
                        if (model.data != null) {
                            if (model.data.status != null && model.data.status == 1) {
                                showSuccessTipDialog("收藏成功")
                                mIvLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                                addNumView(2)
                                // Collecting also logs a type 2 event to the designer; setLogs
                                // skips it when the designer is the viewer.
                                setLogs(2, mData!!.userId)
                            } else {
                                showSuccessTipDialog("取消收藏")
                                mIvLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                                offNumView(2)
                                // Uncollecting broadcasts "CHEBOX_ANLI_CHANGE" with no payload, so
                                // listeners elsewhere can react; collecting sends no such event.
                                SendBus.sendBus("CHEBOX_ANLI_CHANGE", null)
                            }
                        }
                    }
                })
        }
    }
    /**
     * Same toggle for likes via addDz: status 1 means liked, and it logs a type 1 event. Unliking
     * sends no bus event.
     */
    private fun setDzStatus() {
        if (mData != null) {
            val map: Map<String, String> = mapOf(
                "targetId" to mData!!.articleId,
                "type" to "3"
            )
            val requestBody = RequestBody.create(MediaType.parse("application/json"),Gson().toJson(map))
            Net.get.addDz(requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : Consumer<AddNumModel> {
                    override fun accept(model: AddNumModel) {
                        if (model.data != null) {
                            if (model.data.status != null && model.data.status == 1) {
                                showSuccessTipDialog("点赞成功")
                                mIvDzView.setImageResource(R.drawable.icdianzan2)
                                addNumView(1)
                                setLogs(1, mData!!.userId)
                            } else {
                                showSuccessTipDialog("取消点赞")
                                mIvDzView.setImageResource(R.drawable.icdianzan)
                                offNumView(1)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Loads the page in pager and appends it, clearing first when isClearData is true. A null or
     * empty page changes nothing, even when clearing was requested, so the old items stay.
     */
    fun getSpeaker(isClearData: Boolean) {
        val mObservablePay2: Observable<CommentModel> = Net.get2.getComment(page = pager, articleId = mData!!.articleId)
        mObservablePay2.compose(RxSchedulers.ioToMain()).subscribe(object : Consumer<CommentModel> {
            override fun accept(model: CommentModel) {
                if (model.data != null && model.data.isNotEmpty()) {
                    if (isClearData) {
                        mDataSpeaker.clear()
                    }
                    mDataSpeaker.addAll(model.data)
                    // Every group is expanded after each load so replies show without a tap. With
                    // 3 items kept and 5 new ones appended, groups 0 to 7 are expanded.
                    val groupCount = mDataSpeaker.size
                    for (i in 0 until groupCount) {
                        mCommentListView.expandGroup(i)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Sends three independent requests whose replies can arrive in any order: collect state, like
     * state, and the three counters. checkLike and checkDz share one request body.
     */
    private fun setViewNum() {
        if (mData != null) {
            val map: Map<String, String> = mapOf(
                "targetId" to mData!!.articleId,
                "type" to "3"
            )
            val requestBody = RequestBody.create(MediaType.parse("application/json"),Gson().toJson(map))
            Net.get.checkLike(requestBody)
                    .compose(RxSchedulers.ioToMain())
                .subscribe(object : Consumer<CodeModel1> {
                    override fun accept(model: CodeModel1) {
                        // data arrives as a string; an empty value keeps the layout icon, "true"
                        // shows the active icon, and any other text shows the inactive one.
                        if(!TextUtils.isEmpty(model.data)){
                            if(model.data=="true"){
                                mIvLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                            }else{
                                mIvLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                            }
                        }
                    }
                })
            Net.get.checkDz(requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : Consumer<CodeModel1> {
                    override fun accept(model: CodeModel1) {
                        if(!TextUtils.isEmpty(model.data)){
                            if(model.data=="true"){
                                mIvDzView.setImageResource(R.drawable.icdianzan2)
                            }else{
                                mIvDzView.setImageResource(R.drawable.icdianzan)
                            }
                        }
                    }
                })

            val mObservablePay2: Observable<ViewNumModel> = Net.get2.getLikeNum(mData!!.articleId)
            mObservablePay2.compose(RxSchedulers.ioToMain()).subscribe(object : Consumer<ViewNumModel> {
                override fun accept(model: ViewNumModel) {
                    if (model.data != null) {
                        // These texts are the base that addNumView and offNumView later parse and
                        // adjust, so they must stay plain integers.
                        mTvDzView.text = "" + model.data.giveCount
                        mTvLikeView.text = "" + model.data.collectCount
                        mTvSpView.text = "" + model.data.articleCount
                    }
                }
            })
        }
    }

    /**
     * Banner auto-play starts on each onStart and is released in onDestroy.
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
     * Type 1 is likes, 2 collects and 3 comments. The counter's current text is parsed and
     * increased by one, for example "12" becomes "13". Other types do nothing, and the text must
     * hold an integer or toInt throws.
     */
    fun addNumView(type: Int) {
        when (type) {
            1 -> mTvDzView.text = (mTvDzView.text.toString().toInt() + 1).toString()
            2 -> mTvLikeView.text = (mTvLikeView.text.toString().toInt() + 1).toString()
            3 -> mTvSpView.text = (mTvSpView.text.toString().toInt() + 1).toString()
        }
    }

    /**
     * Only likes (1) and collects (2) can go down; comments are never removed here, so type 3 has
     * no branch.
     */
    private fun offNumView(type: Int) {
        when (type) {
            1 -> mTvDzView.text = (mTvDzView.text.toString().toInt() - 1).toString()
            2 -> mTvLikeView.text = (mTvLikeView.text.toString().toInt() -1).toString()
        }
    }

    /**
     * type matches the counter codes used above: 1 for a like, 2 for a collect. The request is
     * fire-and-forget and its result is ignored.
     */
    private fun setLogs(type: Int, toUserId: String) {
        if (toUserId != AppHelper.getUserId) {
            Net.get.addLogs(toUserId = toUserId, type = type)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe()
        }
    }

    /**
     * Raises the designer's chat count on the server without waiting for the result, then opens
     * the chat at once.
     */
    private fun goChat() {
        Net.get2.addChatNum(mData?.userId)
                .compose(RxSchedulers.ioToMain())
                .subscribe()
        // The chat title comes from the userName view, which holds the fetched nickname once
        // getChatNum has answered and the layout's default text before that.
        ImHelper.imChatGroup(mData!!.userId,(getViewId(R.id.userName) as TextView).text.toString())
    }
}
