/*
 * Shows four fixed message rows above the chat list. Each row opens its own screen and shows an
 * unread count when it has one. mClasses, mDecs, mIcons and the names in initView are indexed
 * together by row position. Counts are fetched on resume and whenever the tab is shown again, and
 * only while the user is logged in.
 */
package com.lorneria.android.bsl.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.message.MessageLikeActivity
import com.lorneria.android.bsl.activity.message.MessageSpeakerActivity
import com.lorneria.android.bsl.activity.message.MessageSystemActivity
import com.lorneria.android.bsl.adapter.MessageAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.MessageModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers

/**
 * The messages tab: likes and collects, comments, replies ("hh"), system messages, each with its
 * unread count, then the chats.
 */
class MessageFragment : BaseFragment() {
    /**
     * Rows 1 and 2 open the same screen; row 2 adds the extra "hh" so the two can be told apart.
     */
    private val mClasses = listOf(MessageLikeActivity::class.java, MessageSpeakerActivity::class.java, MessageSpeakerActivity::class.java, MessageSystemActivity::class.java)
    /**
     * Default descriptions, shown again when a row's count drops to zero.
     */
    private val mDecs = listOf("谁赞了我的作品", "谁评论了我", "谁回复了我", "平台通知")
    private val mIcons = listOf(R.drawable.icon_msg_like, R.drawable.icon_msg_comment, R.drawable.icon_msg_reply, R.drawable.icon_msg_system)
    private val mAdapter = MessageAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_message

    override fun initView() {
        val mRecyclerView: RecyclerView = mRootView!!.findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        // Each icon becomes an android.resource URI built from the package name and the drawable
        // id.
        mAdapter.setList(listOf("点赞和收藏", "评论", "回复", "系统消息").mapIndexed { i, name -> MessageModel("android.resource://${requireContext().packageName}/${mIcons[i]}", name, mDecs[i]) })
        // Opening a row needs a login; without one, the one-key login starts instead.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (AppHelper.isLogin()) {
                startActivity(Intent(context, mClasses[position]).apply { if (position == 2) putExtra("hh", "hh") })
            } else {
                showLoginDialog()
            }
        }
        // commitAllowingStateLoss lets the transaction go ahead even if it runs after the state
        // has been saved.
        childFragmentManager.beginTransaction().replace(R.id.mConversation, ConversationFragment()).commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        getCounts()
    }

    /**
     * MainActivity hides and shows its tabs rather than recreating them, so onResume alone would
     * miss a return to this tab.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) getCounts()
    }

    private fun getCounts() {
        if (!AppHelper.isLogin()) return
        // Two requests: the first fills rows 0 to 2 and the second fills row 3. Errors are
        // ignored, so the rows keep their old text.
        Net.get.getXiCount().compose(RxSchedulers.ioToMain()).subscribe({
            it.data?.let { data ->
                setCount(0, data.dianzan)
                setCount(1, data.pinglun)
                setCount(2, data.huifu)
            }
        }, {})
        Net.get.getXiCount1().compose(RxSchedulers.ioToMain()).subscribe({
            // The system count arrives as a string; null or non-numeric text counts as 0. For
            // example, "3" shows "3条未读" and "abc" shows the default text.
            setCount(3, it.data?.toIntOrNull() ?: 0)
        }, {})
    }

    private fun setCount(position: Int, count: Int) {
        // A count of 0 or less restores the row's default description; a count of 5 shows "5条未读".
        mAdapter.data[position].dec = if (count > 0) "${count}条未读" else mDecs[position]
        mAdapter.notifyItemChanged(position)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun lazyLoad() {
    }
}
