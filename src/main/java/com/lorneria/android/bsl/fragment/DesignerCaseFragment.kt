/*
 * Shows a designer's works in a two-column grid whose data arrives as an event-bus message, since
 * lazyLoad does nothing. initView builds the RecyclerView and its adapter. showIndexFragment fills
 * the adapter when a SendBusManger of type "A" carries a payload. Tapping a tile opens
 * DesignerCaseActivity7 with that item's articleId under the "key" extra.
 */
package com.lorneria.android.bsl.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.anli.DesignerCaseActivity7
import com.lorneria.android.bsl.adapter.DesignerCaseAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.model.DesignerpAGERModel
import com.lorneria.android.bsl.tool.BindEventBus
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设计师-作品
 */
@BindEventBus
class DesignerCaseFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.activity_order1
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: DesignerCaseAdapter
    override fun initView() {
        // The !! throws if mRootView has not been set before initView runs.
        mRecyclerView = mRootView!!.findViewById(R.id.RecyclerView)
        mAdapter = DesignerCaseAdapter()
        mRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        mRecyclerView.adapter = mAdapter
        // position indexes the adapter's current data, which is the list last set by
        // showIndexFragment.
        mAdapter.setOnItemClickListener(OnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            var bean = mAdapter.data[position]
            var intent = Intent(context, DesignerCaseActivity7::class.java)
            var key = bean.articleId
            intent.putExtra("key", key)
            startActivity(intent)
        })
    }

    override fun lazyLoad() {
    }

    /**
     * Runs on the main thread, so the adapter can be updated directly. Events of any other type,
     * or with a null payload, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showIndexFragment(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "A") {
            if (mSendBusManger.t != null) {
                // The cast throws if an "A" event carries anything other than
                // DesignerpAGERModel.DataBean.
                var bean = mSendBusManger.t as DesignerpAGERModel.DataBean
                mAdapter.setList(bean.articles)
                // setList replaces the previous items, and the empty layout appears when the
                // articles list holds none.
                mAdapter.setEmptyView(R.layout.pager_view_empty)
            }
        }
    }

    override fun initImmersionBar() { }
}
