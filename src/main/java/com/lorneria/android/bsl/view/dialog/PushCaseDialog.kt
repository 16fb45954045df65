/*
 * Shows a bottom sheet that lets the user pick one option from a category of case specifications
 * loaded from the network. bindView starts the getUpCase request and stores the returned groups in
 * mData. setType picks which group is shown by matching its specName and sets the title. The
 * chosen item's specItemName, the current type and all loaded groups go to
 * IOnClickInterface.onChoose. setType may run before the response arrives: it stores the type
 * first, and the response handler re-runs setType with it so the list fills.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.PushCaseAdapter
import com.lorneria.android.bsl.base.BaseDialog
import com.lorneria.android.bsl.model.CaseNetModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.Logger
import io.reactivex.functions.Consumer

class PushCaseDialog(val mContext:Context) : BaseDialog(mContext) {
    private lateinit var  mRecyclerView:RecyclerView
    private lateinit var  mTitle:TextView
    private lateinit var  mPushCaseAdapter:PushCaseAdapter
    private lateinit var  mData:List<CaseNetModel.DataBean>
    /**
     * The value 5 matches no branch in setType, so the list stays empty and the title unchanged
     * until a caller picks a category from 0 to 4.
     */
    private var type = 5
    override fun getLayoutId(): Int  =R.layout.dialog_push_city

    override fun bindView() {
        mTitle= findViewById(R.id.title)
        mRecyclerView = findViewById(R.id.rv1)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mPushCaseAdapter = PushCaseAdapter()
        // ioToMain delivers the response on the main thread, so setType can update the views
        // directly. It re-applies whichever type was last requested.
        Net.get2.getUpCase().compose(RxSchedulers.ioToMain()).subscribe(object : Consumer<CaseNetModel> {
            override fun accept(t: CaseNetModel) {
                mData = t.data
                setType(type)
            }
        })
        mRecyclerView.adapter = mPushCaseAdapter
        mPushCaseAdapter.setOnItemClickListener { _, _, position ->
            for (i in 0 until mPushCaseAdapter.data.size){
                mPushCaseAdapter.data[i].isCheck = i == position
            }
            mPushCaseAdapter.notifyDataSetChanged()
            // The callback and the dismiss both run only when a listener is set. Without one, the
            // dialog stays open and shows the new selection.
            if (mOnClickInterface!=null){
                mOnClickInterface?.onChoose(mPushCaseAdapter.data[position].specItemName,type,mData)
                dismiss()
            }
        }
    }

    override fun bindListener() {

    }
    fun setType(mType:Int){
        try {
            // The type is stored before anything that can throw, so the response handler can
            // re-apply it later.
            type = mType
            when(mType){
                0->{
                    mTitle.text ="请选择户型"
                    // Before the response arrives, mData is uninitialized and reading it throws.
                    // The catch below logs this, leaving the title set and the list empty until
                    // the data arrives. If several groups share the name, the last one wins,
                    // because each setList replaces the list.
                    for (bean in mData) {
                        if (bean.specName == "户型")
                            mPushCaseAdapter.setList(bean.items)
                    }
                }
                1 ->{
                    mTitle.text ="请选择面积"
                    for (bean in mData) {
                        if (bean.specName == "面积")
                            mPushCaseAdapter.setList(bean.items)
                    }
                }
                2 ->{
                    mTitle.text ="请选择预算"
                    for (bean in mData) {
                       if (bean.specName == "花费")
                            mPushCaseAdapter.setList(bean.items)
                    }
                }
                3 ->{
                    mTitle.text ="请选择风格"
                    for (bean in mData) {
                        if (bean.specName == "风格")
                            mPushCaseAdapter.setList(bean.items)
                    }
                }
                4 ->{
                    mTitle.text ="请选择装修进度"
                    for (bean in mData) {
                        if (bean.specName == "家装阶段")
                            mPushCaseAdapter.setList(bean.items)
                    }
                }
            }
        }catch (e: Exception) {
            // This also catches a call made before bindView, when mTitle is not yet assigned. The
            // type has already been stored by then.
            Logger.d(e.message)
        }

    }

    override fun getBackDrawable(): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        return drawable
    }

    override fun intiAttrs(params: WindowManager.LayoutParams, window: Window, isTransparent: Boolean) {
        super.intiAttrs(params, window, isTransparent)
        params.gravity = Gravity.BOTTOM
    }

    interface IOnClickInterface{
        fun onChoose(name:String,type:Int,mData:List<CaseNetModel.DataBean>)
    }
    private var  mOnClickInterface:IOnClickInterface?=null

    fun setOnClickInterface(mOnClickInterface:IOnClickInterface?){
        this.mOnClickInterface =mOnClickInterface
    }
}
