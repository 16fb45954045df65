/*
 * An address-editing screen that fills its form from an existing address record passed in the
 * launching Intent. The user edits the fields, picks a region through a city dialog, and submits.
 * The input is validated in a fixed order, and then the full record is posted as JSON to the
 * update-address call. The region is held twice: the TextView shows the region name, while
 * mStringId keeps the ids that are sent as regionList. initData writes into the views that
 * initView binds, so initView must have run first.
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
import com.lorneria.android.bsl.model.UserAddressModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.RegexUtils
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.view.dialog.CityViewDialog

import io.reactivex.functions.Consumer

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 修改地址
 */
class UpdateAddressActivity : BaseActivity() {
    private lateinit var mTitle: TitleBar
    private lateinit var mUserName: EditText
    private lateinit var mUserPhone: EditText
    private lateinit var mAddressInfo: TextView
    /**
     * Starts as the record's regionList and is replaced whenever the user picks a city, so it
     * always matches the name shown in mAddressInfo.
     */
    private var mStringId: String = ""
    private lateinit var mStreet: EditText
    private lateinit var mYzCoding: EditText
    /**
     * "1" marks the default address and "0" any other; it is recomputed from the checkbox on
     * submit.
     */
    private var mIsDefault: String = "0"
    /**
     * Identifies which server record gets updated; it is taken from the Intent and never edited on
     * screen.
     */
    private var mAddressId: String = ""

    override fun layoutId(): Int = R.layout.activity_address

    override fun initData() {
        // If the "key" extra is missing or has another type, this cast throws and the screen fails
        // to open.
        val record: UserAddressModel.Data.Record =
            intent.getSerializableExtra("key") as UserAddressModel.Data.Record
        mUserName.setText(record.consignee)
        mUserPhone.setText(record.mobile)
        mAddressInfo.text = record.region
        mStringId = record.regionList
        mStreet.setText(record.address)
        mYzCoding.setText(record.zipcode)
        mIsDefault = record.isDefault
        mAddressId = record.userAddressId
        // The box is checked only for exactly "1"; any other value leaves it unchecked.
        findViewById<AppCompatCheckBox>(R.id.checkAi).isChecked = mIsDefault == "1"
    }

    override fun initView() {
        mTitle = getViewId(R.id.title)
        mTitle.setTitle("修改地址")
        mUserName = getViewId(R.id.mUserName)
        mUserPhone = getViewId(R.id.mUserPhone)
        mAddressInfo = getViewId(R.id.tv3)
        mStreet = getViewId(R.id.mStreet)
        mYzCoding = getViewId(R.id.mYzCoding)
        mTitle.onTitleBarListener = object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {

            }

            override fun onRightClick(view: View?) {

            }
        }
        getViewId<RelativeLayout>(R.id.rl3).setOnClickListener {
            // A new dialog is built on each tap, and its callback sets the name and the id
            // together.
            val dialog = CityViewDialog(this)
            dialog.setOnClickInterface(object : CityViewDialog.IOnClickInterface {
                override fun onChooseCity(name: String, id: String) {
                    mAddressInfo.text = name
                    mStringId = id
                }
            })
            dialog.show()
        }
        findViewById<TextView>(R.id.login).setOnClickListener {
            // Submits only when isFastClick returns false, so rapid repeated taps don't send
            // several update requests.
            if (!isFastClick()) {
                addData()
            }
        }

    }

    private fun addData() {
        // The checks stop at the first failure. For example, an empty name with a bad phone number
        // shows only the name message.
        if (mUserName.text.toString().isEmpty()) {
            ToastUtils.show("请填写收件人姓名")
            return
        }
        if (mUserPhone.text.toString().isEmpty()) {
            ToastUtils.show("请填写收件人联系方式")
            return
        }
        if (!RegexUtils.isMobileSimple(mUserPhone.text.toString())) {
            ToastUtils.show("请填写正确的联系方式")
            return
        }
        if (mAddressInfo.text.toString().isEmpty()) {
            ToastUtils.show("请填写所在地")
            return
        }
        if (mStreet.text.toString().isEmpty()) {
            ToastUtils.show("请填写街道地址")
            return
        }
        if (mYzCoding.text.toString().isEmpty()) {
            ToastUtils.show("请填写邮政编码")
            return
        }
        // The default flag is read from the checkbox at submit time, not when the box changes.
        mIsDefault = if (findViewById<AppCompatCheckBox>(R.id.checkAi).isChecked) {
            "1"
        } else {
            "0"
        }
        WaitDialog.show(this, "修改中")
        // The phone number is sent twice, as both "mobile" and "tel".
        val map = mapOf(
            "address" to mStreet.text.toString(),
            "consignee" to mUserName.text.toString(), "mobile" to mUserPhone.text.toString(),
            "region" to mAddressInfo.text.toString(), "regionList" to mStringId,
            "isDefault" to mIsDefault, "tel" to mUserPhone.text.toString(),
            "userAddressId" to mAddressId, "zipcode" to mYzCoding.text.toString()
        )
        val json = Gson().toJson(map)
        val createJson = RequestBody.create(MediaType.parse("application/json"), json)
        Net.get.updateAddress(createJson).compose(RxSchedulers.ioToMain()).subscribe(
            Consumer {
                WaitDialog.dismiss()
                // On code 200 the screen closes. Otherwise the server message is shown and the
                // form stays filled for another try.
                if (it.code == 200) {
                    ToastUtils.show("地址修改成功")
                    finish()
                } else {
                    ToastUtils.show(it.message)
                }
            },
            Consumer {
                // The wait dialog is dismissed on failure too, so it doesn't stay over the form.
                WaitDialog.dismiss()
                ToastUtils.show(it.message)
            })
    }
}
