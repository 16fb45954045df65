/*
 * Shows a two-column grid of dealer products that is filled only by EventBus events, not by its
 * own loading. On the main thread, an event of type "B" with a non-null payload is cast to
 * DesignerpAGERModel.DataBean, and its dealerProducts replace the grid's contents. Tapping an item
 * opens DealersShopDetailsActivity3, passing that item under "key".
 */
package com.lorneria.android.bsl.fragment

import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.jxs.DealersShopDetailsActivity3
import com.lorneria.android.bsl.adapter.DesignerShopAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.model.DesignerpAGERModel
import com.lorneria.android.bsl.tool.BindEventBus
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import java.io.Serializable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class DesignerShopFragment : BaseFragment() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: DesignerShopAdapter
    override fun initView() {
        mRecyclerView = mRootView!!.findViewById(R.id.RecyclerView)
        mAdapter = DesignerShopAdapter()
        mRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(context, DealersShopDetailsActivity3::class.java)
            // The cast requires each adapter item to be Serializable to go into the intent.
            intent.putExtra("key", mAdapter.data[position] as Serializable)
            startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showIndexFragment(mSendBusManger: SendBusManger) {
        // Events of other types, or with a null payload, leave the grid unchanged.
        if (mSendBusManger.type == "B") {
            if (mSendBusManger.t != null) {
                val bean = mSendBusManger.t as DesignerpAGERModel.DataBean
                mAdapter.setList(bean.dealerProducts)
                mAdapter.setEmptyView(R.layout.pager_view_empty)
            }
        }
    }

    override fun initImmersionBar() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order1
    }

    /**
     * Empty: the grid stays empty until a matching event arrives.
     */
    override fun lazyLoad() {

    }
}
