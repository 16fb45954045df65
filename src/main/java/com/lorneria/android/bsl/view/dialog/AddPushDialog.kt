/*
 * Bottom-anchored dialog that loads shopping-cart records from the network, lets the user tick
 * rows and posts the ticked rows as JSON on the bus under "ADD_SHOP". bindView finds the views,
 * attaches the adapter and then starts the request, so the adapter exists before any result
 * arrives; bindListener wires the row toggle, the confirm button and the close button. Selection
 * lives in each record's isSelected flag, and mDataList is rebuilt from those flags on every
 * confirm.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.ShopCarAddAdapter
import com.lorneria.android.bsl.base.BaseDialog
import com.lorneria.android.bsl.model.ShopCarModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.SendBus
import io.reactivex.functions.Consumer

class AddPushDialog(var mContext: Context) : BaseDialog(mContext) {
    override fun getLayoutId(): Int = R.layout.dialog_app_push

    private lateinit var mRecyclerView: RecyclerView

    //适配器
    private lateinit var mAdapter: ShopCarAddAdapter

    private lateinit var mOkShop: TextView


    override fun bindView() {
        //初始化recyclerView
        mRecyclerView = findViewById(R.id.mRecyclerView)
        mOkShop = findViewById(R.id.mOkShop)

        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mAdapter = ShopCarAddAdapter()
        mRecyclerView.adapter = mAdapter

        // Shown until records arrive, and kept when loading fails, so the list never appears
        // blank.
        mAdapter.setEmptyView(R.layout.pager_view_empty)
        initData()
    }


    private fun initData() {
        // The result is delivered on the main thread via ioToMain; if reading the records throws,
        // or the request errors, only the empty view is set and the list is left as it was.
        Net.get.getShopCart1().compose(RxSchedulers.ioToMain()).subscribe(Consumer { model: ShopCarModel ->
            mAdapter.setList(model!!.data.records)

            try {
                mAdapter.setList(model.data.records)
            } catch (e: Exception) {
                mAdapter.setEmptyView(R.layout.pager_view_empty)
            }
        }, Consumer<Throwable> { e: Throwable -> mAdapter.setEmptyView(R.layout.pager_view_empty) })
    }



    override fun bindListener() {

        // The child id must be registered, or the child click listener below never fires for it.
        mAdapter.addChildClickViewIds(R.id.check_one)
        mAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            if (view.id == R.id.check_one) {
                // Flips the flag: 0 becomes 1, and any other value (1, or even 2) becomes 0.
                if (mAdapter.data[i].isSelected == 0) {
                    mAdapter.data[i].isSelected = 1
                } else {
                    mAdapter.data[i].isSelected = 0
                }
                mAdapter.notifyDataSetChanged()
            }
        }


        mOkShop.setOnClickListener { view ->
            mDataList.clear()
            for (mAboutUsBean in mAdapter.data) {
                if (mAboutUsBean.isSelected == 1) {
                    mDataList.add(mAboutUsBean)
                }
            }
            // With nothing ticked the dialog stays open and only a toast is shown.
            if (mDataList.isEmpty()) {
                ToastUtils.show("请选择求购商品~")
                return@setOnClickListener
            }
            // Two ticked records, for example, are sent as a JSON array of two objects.
            SendBus.sendBus("ADD_SHOP", Gson().toJson(mDataList))
            dismiss()
        }



        findViewById<TextView>(R.id.dismis).setOnClickListener { view ->
            dismiss()
        }

    }

    /**
     * Filled only by the confirm handler, from the adapter's flags.
     */
    private var mDataList = mutableListOf<ShopCarModel.DataBean.RecordsBean>()
    override fun intiAttrs(params: WindowManager.LayoutParams, window: Window, isTransparent: Boolean) {
        super.intiAttrs(params, window, isTransparent)
        // Base attributes are applied first; only the gravity is overridden to pin the window to
        // the bottom.
        params.gravity = Gravity.BOTTOM
    }

    /**
     * Gives the window a fully transparent background drawable.
     */
    override fun getBackDrawable(): Drawable? {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(Color.TRANSPARENT)
        return gradientDrawable
    }

}
