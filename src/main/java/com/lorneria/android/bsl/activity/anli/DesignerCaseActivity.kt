/*
 * Shows one design case passed in through the intent: its spec tags, image banner, author profile
 * and a paged, expandable comment list. It also lets a logged-in user collect, like, comment,
 * reply, share and start a chat with the author. initData reads the lateinit views, so initView
 * must already have bound them and created the comment adapter. Each network action builds a JSON
 * body keyed by the case's articleId, sends it through Net and handles the result on the main
 * thread via RxSchedulers.ioToMain. The counter TextViews also serve as state: addNumView and
 * offNumView parse their current text and step it after a successful action.
 */
package com.lorneria.android.bsl.activity.anli

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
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
import com.lorneria.android.bsl.model.CommentModel
import com.lorneria.android.bsl.model.CommonListModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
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

import okhttp3.MediaType
import okhttp3.RequestBody

class DesignerCaseActivity : BaseActivity() {
    /**
     * The case being shown, read from the "key" extra in initData. Most handlers dereference it
     * with !!, so they rely on initData having set it.
     */
    var mData: CommonListModel.DataBean.ListBean? = null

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

    /**
     * Page number sent to getComment. It is reset to 1 before each reload that follows a new
     * comment or reply.
     */
    var pager = 1
    /**
     * Backing list shared with mAdapter. getSpeaker changes it in place and then notifies the
     * adapter, so it must stay the same instance the adapter was built with.
     */
    private var mDataSpeaker: MutableList<CommentModel.DataBean> = ArrayList()
    private lateinit var mAdapter: CommentAdapter

    override fun layoutId(): Int = R.layout.activity_designer_case

    override fun initData() {
        try {
            // The cast throws if the extra is missing or of another type. The catch below then
            // shows the error page instead of the case.
            mData = intent.getSerializableExtra("key") as CommonListModel.DataBean.ListBean
            mData?.apply {
                // Each spec entry is matched by substring, and its value is the text after the
                // first '@'. For example, "花费@10万" fills mTv5 with the label 预算 and the value
                // "10万". Entries that match none of the four keys are ignored.
                for (s in this.specItem) {
                    if (s.contains("户型")) {
                        mTv1.text = Html.fromHtml(setColor2("户型", getStyleString(s)!!, "#1296db")!!)
                    }
                    if (s.contains("面积")) {
                        mTv2.text = Html.fromHtml(setColor2("面积", getStyleString(s)!!, "#1296db")!!)

                    }
                    if (s.contains("花费")) {
                        mTv5.text = Html.fromHtml(setColor2("预算", getStyleString(s)!!, "#1296db")!!)

                    }
                    if (s.contains("风格")) {
                        mTv4.text = Html.fromHtml(setColor2("风格", getStyleString(s)!!, "#1296db")!!)

                    }
                }
                // Only the second space-separated token of villageName is shown; with no space it
                // is left blank.
                mTv3.text = Html.fromHtml(setColor2("地区", this.villageName.split(" ").getOrElse(1) { "" }, "#1296db")!!)
                getViewId<TextView>(R.id.title)!!.text = this.title
                getViewId<TextView>(R.id.content)!!.text = this.content
                mBanner.setIndicator(CircleIndicator(this@DesignerCaseActivity));
                mBanner.setLoopTime(30000000L);
                val image=this@DesignerCaseActivity.mData!!.image
                // image is a comma-separated list, and each element becomes one banner page.
                val list= image.split(",")
                val mBannerAdapter=BannerImageAdapter(list)
                mBanner.setAdapter(mBannerAdapter)
                // When the viewer is the author, the chat button is made invisible rather than
                // gone, so it keeps its space in the layout.
                if (AppHelper.getUserId==this@DesignerCaseActivity.mData!!.userId){
                    invisibility(getViewId(R.id.chat))
                }else{
                    visibility(getViewId(R.id.chat))
                }
            }
            // Collect and like state and the three counters are loaded here only for a logged-in
            // user.
            if (AppHelper.isLogin()) {
                this.setViewNum()
            }
            // The first comment page is queued on the list view's message queue rather than loaded
            // directly. It therefore runs after the current setup pass, and it appends rather than
            // clears.
            mCommentListView.post(Runnable {
                this.getSpeaker(false)
            })
            mUserLogo.setOnClickListener {
                val mIntent = Intent(this@DesignerCaseActivity, DesignerInfoActivity::class.java)
                mIntent.putExtra("userId", mData!!.userId.toString() + "")
                this@DesignerCaseActivity.startActivity(mIntent)
                AppHelper.setUmOnclick(32)
            }
            //联系按钮
            getViewId<TextView>(R.id.chat)!!.apply {
                this.setOnClickListener {
                    AppHelper.setUmOnclick(31)
                    if (AppHelper.isLogin()) {
                        goChat()
                    } else {
                        showLoginDialog()
                    }
                }
            }
            // Fills in the author's circular avatar, nickname and the "communicated with N
            // customers" line. That line is left unchanged when the count string is "0".
            Net.get2.getChatNum(this.mData!!.userId).compose(RxSchedulers.ioToMain())
                .subscribe {
                    if (it.data != null) {
                        mUserLogo.load(it.data!!.avatar) {
                            transformations(CircleCropTransformation())
                        }
                        getViewId<TextView>(R.id.userName)!!.text = it.data!!.nickname
                        if (it.data!!.communicateNum != "0") {
                            getViewId<TextView>(R.id.goutong)!!.text =
                                "已与" + it.data!!.communicateNum + "位顾客沟通过"
                        }
                    }

                }
        } catch (e: Exception) {
            // Any exception during setup, such as a missing extra or a failed !!, replaces the
            // scroll content with the error state and hides the ll view.
            this.showPagerStatus(getViewId<View>(R.id.NestedScrollView)).showError()
            gone(getViewId(R.id.ll))
        }

    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()
        mTv1 = getViewId(R.id.tv1)!!
        mTv2 = getViewId(R.id.tv2)!!
        mTv3 = getViewId(R.id.tv3)!!
        mTv4 = getViewId(R.id.tv4)!!
        mTv5 = getViewId(R.id.tv5)!!
        mIvLikeView = getViewId(R.id.ivLike)!!
        mTvLikeView = getViewId(R.id.tvLike)!!
        mIvDzView = getViewId(R.id.ivDz)!!
        mTvDzView = getViewId(R.id.tvDz)!!
        mIvSpView = getViewId(R.id.ivSp)!!
        mTvSpView = getViewId(R.id.tvSp)!!
        mUserLogo = getViewId(R.id.userlogo)!!
        mBanner=getViewId(R.id.banner)!!

        mCommentListView = getViewId(R.id.mCommentListView)!!
        mEditText = getViewId(R.id.mEditText)!!

        mCommentListView.setGroupIndicator(null)
        mAdapter = CommentAdapter(this, mDataSpeaker)
        mCommentListView.setAdapter(mAdapter)

        // initClick registers the reply listener on mAdapter, so it has to run after the adapter
        // is created above.
        initClick()
    }

    private fun initClick() {
        mEditText.setOnClickListener {
            // Posts a new top-level comment with articleId, replyMsg and userId. On code 200, the
            // comment counter (type 3) is incremented and page 1 is reloaded with clearing, so the
            // list starts again from the newest page.
            val mDialogInput = InputTextMsgDialog(this, R.style.dialog_center)
            mDialogInput.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                override fun onTextSend(msg: String) {
                    val map: MutableMap<String, Any?> = LinkedHashMap()
                    map["articleId"] = mData!!.articleId
                    map["replyMsg"] = msg
                    map["userId"] = AppHelper.getUserId

                    val body = RequestBody.create(
                        MediaType.parse("application/json"),
                        Gson().toJson(map)
                    )
                    Net.get.addComment(body).compose(RxSchedulers.ioToMain()).subscribe {
                        if (it?.code == 200) {
                            addNumView(3)
                            showSuccessTipDialog("评论发表成功。")
                            pager = 1
                            getSpeaker(true)
                        } else {
                            showFailTipDialog(it?.message!!)
                        }
                    }
                }

            })

            mDialogInput.show()
        }
        getViewId<ImageView>(R.id.back)!!.setOnClickListener { this@DesignerCaseActivity.finish() }
        getViewId<ImageView>(R.id.share)!!.setOnClickListener {
            AppHelper.setUmOnclick(30)
            // isFastClick guards against opening several share dialogs from repeated taps.
            if (!isFastClick()) {
                val dialog=ShareDialog(this)
                dialog.setOnClickInterface(object : ShareDialog.IOnClickInterface {
                    override fun onComplete(mIndexType: Int) {
                        val shareUrl ="http://share.example/#/caseDetails?body=${mData?.articleId}"
                        // shareWeb runs on RunUtils' networkIO executor, off the main thread. The
                        // first element of the comma-separated image list is passed as its image
                        // argument.
                        RunUtils.instance?.networkIO()?.execute {
                            WxShareUtils.shareWeb(
                                this@DesignerCaseActivity,
                                shareUrl,
                                mData?.title,
                                mData?.content,
                                mData?.image?.split(",")?.get(0),
                                mIndexType
                            )
                        }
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
        //评论回复
        mAdapter.setOnLikeClickListener(object : CommentAdapter.SetOnLikeClickListener {
            // A reply targets an existing comment with commentId, toUserId and fromUserId. Unlike
            // a top-level comment, it does not change the comment counter. It does reload page 1
            // with clearing.
            override fun setOnReply(commentId: String, toUserId: String, replyName: String) {
                val mDialogInput = InputTextMsgDialog(this@DesignerCaseActivity, R.style.dialog_center)
                mDialogInput.setHint("回复: $replyName:")
                mDialogInput.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(msg: String) {
                        val map: MutableMap<String, Any?> = LinkedHashMap()
                        map["commentId"] = commentId
                        map["replyMsg"] = msg
                        map["toUserId"] = toUserId
                        map["fromUserId"] = AppHelper.getUserId

                        val body = RequestBody.create(
                            MediaType.parse("application/json"),
                            Gson().toJson(map)
                        )
                        Net.get.addReply(body).compose(RxSchedulers.ioToMain()).subscribe {
                            if (it?.code == 200) {
                                showSuccessTipDialog("回复评论成功。")
                                pager = 1
                                getSpeaker(true)
                            } else {
                                showFailTipDialog(it?.message!!)
                            }
                        }
                    }
                })

                mDialogInput.show()

            }


        })
    }

    /**
     * Toggles the collect state. The server returns the new state: status 1 means now collected,
     * and any other value means removed. The icon and the collect counter (type 2) are updated
     * locally rather than refetched. Only a new collect is logged to the author through setLogs.
     */
    private fun setLikeStatus() {
        AppHelper.setUmOnclick(34)
        if (mData != null) {
            val map: MutableMap<String, Any?> = LinkedHashMap()
            map["targetId"] = mData!!.articleId
            map["type"] = "3"

            val body = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(map)
            )
            Net.get.addLike(body).compose(RxSchedulers.ioToMain()).subscribe {
                if (it.data != null) {
                    if (it.data?.status != 1) {
                        showSuccessTipDialog("取消收藏")
                        mIvLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                        offNumView(2)
                    } else {
                        showSuccessTipDialog("收藏成功")
                        mIvLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                        addNumView(2)
                        setLogs(2, mData!!.userId)
                    }

                }
            }
        }
    }

    /**
     * The same toggle flow as setLikeStatus, but for likes through addDz, using the like counter
     * (type 1) and log type 1. Nothing happens if data is null.
     */
    private fun setDzStatus() {
        AppHelper.setUmOnclick(33)
        if (mData != null) {
            val map: MutableMap<String, Any?> = LinkedHashMap()
            map["targetId"] = mData!!.articleId
            map["type"] = "3"

            val body = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(map)
            )
            Net.get.addDz(body).compose(RxSchedulers.ioToMain()).subscribe {
                if (it.data != null) {
                    if (it.data?.status != 1) {
                        showSuccessTipDialog("取消点赞")
                        mIvDzView.setImageResource(R.drawable.icdianzan)
                        offNumView(1)
                    } else {
                        showSuccessTipDialog("点赞成功")
                        mIvDzView.setImageResource(R.drawable.icdianzan2)
                        addNumView(1)
                        setLogs(1, mData!!.userId)
                    }

                }
            }
        }
    }

    /**
     * Fetches comment page pager for this case. A null or empty page leaves the list untouched, so
     * even with isClearData true the old comments stay when the server returns none. After adding,
     * every group is expanded so replies show without a tap. The adapter is notified last.
     */
    fun getSpeaker(isClearData: Boolean) {
        Net.get2.getComment(page = pager, articleId = mData!!.articleId)
            .compose(RxSchedulers.ioToMain())
            .subscribe {
                if (it.data != null) {
                    if (it.data!!.isNotEmpty()) {
                        if (isClearData) {
                            mDataSpeaker.clear()
                        }
                        mDataSpeaker.addAll(it.data!!)
                        val size: Int = mDataSpeaker.size
                        for (i in 0 until size) {
                            mCommentListView.expandGroup(i)
                        }
                        mAdapter.notifyDataSetChanged()
                    }

                }

            }
    }

    /**
     * Sends three independent requests, and two of them share the same RequestBody. checkLike and
     * checkDz answer with a string: "true" sets the active icon, any other non-empty value sets
     * the inactive one, and an empty value leaves the icon as it is.
     */
    private fun setViewNum() {
        if (mData != null) {
            val map: MutableMap<String, Any?> = LinkedHashMap()
            map["targetId"] = mData!!.articleId
            map["type"] = "3"

            val body = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(map)
            )

            Net.get.checkLike(body).compose(RxSchedulers.ioToMain()).subscribe {
                if (!TextUtils.isEmpty(it.data)) {
                    if (it.data == "true") {
                        mIvLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                    } else {
                        mIvLikeView.setImageResource(R.drawable.ic_icon_collection_no)

                    }
                }

            }

            Net.get.checkDz(body).compose(RxSchedulers.ioToMain()).subscribe {
                if (!TextUtils.isEmpty(it.data)) {
                    if (it.data == "true") {
                        mIvDzView.setImageResource(R.drawable.icdianzan2)
                    } else {
                        mIvDzView.setImageResource(R.drawable.icdianzan)
                    }
                }

            }

            Net.get2.getLikeNum(mData!!.articleId).compose(RxSchedulers.ioToMain())
                .subscribe {
                    if (it.data != null) {
                        // giveCount feeds the like counter, collectCount the collect counter and
                        // articleCount the comment counter. addNumView and offNumView later step
                        // these texts.
                        mTvDzView.text = "${it.data?.giveCount}"
                        mTvLikeView.text = "${it.data?.collectCount}"
                        mTvSpView.text = "${it.data?.articleCount}"
                    }

                }
        }
    }

    /**
     * 开始轮播
     */
    override fun onStart() {
        super.onStart()
        // The banner is started on every onStart and released in onDestroy.
        mBanner.start()
    }
    override fun onDestroy() {
        super.onDestroy()
        mBanner.destroy()
    }
    /**
     * Type 1 is likes, 2 is collects and 3 is comments; other values do nothing. The counter is
     * derived from the displayed text, so "12" becomes "13". The text must parse as an Int, or
     * toInt throws.
     */
    fun addNumView(type: Int) {
        when (type) {
            1 -> mTvDzView.text = (mTvDzView.text.toString().toInt() + 1).toString()
            2 -> mTvLikeView.text = (mTvLikeView.text.toString().toInt() + 1).toString()
            3 -> mTvSpView.text = (mTvSpView.text.toString().toInt() + 1).toString()
        }

    }

    /**
     * Only likes (1) and collects (2) can be decremented; any other type is ignored. For example,
     * "5" becomes "4". Nothing stops the value from going below zero.
     */
    private fun offNumView(type: Int) {
        when (type) {
            1 -> mTvDzView.text = (mTvDzView.text.toString().toInt() - 1).toString()
            2 -> mTvLikeView.text = (mTvLikeView.text.toString().toInt() - 1).toString()
        }
    }
    /**
     * Skips logging when the target is the current user, so acting on one's own case logs nothing.
     * The result of addLogs is ignored.
     */
    fun setLogs(mIntType: Int, mToUserId: String) {
        if (mToUserId != AppHelper.getUserId)
            Net.get.addLogs(toUserId = mToUserId, type = mIntType).compose(RxSchedulers.ioToMain()).subscribe()
    }
    /**
     * Returns everything after the first '@'; for example, "面积@120㎡" gives "120㎡". With no '@',
     * indexOf returns -1 and the whole string comes back.
     */
    private fun getStyleString(mStr: String): String? {
        return mStr!!.substring(mStr!!.indexOf("@") + 1, mStr!!.length)
    }
    /**
     * Reports the chat to addChatNum without waiting for the result, then opens the chat with the
     * author. The chat is titled with whatever the userName view shows, which is the nickname once
     * getChatNum has returned.
     */
    private fun goChat() {
        Net.get2.addChatNum(this.mData?.userId).compose(RxSchedulers.ioToMain()).subscribe()
        ImHelper.imChatGroup(this.mData!!.userId, getViewId<TextView>(R.id.userName)!!.text.toString())
    }
}
