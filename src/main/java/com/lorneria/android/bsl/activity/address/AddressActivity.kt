/*
 * Edits a shipping address: recipient, phone, a region chosen in CityViewDialog, street, postal
 * code and a default flag. When the activity starts with a UserAddressModel.Data.Record under
 * "key", initData fills the form from it. initData writes to views that initView assigns, so it
 * relies on initView having run before it. The region is kept in two pieces: its display text in
 * mAddressInfo and its id in mStringId. The dialog callback and the pre-fill set both together.
 * addData validates, builds a JSON body and posts it through Net.get.addAddress.
 */
package com.lorneria.android.bsl.activity.address

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.UserAddressModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.RegexUtils
import com.lorneria.android.bsl.view.dialog.CityViewDialog
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody

class AddressActivity:BaseActivity() {
    private lateinit var mTitle: TitleBar
    private lateinit var mUserName: EditText
    private lateinit var mUserPhone: EditText
    lateinit var mAddressInfo: TextView
    private lateinit var mStreet: EditText
    private lateinit var mYzCoding: EditText
    /**
     * Holds the region id sent as "regionList". It stays "" until a record is loaded or a city is
     * chosen.
     */
    var mStringId:String
    /**
     * Uses "1" for a default address and "0" otherwise, matching the string sent to the server.
     */
    private var mIsDefault: String
    init{
        mStringId = ""
        mIsDefault = "0"
    }

    override fun layoutId(): Int {
        return R.layout.activity_address
    }

    override fun initData() {
        // The unchecked cast means any other Serializable under "key" would throw
        // ClassCastException.
        val serializableExtra = intent.getSerializableExtra("key")
        if (serializableExtra != null)
            (serializableExtra as UserAddressModel.Data.Record).apply {
                mUserName.setText(consignee)
                mUserPhone.setText(mobile)
                mAddressInfo.setText(region)
                // Copying the record's regionList keeps the region id when the user resubmits
                // without opening the city dialog.
                mStringId = regionList
                mStreet.setText(address)
                mYzCoding.setText(zipcode)
                mIsDefault =isDefault
                // The box is checked only for exactly "1". Any other value, including "0", leaves
                // it unchecked.
                findViewById<AppCompatCheckBox>(R.id.checkAi).setChecked(mIsDefault.equals("1"))
            }
    }

    override fun initView() {
        mTitle = getViewId(R.id.title) as TitleBar
        mUserName = getViewId(R.id.mUserName) as EditText
        mUserPhone = getViewId(R.id.mUserPhone) as EditText
        mAddressInfo = getViewId(R.id.tv3) as TextView
        mStreet = getViewId(R.id.mStreet) as EditText
        mYzCoding = getViewId(R.id.mYzCoding) as EditText
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }
            override fun onTitleClick(view: View?) {
            }
            override fun onRightClick(view: View?) {
            }
        })
        (getViewId(R.id.rl3) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new dialog is built on each click. Picking a city overwrites the shown name
                // and the id together.
                CityViewDialog(this@AddressActivity)
                    .apply {
                        setOnClickInterface(object : CityViewDialog.IOnClickInterface {
                            override fun onChooseCity(name: String, id: String) {
                                mAddressInfo.setText(name)
                                mStringId = id
                            }
                        } )

                    }.show()
            }

        })
        findViewById<TextView>(R.id.login).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                addData()
            }
        })
    }

    private fun addData() {
        // Checks run top to bottom, and the first failure shows its toast and returns before any
        // request is made.
        if(mUserName.getText().toString().length == 0){
            ToastUtils.show("请填写收件人姓名")
            return
        }
        if(mUserPhone.getText().toString().length == 0){
            ToastUtils.show("请填写收件人联系方式")
            return
        }
        // The phone must pass RegexUtils.isMobileSimple after the empty check, so an empty field
        // gets the more specific message first.
        if(!RegexUtils.isMobileSimple(mUserPhone.getText().toString())){
            ToastUtils.show("请填写正确的联系方式")
            return
        }
        if(mAddressInfo.getText().toString().length == 0){
            ToastUtils.show("请填写所在地")
            return
        }
        if(mStreet.getText().toString().length == 0){
            ToastUtils.show("请填写街道地址")
            return
        }
        if(mYzCoding.getText().toString().length == 0){
            ToastUtils.show("请填写邮政编码")
            return
        }
        // The checkbox is read at submit time, which overrides any isDefault value loaded in
        // initData.
        mIsDefault = if (findViewById<AppCompatCheckBox>(R.id.checkAi).isChecked) "1" else "0"
        WaitDialog.show(this@AddressActivity, "添加中")
        // A LinkedHashMap keeps insertion order, so the JSON keys come out in the order written
        // below.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["address"] = mStreet.getText().toString()
        map["consignee"] = mUserName.getText().toString()
        map["mobile"] = mUserPhone.getText().toString()
        map["region"] = mAddressInfo.getText().toString()
        map["regionList"] = mStringId
        map["isDefault"] = mIsDefault
        // "tel" reuses the mobile number, since the form has no separate landline field.
        map["tel"] = mUserPhone.getText().toString()
        map["zipcode"] = mYzCoding.getText().toString()
        // Gson turns the map into a flat JSON object of string values, for example
        // {"address":"…","consignee":"…",…,"zipcode":"…"}.
        val body =
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        Net.get.addAddress(body)
            .compose(RxSchedulers.ioToMain<CodeModel>())
            .subscribe(Consumer<CodeModel> {
                    WaitDialog.dismiss()
                    if (it.code == 200) {
                        ToastUtils.show("地址添加成功")
                        // On code 200 the screen closes, then AppHelper.setUmOnclick is called
                        // with 85.
                        finish()
                        AppHelper.setUmOnclick(85)
                    } else {
                        ToastUtils.show(it.message)
                    }
                     }, Consumer<Throwable> {
                    WaitDialog.dismiss()
                    ToastUtils.show(it.message)
            })
    }

}
