/*
 * Shows a bottom sheet that lists GetYhjModel.DataBean entries and reports the user's pick through
 * IOnClickInterface.onChoose. Callers fill the list with setData, which also builds the
 * RecyclerView and adapter, and register a listener with setOnClickInterface. The noUse row
 * reports an amount of zero with a null id. Either choice dismisses the dialog, whether or not a
 * listener is set.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.GetYujAdapter
import com.lorneria.android.bsl.base.BaseDialog
import com.lorneria.android.bsl.model.GetYhjModel
import com.lorneria.android.bsl.tool.dp2px
import java.math.BigDecimal

class GetYhjDialog (var mConte: Context) : BaseDialog(mConte) {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: GetYujAdapter
    override fun getLayoutId(): Int = R.layout.dialog_yhj
    override fun bindView() {

    }

    override fun bindListener() {
        findViewById<LinearLayout>(R.id.noUse).setOnClickListener {
            if (mOnClickInterface!=null){
                mOnClickInterface?.onChoose(BigDecimal(0),null)
            }
            dismiss()
        }
    }

     /**
      * Each call looks up the list view and creates a fresh adapter, so calling it again replaces
      * the previous list and click handler. It returns this so calls can be chained.
      */
     fun setData(mData:MutableList<GetYhjModel.DataBean>):GetYhjDialog{
        mRecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mConte)
        mAdapter = GetYujAdapter()
        mRecyclerView.adapter = mAdapter
        // Only taps on the child view R.id.use reach the listener below. Tapping elsewhere in a
        // row does nothing.
        mAdapter.addChildClickViewIds(R.id.use)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.use->{
                    if (mOnClickInterface!=null){
                        // The amount comes from the tapped row's money wrapped in a BigDecimal and
                        // is paired with that row's couponGiveId.
                        mOnClickInterface?.onChoose(BigDecimal(mAdapter.data[position].money),mAdapter.data[position].couponGiveId)
                    }
                    dismiss()
                }
            }
        }
         mAdapter.setList(mData)
         return this
    }

    interface IOnClickInterface{
        fun onChoose(money: BigDecimal,mId:String?)
    }

    override fun intiAttrs(params: WindowManager.LayoutParams, window: Window, isTransparent: Boolean) {
        super.intiAttrs(params, window, isTransparent)
        // Sets a fixed height of 600dp, converted to pixels, with the window anchored to the
        // bottom of the screen.
        params.height = 600f.dp2px()
        params.gravity = Gravity.BOTTOM
    }

    override fun getBackDrawable(): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        return drawable
    }
    private var mOnClickInterface:IOnClickInterface? = null
    fun setOnClickInterface(mOnClickInterface:IOnClickInterface?){
        this.mOnClickInterface = mOnClickInterface
    }
}
