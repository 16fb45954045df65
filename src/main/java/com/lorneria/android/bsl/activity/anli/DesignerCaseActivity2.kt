/*
 * Shows one design case passed in through the intent, along with its author, photos, spec labels,
 * counters and comment thread, and handles collecting, liking, commenting, sharing and chatting.
 * initView binds the views and comment adapter and wires the click handlers. initData reads the
 * case from the extra "key" and fills the page. It then starts the network calls that load the
 * like and collect state, the counters and the first comment page. Every network result is applied
 * on the main thread through RxSchedulers.ioToMain. The counter TextViews serve as both display
 * and state: addNumView and offNumView parse their text and write it back, so they must already
 * hold integers.
 */
package com.lorneria.android.bsl.activity.anli

import android.content.Intent
import android.text.Html
import android.text.TextUtils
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
import com.lorneria.android.bsl.model.LikeAnilModel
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
 * The comment list shares mDataSpeaker with mAdapter by reference, so getSpeaker changes that list
 * in place and then notifies the adapter. pager is the page number sent with each comment request,
 * and each successful comment or reply resets it to 1.
 */
class DesignerCaseActivity2 : BaseActivity() {
    private lateinit var mEditText:TextView
    private lateinit var mCommentListView: CommentListView
    private lateinit var mBanner: Banner<Any, BannerImageAdapter>
    private lateinit var mUserLogo: ImageView
    private lateinit var mIvLikeView: ImageView
    private lateinit var mIvDzView: ImageView
    private lateinit var mIvSpView: ImageView
    private lateinit var mTvLikeView: TextView
    private lateinit var mTvDzView: TextView
    private lateinit var mTvSpView: TextView
    private lateinit var mAdapter: CommentAdapter
    private var mDataSpeaker = mutableListOf<CommentModel.DataBean>()
    private lateinit var mTv1:TextView
    private lateinit var mTv2:TextView
    private lateinit var mTv3:TextView
    private lateinit var mTv4:TextView
    private lateinit var mTv5:TextView
    var mData : LikeAnilModel.DataBean.RecordsBean.ArticleBean? = null
    var pager = 1
    override fun layoutId(): Int {
       return R.layout.activity_designer_case
    }

    /**
     * Uses the lateinit views bound in initView, so initView has to run first. Otherwise the first
     * view access throws, and the outer catch shows the error state.
     */
    override fun initData() {
        try {
            // A missing extra, or one of another type, makes this cast throw. The outer catch then
            // swaps the page for the error view and hides the ll container.
            mData = intent.getSerializableExtra("key") as LikeAnilModel.DataBean.RecordsBean.ArticleBean
            try {
                // specDate is a JSON array of spec groups. For each group with a known specName,
                // the name of its checked item fills one label, and unknown groups are skipped. If
                // several items are checked, the last one wins. The "花费" group is shown under the
                // caption "预算".
                val data = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mData!!.specDate),CaseListModelExt::class.java)
                for (i in 0..data.size-1){
                    when(data[i].specName){
                        "户型" ->{
                            for (j in data[i].items){
                                if (j.check){
                                    mTv1.text = Html.fromHtml(setColor2("户型", j.specItemName, "#1296db"))
                                }
                            }
                        }
                        "面积" ->{
                            for (j in data[i].items){
                                if (j.check){
                                    mTv2.text = Html.fromHtml(setColor2("面积", j.specItemName, "#1296db"))
                                }
                            }
                        }
                        "风格" ->{
                            for (j in data[i].items){
                                if (j.check){
                                    mTv4.text = Html.fromHtml(setColor2("风格", j.specItemName, "#1296db"))
                                }
                            }
                        }
                        "花费" ->{
                            for (j in data[i].items){
                                if (j.check){
                                    mTv5.text = Html.fromHtml(setColor2("预算", j.specItemName, "#1296db"))
                                }
                            }
                        }
                    }
                }
                // The region is the second space-separated word of villageName. A value with no
                // space throws, and the inner catch only logs it, so the region label stays
                // unset while the rest of the page still loads.
                mTv3.text = Html.fromHtml(setColor2("地区", mData!!.villageName.split(" ")[1], "#1296db"))
            }catch (e:Exception){
                // A bad spec JSON or region lands here, so the labels set so far stay and
                // everything below still runs.
                Logger.d(e.message)
            }
            // Round avatar
            val imageLoader = Coil.imageLoader(mUserLogo.context)
            val request = ImageRequest.Builder(mUserLogo.context)
                .data(mData!!.avatar)
                .target(mUserLogo)
                .transformations(CircleCropTransformation())
                .build()
            imageLoader.enqueue(request)
            (getViewId(R.id.userName) as TextView).text = mData!!.nickName
            (getViewId(R.id.title) as TextView).text = mData!!.title
            (getViewId(R.id.content) as TextView).text = mData!!.content
            mBanner.setIndicator(CircleIndicator(this))
            // 30000 * 1000L is 30,000,000 ms, so the banner waits about 8.3 hours before turning a
            // page on its own.
            mBanner.setLoopTime(30000*1000L)
            // image is a comma-separated list, and each piece becomes one banner page. For
            // example, "a.jpg,b.jpg" gives two pages.
            mBanner.setAdapter(BannerImageAdapter(mData!!.image.split(",").toList()))
            // Uses invisibility rather than gone, so the chat button keeps its space in the layout
            // when the viewer is the case's own author.
            if (AppHelper.getUserId.equals(mData!!.userId)){
                getViewId<TextView>(R.id.chat).invisibility()
            }else{
                getViewId<TextView>(R.id.chat).visibility()
            }
            setViewNum()
            // Queued on the comment list's UI thread message queue, so the first page loads after
            // initData has returned.
            mCommentListView.post {
                getSpeaker(false)
            }
            mUserLogo.setOnClickListener {
                startActivity(Intent(this@DesignerCaseActivity2,DesignerInfoActivity::class.java).apply {
                    putExtra("userId","${mData!!.userId}")
                })
            }
            getViewId<TextView>(R.id.chat).setOnClickListener {
                goChat()
            }
            getViewId<ImageView>(R.id.share).setOnClickListener {
                // isFastClick drops repeated taps, so a quick double tap opens only one share
                // dialog.
                if (!isFastClick()){
                    val mShareDialog = ShareDialog(this@DesignerCaseActivity2)
                    mShareDialog.setOnClickInterface(object : ShareDialog.IOnClickInterface {
                        override fun onComplete(mIndexType: Int) {
                            // mIndexType comes from the dialog and is passed straight through to
                            // WxShareUtils. The shared link carries articleId, and the thumbnail
                            // is the first entry of the comma-separated image list.
                            val mShareUrl = "http://share.example/#/caseDetails?body=${mData?.articleId}"
                            // The share call runs on RunUtils' networkIO executor, not the main
                            // thread. If getInstance or networkIO returns null, the safe calls
                            // skip it and nothing is shared.
                            RunUtils.getInstance()?.networkIO()?.execute {
                                WxShareUtils.shareWeb(
                                    this@DesignerCaseActivity2,
                                    mShareUrl,
                                    mData?.title,
                                    mData?.content,
                                    mData?.image?.split(",")?.get(0),
                                    mIndexType
                                )
                            }
                        }
                    })
                    mShareDialog.show()
                }
            }
            // Only a success handler is passed here. When data is null or communicateNum is the
            // string "0", the goutong text is left as laid out.
            Net.get2.getChatNum(mData!!.userId).compose(RxSchedulers.ioToMain()).subscribe(
                {
                    if (it.data!=null){
                        if (!it.data.communicateNum.equals("0")){
                            (getViewId(R.id.goutong) as TextView).text = "已与${it.data!!.communicateNum}位顾客沟通过"
                        }
                    }
                }
            )
        } catch (e: Exception) {
            // Catches anything thrown while filling the page, including the cast and the
            // null-asserted fields of mData.
            showPagerStatus(getViewId(R.id.NestedScrollView)).showError()
            gone(getViewId(R.id.ll))
        }
    }

    override fun initView() {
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
        mBanner = getViewId(R.id.banner) as Banner<Any, BannerImageAdapter>
        mCommentListView = getViewId(R.id.mCommentListView) as CommentListView
        mEditText = getViewId(R.id.mEditText) as TextView
        // Passing null removes the group indicator icon, so group rows show no expand marker.
        mCommentListView.setGroupIndicator(null)
        mAdapter =
            CommentAdapter(
                this,
                mDataSpeaker
            )
        mCommentListView.setAdapter(mAdapter!!)
        initClick()
    }

    private fun initClick() {
        mEditText.setOnClickListener {
            // A top-level comment is sent with the case id, the text and the current user id. On
            // code 200 the comment counter goes up by one and page 1 is reloaded with the old list
            // cleared. Any other code shows the server message.
            val mInputTextMsgDialog = InputTextMsgDialog(this@DesignerCaseActivity2, R.style.dialog_center)
            mInputTextMsgDialog.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                override fun onTextSend(msg: String?) {
                    val mCreateAddComment = Gson().toJson(
                        mapOf(
                            "articleId" to mData!!.articleId, "replyMsg" to msg,
                            "userId" to AppHelper.getUserId
                        )
                    )
                    val body: RequestBody = RequestBody.create(
                        MediaType.parse("application/json"),
                        mCreateAddComment
                    )
                    Net.get.addComment(body).compose(RxSchedulers.ioToMain())
                        .subscribe(Consumer<CodeModel> {
                            if (it.code == 200) {
                                addNumView(3)
                                showSuccessTipDialog("评论发表成功。")
                                pager = 1
                                getSpeaker(true)
                            } else {
                                showFailTipDialog(it.message)
                            }
                        })
                }
            })
            mInputTextMsgDialog.show()
        }
        getViewId<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        mIvLikeView.setOnClickListener { setLikeStatus() }
        mIvDzView.setOnClickListener { setDzStatus() }
        // Replies are sent to a comment id and a target user, with the current user as sender.
        // Unlike a new comment, a successful reply does not change the comment counter, but it
        // still reloads page 1.
        mAdapter.setOnLikeClickListener(object : CommentAdapter.SetOnLikeClickListener{
            override fun setOnReply(
                commentId: String?,
                toUserId: String?,
                userName: String?
            ) {
                val mInputTextMsgDialog = InputTextMsgDialog(this@DesignerCaseActivity2, R.style.dialog_center)
                mInputTextMsgDialog.setHint("回复: $userName:")
                mInputTextMsgDialog.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(msg: String?) {
                        val mCreateReply = Gson().toJson(
                            mapOf(
                                "commentId" to commentId, "replyMsg" to msg,
                                "toUserId" to toUserId, "fromUserId" to AppHelper.getUserId
                            )
                        )
                        val body: RequestBody = RequestBody.create(
                            MediaType.parse("application/json"),
                            mCreateReply
                        )
                        Net.get.addReply(body).compose(RxSchedulers.ioToMain())
                            .subscribe(Consumer<CodeModel> {
                                if (it.code == 200) {
                                    showSuccessTipDialog("回复评论成功。")
                                    pager = 1
                                    getSpeaker(true)
                                } else {
                                    showFailTipDialog(it.message)
                                }
                            })
                    }
                })
                mInputTextMsgDialog.show()
            }
        })
    }
    /**
     * Toggles the collect state on the server. targetId is the case id, and type "3" is the same
     * value sent by setDzStatus and setViewNum. The response status decides the outcome: 1 means
     * collected (filled icon, counter +1, log type 2) and any other value means removed (empty
     * icon, counter -1, bus event "CHEBOX_ANLI_CHANGE"). A null data leaves everything unchanged.
     */
    private fun setLikeStatus() {
        if (mData != null) {
            val mCreateParams = Gson().toJson(mapOf("targetId" to mData!!.articleId, "type" to "3"))
            val body: RequestBody = RequestBody.create(
                MediaType.parse("application/json"),
                mCreateParams
            )
            Net.get.addLike(body).compose(RxSchedulers.ioToMain()).subscribe (Consumer<AddNumModel> {
                // This local mData shadows the field, so the field is reached through
                // this@DesignerCaseActivity2 below.
                val mData = it.data
                if (mData != null) {
                    if (mData.status != 1) {
                        showSuccessTipDialog("取消收藏")
                        mIvLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                        offNumView(2)
                        SendBus.sendBus("CHEBOX_ANLI_CHANGE", null)
                    } else {
                        showSuccessTipDialog("收藏成功")
                        mIvLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                        addNumView(2)
                        setLogs(2, this@DesignerCaseActivity2.mData!!.userId)
                    }
                }
            })
        }
    }

    /**
     * Toggles the like state with the same request body as setLikeStatus. Status 1 means liked
     * (counter +1, log type 1), and any other value means unliked (counter -1). Unliking sends no
     * bus event.
     */
    private fun setDzStatus() {
        if (mData != null) {
            val mCreateParams = Gson().toJson(mapOf("targetId" to mData!!.articleId, "type" to "3"))
            val body: RequestBody = RequestBody.create(
                MediaType.parse("application/json"),
                mCreateParams
            )
            Net.get.addDz(body).compose(RxSchedulers.ioToMain()).subscribe(Consumer<AddNumModel> {
                val mData = it.data
                if (mData != null) {
                    if (mData.status != 1) {
                        showSuccessTipDialog("取消点赞")
                        mIvDzView.setImageResource(R.drawable.icdianzan)
                        offNumView(1)
                    } else {
                        showSuccessTipDialog("点赞成功")
                        mIvDzView.setImageResource(R.drawable.icdianzan2)
                        addNumView(1)
                        setLogs(1, this@DesignerCaseActivity2.mData!!.userId)
                    }
                }
            })
        }
    }

    /**
     * Fetches comment page pager for the case. A null or empty page leaves the list as it is, even
     * when isClearData is true. So clearing only happens once a non-empty page arrives, and a
     * reload that returns nothing keeps the old comments.
     */
    fun getSpeaker(isClearData: Boolean) {
        Net.get2.getComment(page = pager, articleId = mData!!.articleId).compose(RxSchedulers.ioToMain())
            .subscribe(Consumer<CommentModel> {
                val mData = it.data
                if (mData != null && mData.isNotEmpty()) {
                    if (isClearData) {
                        mDataSpeaker.clear()
                    }
                    mDataSpeaker.addAll(mData)
                    // Expands every group, both old and newly appended, so replies show without a
                    // tap.
                    for (i in mDataSpeaker.indices) {
                        mCommentListView.expandGroup(i)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Loads the initial state. Two calls return "true" or another string for the collect and like
     * icons, and an empty or null answer leaves the icon as laid out. A third call fills the three
     * counters that addNumView and offNumView later adjust in place.
     */
    private fun setViewNum() {
        if (mData != null) {
            val mCreateParams = Gson().toJson(mapOf("targetId" to mData!!.articleId, "type" to "3"))
            val body: RequestBody = RequestBody.create(
                MediaType.parse("application/json"),
                mCreateParams
            )
            Net.get.checkLike(body).compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<CodeModel1> {
                    if (!TextUtils.isEmpty(it.data)) {
                        if (it.data == "true") {
                            mIvLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                        } else {
                            mIvLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                        }
                    }
                })
            // Reuses the request body already sent to checkLike.
            Net.get.checkDz(body).compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<CodeModel1> {
                    if (!TextUtils.isEmpty(it.data)) {
                        //返回：true表示已点赞，false表示未点赞。
                        if (it.data == "true") {
                            mIvDzView.setImageResource(R.drawable.icdianzan2)
                        } else {
                            mIvDzView.setImageResource(R.drawable.icdianzan)
                        }
                    }
                })
            Net.get2.getLikeNum(mData!!.articleId).compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<ViewNumModel> {
                    val mData = it.data
                    if (mData != null) {
                        // giveCount feeds the like counter, collectCount the collect counter and
                        // articleCount the comment counter, matching types 1, 2 and 3 of
                        // addNumView.
                        mTvDzView.text = "" + mData.giveCount
                        mTvLikeView.text = "" + mData.collectCount
                        mTvSpView.text = "" + mData.articleCount
                    }
                })
        }
    }

    override fun onStart() {
        super.onStart()
        mBanner?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBanner?.destroy()
    }

    /**
     * type  1 点赞 2喜欢 3评论
     */
    fun addNumView(type: Int) {
        // Reads the counter's current text as an Int and writes back one more, so "12" becomes
        // "13". Text that is not an integer throws NumberFormatException, and a type other than 1,
        // 2 or 3 does nothing.
        when (type) {
            1 -> mTvDzView.text = "" + (mTvDzView.text.toString().toInt() + 1)
            2 -> mTvLikeView.text = "" + (mTvLikeView.text.toString().toInt() + 1)
            3 -> mTvSpView.text = "" + (mTvSpView.text.toString().toInt() + 1)
        }
    }

    /**
     * type  1 点赞 2喜欢 3评论
     */
    private fun offNumView(type: Int) {
        // Handles only types 1 and 2, because comments are never removed here. There is no lower
        // bound, so a counter showing "0" becomes "-1".
        when (type) {
            1 -> mTvDzView.text = "" + (mTvDzView.text.toString().toInt() - 1)
            2 -> mTvLikeView.text = "" + (mTvLikeView.text.toString().toInt() - 1)
        }
    }

    /**
     * Skipped when the case's author is the current user. Otherwise the request is sent without
     * handling its result.
     */
    private fun setLogs(mIntType: Int, mToUserId: String) {
        if (mToUserId!=AppHelper.getUserId) {
            Net.get.addLogs(toUserId = mToUserId, type = mIntType)
                .compose(RxSchedulers.ioToMain()).subscribe()
        }
    }

    /**
     * The chat count call and the IM chat do not depend on each other. The chat opens with the
     * author's userId and the nickname currently shown in userName.
     */
    private fun goChat(){
        Net.get2.addChatNum(mData?.userId).compose(RxSchedulers.ioToMain()).subscribe()
        ImHelper.imChatGroup(
            mData!!.userId,
            (getViewId(R.id.userName) as TextView).text.toString()
        )
    }

}
