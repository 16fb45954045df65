/*
 * Shows the user's saved addresses in a list where each one can be edited, deleted or made the
 * default, and a new one can be added. The list is fetched again on every onResume, so changes
 * made in the edit or add screens show up when the user comes back. The pager status on mRv
 * switches between loading, empty, content and error. Delete and set-default each ask for
 * confirmation, call the server, and reload the list only on code 200. When the screen is started
 * with the "isChooseCity" extra, tapping a row sends that address over SendBus and closes the
 * screen.
 */
package com.lorneria.android.bsl.activity.address

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialog.v2.SelectDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.AddressListAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.isFastClick

import io.reactivex.functions.Consumer

import java.io.Serializable

class AddressListActivity : BaseActivity() {
    private lateinit var mTitle: TitleBar
    private lateinit var mRv: RecyclerView
    private lateinit var mAdapter: AddressListAdapter
    override fun layoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun onResume() {
        super.onResume()
        showPagerStatus(mRv).showLoading()
        getData()
    }

    /**
     * Any later getData call, such as after a delete or a new default, refreshes the list in
     * place.
     */
    fun getData() {
        Net.get.getUserListAddress()
            .compose(RxSchedulers.ioToMain()).subscribe(Consumer { model ->
                if (model.data==null||model.data.records==null||model.data.records.isEmpty()){
                    showPagerStatus(mRv).showEmpty()
                }else{
                    showPagerStatus(mRv).showContent()
                    mAdapter.setList(model.data.records)
                }
            }, Consumer<Throwable> {
                // Any request failure shows the error state, and nothing here retries.
                showPagerStatus(mRv).showError()
            })
    }

    override fun initData() {

    }

    override fun initView() {
        AppHelper.setUmOnclick(58)
        mTitle = getViewId(R.id.title)
        mRv = getViewId(R.id.mRv)
        mRv.layoutManager = LinearLayoutManager(this)
        mTitle.setOnTitleBarListener(object : OnTitleBarListener{
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {

            }

            override fun onRightClick(view: View?) {

            }
        })
        mAdapter = AddressListAdapter()
        mRv.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            // Picking an address only applies when opened to choose the order address
            if (intent.getBooleanExtra("isChooseCity",false)){
                // The bus payload joins consignee, tel and zipcode with commas, then region and
                // address with a space. For example, "X", "555", "12345", "North" and "Road 5"
                // become "X,555,12345,North Road 5".
                SelectDialog.show(this@AddressListActivity,"温馨提示","是否更改当前下单地址?","更改",
                    DialogInterface.OnClickListener { dialog, which ->
                        SendBus.sendBus("OK_ORDER_CITY",mAdapter.data[position].consignee+","+
                                mAdapter.data[position].tel+","+mAdapter.data[position].zipcode+","+mAdapter.data[position].region+" "+mAdapter.data[position].address)
                        dialog.dismiss()
                        finish()
                    },"取消",
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            }
        }
        // Only these three child views report clicks, and the child listener below tells them
        // apart by view id.
        mAdapter.addChildClickViewIds(R.id.bj,R.id.sc,R.id.checkll)
        mAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            val model=mAdapter.data[position]
            when(view.id){
                R.id.bj->{
                    var intent=Intent(this@AddressListActivity,UpdateAddressActivity::class.java)
                    // The whole record goes to the edit screen under the "key" extra.
                    intent.putExtra("key",model as Serializable)
                    startActivity(intent)
                }
                R.id.sc->{
                    // The dialog closes right after the delete request is subscribed, without
                    // waiting for the reply. A non-200 code leaves the list unchanged.
                    SelectDialog.show(this@AddressListActivity,"温馨提示","是否删除收件人为:"+model.consignee+"的地址","删除",
                        DialogInterface.OnClickListener { dialog, which ->
                            Net.get.delAddress(model.userAddressId)
                                .compose(RxSchedulers.ioToMain())
                                .subscribe(Consumer {
                                    if (it.code==200){
                                        getData()
                                    }
                                })
                            dialog.dismiss()
                        },"取消",
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                }
                R.id.checkll->{
                    // This follows the same flow as delete: confirm, send the request, close the
                    // dialog at once, and reload only when the code is 200.
                    SelectDialog.show(this@AddressListActivity,"设置默认","您正在更改地址默认选项","确定",
                        DialogInterface.OnClickListener { dialog, which ->
                            Net.get.setDefault(model.userAddressId)
                                .compose(RxSchedulers.ioToMain())
                                .subscribe(Consumer {
                                    if (it.code==200){
                                        getData()
                                    }
                                })
                            dialog.dismiss()
                        },"取消",
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                }
            }
        })
        findViewById<TextView>(R.id.login).setOnClickListener{
            // The add screen opens only when isFastClick returns false.
            if (!isFastClick())
            startActivity(Intent(this, AddressActivity::class.java))
        }
    }
}
