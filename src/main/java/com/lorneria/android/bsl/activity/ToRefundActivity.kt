/*
 * Shows one order item received as JSON in the "good" intent extra, displays its total price and
 * sends a refund request with a reason the user types. initView assigns the views and the adapter
 * that initData then fills, so initData relies on initView having run first. On submit, the
 * reason, the item's orderGoodsId and the "order" extra go as a JSON body to Net.get.pleasePay. A
 * response code of 200 closes the screen; any other code or a failed request shows a toast and
 * leaves the screen open.
 */
package com.lorneria.android.bsl.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.ToPayOrderAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.TuiKuanModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import java.math.BigDecimal
import okhttp3.MediaType
import okhttp3.RequestBody

class ToRefundActivity : BaseActivity() {


    private lateinit var mRcv: RecyclerView
    override fun layoutId(): Int {
        return R.layout.activity_torefund
    }

    private val mList: MutableList<TuiKuanModel> = ArrayList()

    private lateinit var money: TextView
    private lateinit var bgView: NestedScrollView

    private lateinit var mAdapter: ToPayOrderAdapter
    private lateinit var eidt: EditText
    override fun initData() {
        showPagerStatus(bgView).showLoading()
        try {
            mList.clear()
            // Any exception while parsing the extra or filling the list falls into the catch
            // below, which logs it and switches the page to its error state.
            val mBean = JsonParseUtils.json2Obj(intent.getStringExtra("good"), TuiKuanModel::class.java)
            mList.add(mBean)
            mAdapter.setList(mList)
            if (mAdapter.data.isNullOrEmpty()) {
                showPagerStatus(bgView).showEmpty()
            } else {
                showPagerStatus(bgView).showContent()
                // Only the first item is priced, as qty times shopPrice in BigDecimal;
                // BigDecimal.valueOf uses the double's shortest decimal form, so qty 2 and
                // shopPrice 9.9 give 19.8 instead of a long binary expansion.
                money.text = "¥: ${BigDecimal(mAdapter.data[0].qty).multiply(BigDecimal.valueOf(mAdapter.data[0].shopPrice)).toString()}"
            }
        } catch (e: Exception) {
            Logger.d(e.message)
            showPagerStatus(bgView).showError()
        }
    }

    override fun initView() {
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {

            }

            override fun onRightClick(view: View?) {

            }

        } )
        mRcv = getViewId(R.id.rv)
        money = getViewId(R.id.money)
        bgView = getViewId(R.id.bgView)
        eidt = getViewId(R.id.eidt)
        mRcv.layoutManager = LinearLayoutManager(this)
        //创建并设置Adapter
        mAdapter = ToPayOrderAdapter()
        mRcv.adapter = mAdapter
        getViewId<TextView>(R.id.submit).setOnClickListener {
            // Only a fully empty reason is rejected; a reason made only of spaces still passes.
            if (eidt.text.toString().isEmpty()){
                ToastUtils.show("请输入退款原因!")
                return@setOnClickListener
            }

            val mMap: MutableMap<String, Any?> = mutableMapOf()
            mMap["message"] = eidt.text.toString()
            // Reads the item initData put at index 0, so submitting assumes initData loaded it.
            mMap["orderGoodsId"] = mAdapter.data[0].orderGoodsId
            mMap["orderNo"] = intent.getStringExtra("order")
            // The wait dialog opens before the request and is dismissed in both the success and
            // the error callback.
            WaitDialog.show(this,"退款中...")
            val body = RequestBody.create(MediaType.parse("application/json"),
                    Gson().toJson(mMap))
            Net.get.pleasePay(body)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({ it ->
                        WaitDialog.dismiss()
                        // Only code 200 counts as accepted; any other code keeps the user here so
                        // they can retry.
                        if (it.code==200){
                            ToastUtils.show("退款已申请")
                            finish()
                        }else{
                            ToastUtils.show("退款失败,请重新尝试")
                        }
                    }, {
                        WaitDialog.dismiss()
                        ToastUtils.show("退款失败,请重新尝试")
                    })
        }

    }
}
