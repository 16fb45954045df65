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

/**
 * The messages tab: likes and collects, comments and replies, system messages, then the chats.
 */
class MessageFragment : BaseFragment() {
    private val mClasses = listOf(MessageLikeActivity::class.java, MessageSpeakerActivity::class.java, MessageSystemActivity::class.java)

    override fun getLayoutId(): Int = R.layout.fragment_message

    override fun initView() {
        val mRecyclerView: RecyclerView = mRootView!!.findViewById(R.id.mRecyclerView)
        val mAdapter = MessageAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        mAdapter.setList(
            listOf(
                MessageModel("", "点赞和收藏", "谁赞了我的作品"),
                MessageModel("", "评论和回复", "谁评论了我"),
                MessageModel("", "系统消息", "平台通知")
            )
        )
        mAdapter.setOnItemClickListener { _, _, position ->
            if (AppHelper.isLogin()) startActivity(Intent(context, mClasses[position])) else showLoginDialog()
        }
        childFragmentManager.beginTransaction().replace(R.id.mConversation, ConversationFragment()).commitAllowingStateLoss()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun lazyLoad() {
    }
}
