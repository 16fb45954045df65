/*
 * Runs a two-mode verification screen: a personal form (name, ID number, ID validity, two ID
 * photos) and a company form (business license fields and image plus the legal person's ID and
 * photos), with mRenType choosing which form is shown and submitted. On start, getData1 loads any
 * existing record from Net.get.getDesignerRen and adopts its type; switching type later calls
 * getData, which fills the form only when the record matches the current mode. Photos flow from
 * the slot click through checkPermission, onActivityResult, upImg and upImg2QiNiu, and the
 * resulting URL lands in the slot named by mSelectorType or mSingleSelectorType. Submission
 * validates the active form, builds a JSON map, posts it with Net.get.addRenDesigner and then
 * reloads the record. A server status of 0 or 1 locks both forms through isNoClickSingle and
 * isNoClickMore.
 */
package com.lorneria.android.bsl.activity.certification

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.ViewCompat
import coil.load
import coil.transform.RoundedCornersTransformation
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.ApplyJxsModel
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize
import com.lorneria.android.bsl.tool.visibility
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.android.storage.UpCompletionHandler
import io.reactivex.functions.Consumer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The activity is also the listener of the single shared DatePickerDialog, so a date picked for
 * any date field in either form arrives in onDateSet.
 */
class PersonalAuthenticationActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
    /**
     * Tapping this layout flips between the two forms. It is disabled together with the forms once
     * a record is pending or approved, so the mode can no longer change.
     */
    private lateinit var mChooseLayout: LinearLayout
    /**
     * Submit button. It is hidden while the record is pending or approved, and it is relabeled for
     * resubmission after a rejection.
     */
    private lateinit var mLoginView: TextView

    //机构认证
    private lateinit var mThroughLayout: LinearLayout
    private lateinit var mAnEnterpriseNameEv: EditText //营业执照企业名称
    private lateinit var mBusinessLicenseNumEv: EditText //营业执照注册号
    private lateinit var mBusinessLicenseCityEv: EditText //营业执照所在地
    private lateinit var mBusinessLicenseTimeEv: TextView //营业执照有效期限
    private lateinit var mBusinessLicenseAddressEv: EditText //营业执照常用地址
    private lateinit var mLegalPersonNameEv: EditText //法定代表人姓名
    private lateinit var mIdCardNameEv: EditText //法定代表人身份证号
    private lateinit var mIdCardNumEv: TextView //法定代表人身份证有效日期
    private lateinit var mBusinessLicenseIv: ImageView //营业执照电子版
    private lateinit var mPositiveIdCardIv: ImageView //法定代表人身份证正面
    private lateinit var mReverseIdCardIv: ImageView //法定代表人身份证反面

    //个人认证
    internal lateinit var mSingleLayout: LinearLayout
    private lateinit var mSinglePositiveIdCardIv: ImageView //法定代表人身份证正面
    private lateinit var mSingleReverseIdCardIv: ImageView //法定代表人身份证反面
    private lateinit var mSingleName: EditText //法定代表人姓名
    private lateinit var mSingleNameCardNum: EditText //法定代表人身份证号
    private lateinit var mSingleNameCardTime: TextView //法定代表人身份证有效日期

    //选择器是否选择长期
    private lateinit var mCheckBoxView1: AppCompatCheckBox
    private lateinit var mCheckBoxView2: AppCompatCheckBox

    /**
     * Container of the company form, made visible whenever mRenType becomes 1.
     */
    lateinit var mMoreLayout: LinearLayout

    //日期对话框
    private lateinit var mDataDialog: DatePickerDialog

    /**
     * Captured when the activity is constructed and never updated. It fixes both the dialog's
     * initial date and the lower bound that onDateSet compares picked dates against.
     */
    private val mCalendar: Calendar = Calendar.getInstance()

    //日期赋值目标: 0营业执照期限, 1身份证有效期
    private var mDataType = 0

    //标记类型选择
    internal var mRenType = 2 //默认是个人认证

    /**
     * Company image slot that the next upload fills: 0 puts the URL into mImg1 (license), 1 into
     * mImg2 (ID front), 2 into mImg3 (ID back).
     */
    private var mSelectorType = 0
    /**
     * Personal image slot that the next upload fills: 0 puts the URL into mSinglePositiveIdCard, 1
     * into mSingleReverseIdCard.
     */
    private var mSingleSelectorType = 0

    /**
     * Company image URLs from an upload or the loaded record. An empty string means the slot has
     * no image, which makes checkUpData stop with a toast.
     */
    private var mImg1 = ""
    private var mImg2 = ""
    private var mImg3 = ""

    /**
     * Personal ID photo URLs. They are null before any upload or load and "" after deletion, and
     * TextUtils.isEmpty treats both as missing.
     */
    private var mSinglePositiveIdCard: String? = null
    private var mSingleReverseIdCard: String? = null


    /**
     * Starts in personal mode. getData1 may then switch to company mode if the stored record says
     * so. This method touches lateinit views, so initView must already have run.
     */
    override fun initData() {
        mSingleLayout.visibility()
        mMoreLayout.gone()
        getViewId<TextView>(R.id.leixing).text = "个人认证"
        mRenType = 2
        getData1()
    }

    /**
     * Binds every lateinit view field. Any code that reads one of these fields before this runs
     * throws UninitializedPropertyAccessException.
     */
    override fun initView() {
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {}
            override fun onRightClick(v: View) {}
        })
        mSinglePositiveIdCardIv = getViewId(R.id.mslPositiveIdCardIv)
        mSingleReverseIdCardIv = getViewId(R.id.mslReverseIdCardIv)
        mChooseLayout = getViewId(R.id.mAddLayout)
        mMoreLayout = getViewId(R.id.moreLayout)
        mSingleLayout = getViewId(R.id.singleLayout)
        mSingleName = getViewId(R.id.sled2)
        mSingleNameCardNum = getViewId(R.id.sled7)
        mSingleNameCardTime = getViewId(R.id.sled8)
        mLoginView = getViewId(R.id.login)
        mThroughLayout = getViewId(R.id.mThroughLayout)


        mAnEnterpriseNameEv = getViewId(R.id.ed1)
        mBusinessLicenseNumEv = getViewId(R.id.ed2)
        mBusinessLicenseCityEv = getViewId(R.id.ed3)
        mBusinessLicenseTimeEv = getViewId(R.id.ed4)
        mBusinessLicenseAddressEv = getViewId(R.id.ed5)
        mLegalPersonNameEv = getViewId(R.id.ed6)
        mIdCardNameEv = getViewId(R.id.ed7)
        mIdCardNumEv = getViewId(R.id.ed8)

        mThroughLayout = getViewId(R.id.mThroughLayout)
        mBusinessLicenseIv = getViewId(R.id.mBusinessLicenseIv)
        mPositiveIdCardIv = getViewId(R.id.mPositiveIdCardIv)
        mReverseIdCardIv = getViewId(R.id.mReverseIdCardIv)

        mCheckBoxView1 = getViewId(R.id.checkAi1)
        mCheckBoxView2 = getViewId(R.id.checkAi)

        //初始化日期对话框
        mDataDialog = DatePickerDialog(
            this,
            this,
            mCalendar[Calendar.YEAR],
            mCalendar[Calendar.MONTH],
            mCalendar[Calendar.DATE]
        )

        // setOnClick calls setOnClickListener on the fields bound above, so it must come after all
        // of the lookups.
        setOnClick()

        // Empty slots show the ic_add_img placeholder centered. After an upload or load, the same
        // views switch to CENTER_CROP with rounded corners, and the delete handlers switch them
        // back to this state.
        mSinglePositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER
        mSingleReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER

        mSinglePositiveIdCardIv.load(R.drawable.ic_add_img)
        mSingleReverseIdCardIv.load(R.drawable.ic_add_img)

        mBusinessLicenseIv.scaleType = ImageView.ScaleType.CENTER
        mPositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER
        mReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER

        mBusinessLicenseIv.load(R.drawable.ic_add_img)
        mPositiveIdCardIv.load(R.drawable.ic_add_img)
        mReverseIdCardIv.load(R.drawable.ic_add_img)

        // Starts the arrow at 90 degrees, the non-expanded position in setArrowSpin.
        setArrowSpin(false)
    }


    /**
     * Animates the arrow view over 200 ms with deceleration, to 0 degrees when expanded and to 90
     * degrees when not. The rotation is absolute, so repeating a call with the same argument
     * leaves the arrow where it is.
     */
    private fun setArrowSpin(isExpanded: Boolean) {
        if (isExpanded) {
            ViewCompat.animate(getViewId<View>(R.id.xuanzhuanimg))
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .rotation(0f)
                .start()
        } else {
            ViewCompat.animate(getViewId<View>(R.id.xuanzhuanimg))
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .rotation(90f)
                .start()
        }
    }

    /**
     * These flags mirror the two checkboxes: isNoChang1 for the personal ID validity, isNoChang2
     * for the company form's legal person ID validity. The click handlers flip them, and onDateSet
     * and both loaders set them back.
     */
    private var isNoChang1 = false
    private var isNoChang2 = false

    private fun setOnClick() {
        // This handler does not set mDataType. onDateSet routes the date to the personal field
        // whenever mRenType is 2, without reading mDataType.
        mSingleNameCardTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isFastClick()) {
                    return
                }
                mDataDialog.show()
            }
        })

        mBusinessLicenseTimeEv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isFastClick()) {
                    return
                }
                // mDataType has to be set before the dialog opens, because onDateSet reads it only
                // later, after the user picks a date.
                mDataType = 0
                mDataDialog.show()
            }
        })
        mIdCardNumEv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isFastClick()) {
                    return
                }
                mDataType = 1
                mDataDialog.show()
            }
        }
        )

        mBusinessLicenseIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The slot index is stored even when the slot is already filled. The upload
                // callback reads it when the upload finishes, not when it starts.
                mSelectorType = 0
                // A pick starts only while the slot is empty. A filled slot must first be cleared
                // with its delete icon from isShowDelImgViewMore.
                if (TextUtils.isEmpty(mImg1)) {
                    checkPermission()
                }
            }
        })
        mPositiveIdCardIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mSelectorType = 1
                if (TextUtils.isEmpty(mImg2)) {
                    checkPermission()
                }
            }
        })
        mReverseIdCardIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mSelectorType = 2
                if (TextUtils.isEmpty(mImg3)) {
                    checkPermission()
                }
            }
        })


        //选择法主体身份
        mSinglePositiveIdCardIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Unlike the company slots, these start a pick even when an image is already
                // present. The next successful upload overwrites the stored URL.
                mSingleSelectorType = 0
                checkPermission()
            }
        })
        mSingleReverseIdCardIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mSingleSelectorType = 1
                checkPermission()
            }
        })

        //提交审核
        mLoginView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isFastClick()) {
                    return
                }
                // mRenType decides both the number passed to AppHelper.setUmOnclick and which path
                // runs. upSingleData validates internally, while the company path runs
                // checkUpData, which calls upMoreData only after its own checks pass.
                if (mRenType == 2) {
                    //提交个人数据
                    AppHelper.setUmOnclick(79)
                    upSingleData()
                } else {
                    //提交公司数据
                    AppHelper.setUmOnclick(80)
                    checkUpData()
                }
            }
        })

        //是否选择长期
        mCheckBoxView1.isChecked = isNoChang1
        // A CompoundButton toggles itself before this listener runs. The handler then flips the
        // flag and forces isChecked to it, so the flag stays authoritative. Unchecking empties the
        // text and restores the hint, which makes the validity field count as empty for
        // validation.
        mCheckBoxView1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                isNoChang1 = !isNoChang1
                mCheckBoxView1.isChecked = isNoChang1
                if (mCheckBoxView1.isChecked) {
                    mSingleNameCardTime.text = "长期"
                } else {
                    mSingleNameCardTime.text = ""
                    mSingleNameCardTime.hint = "请输入身份证有效期"
                }
            }
        })

        //是否选择长期
        mCheckBoxView2.isChecked = isNoChang2
        // Same pattern for the company form. The result is written into mIdCardNumEv, the view
        // whose text upMoreData sends as legalPersonCardTime.
        mCheckBoxView2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                isNoChang2 = !isNoChang2
                mCheckBoxView2.isChecked = isNoChang2
                if (mCheckBoxView2.isChecked) {
                    mIdCardNumEv.text = "长期"
                } else {
                    mIdCardNumEv.text = ""
                    mIdCardNumEv.hint = "请输入身份证有效期"
                }
            }
        })

        //切换更改类型
        mChooseLayout.setOnClickListener(object : View.OnClickListener {
            // Only the visible form, the label and mRenType change here; text typed into the other
            // form stays in its views. getData then reloads the server record and fills the form
            // only if the record's type matches the new mode.
            override fun onClick(p0: View?) {
                if (mRenType == 2) {
                    mSingleLayout.gone()
                    mMoreLayout.visibility()
                    getViewId<TextView>(R.id.leixing).text = "公司认证"
                    mRenType = 1
                } else {
                    mSingleLayout.visibility()
                    mMoreLayout.gone()
                    getViewId<TextView>(R.id.leixing).text = "个人认证"
                    mRenType = 2
                }
                getData()
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 100 and RESULT_OK are handled. A cancelled pick or an
        // empty selection leaves every slot untouched and shows no wait dialog.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.isNotEmpty()) {
                // Only the first selected item is uploaded.
                upImg(PictureSelector.obtainMultipleResult(data))
            }
        }
    }

    /**
     * Shows the wait dialog that upImg2QiNiu dismisses on every outcome. Below Android Q the file
     * path comes from realPath; on Q and above it comes from androidQToPath.
     */
    private fun upImg(data: MutableList<LocalMedia>?) {
        WaitDialog.show(this@PersonalAuthenticationActivity, "图片上传中,请勿退出!")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            upImg2QiNiu(data!![0].realPath)
        } else {
            upImg2QiNiu(data!![0].androidQToPath)
        }
    }

    /**
     * Uploads the file under the key of the current epoch milliseconds plus ".png". On status 200,
     * the stored URL is QiNiuInitialize.DOMAIN followed by the key passed to the handler.
     */
    private fun upImg2QiNiu(mFilePath: String) {
        // The handler reads mRenType and the selector fields when the response arrives. The slot
        // that gets filled is therefore the one that is current at completion.
        val mUpCompletionHandler = UpCompletionHandler { key, info, response ->
            if (info.statusCode == 200) {
                WaitDialog.dismiss()
                // mRenType 1 fills a company slot and 2 a personal slot. Any other value only
                // dismisses the dialog.
                when (mRenType) {
                    1 -> {
                        //机构认证
                        getViewId<TextView>(R.id.leixing).text = "公司认证"
                        // The type label is rewritten to match the mode before the slot is chosen.
                        // A selector value outside 0 to 2 stores nothing.
                        when (mSelectorType) {
                            0 -> {
                                mImg1 = QiNiuInitialize.DOMAIN + key
                                mBusinessLicenseIv.scaleType = ImageView.ScaleType.CENTER_CROP
                                mBusinessLicenseIv.load(mImg1) {
                                    transformations(RoundedCornersTransformation(10f))
                                }
                                // Refreshes the delete icons of all three company slots, not only
                                // the one just filled.
                                isShowDelImgViewMore()
                            }
                            1 -> {
                                mImg2 = QiNiuInitialize.DOMAIN + key
                                mPositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                                mPositiveIdCardIv.load(mImg2) {
                                    transformations(RoundedCornersTransformation(10f))
                                }
                                isShowDelImgViewMore()
                            }
                            2 -> {
                                mImg3 = QiNiuInitialize.DOMAIN + key
                                mReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                                mReverseIdCardIv.load(mImg3) {
                                    transformations(RoundedCornersTransformation(10f))
                                }
                                isShowDelImgViewMore()
                            }
                        }

                    }
                    2 -> {
                        getViewId<TextView>(R.id.leixing).text = "个人认证"
                        //个人认证
                        when (mSingleSelectorType) {
                            0 -> {
                                mSinglePositiveIdCard = QiNiuInitialize.DOMAIN + key
                                mSinglePositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                                mSinglePositiveIdCardIv.load(mSinglePositiveIdCard) {
                                    transformations(RoundedCornersTransformation(10f))
                                }
                                // Refreshes the delete icons of both personal slots.
                                isShowDelImgViewSingle()
                            }
                            1 -> {
                                mSingleReverseIdCard = QiNiuInitialize.DOMAIN + key
                                mSingleReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                                mSingleReverseIdCardIv.load(mSingleReverseIdCard) {
                                    transformations(RoundedCornersTransformation(10f))
                                }
                                isShowDelImgViewSingle()
                            }
                        }
                    }
                }

            } else {
                // Any status other than 200 ends the wait and asks for a retry. The slot keeps its
                // previous URL.
                WaitDialog.dismiss()
                ToastUtils.show("图片上传失败,请重新上传~")
            }
        }
        // Exceptions thrown synchronously by the put call or the token lookup are reported like a
        // failed upload, which also closes the wait dialog opened in upImg.
        try {
            QiNiuInitialize.getSingleton().put(
                mFilePath, System.currentTimeMillis().toString() + ".png",
                QiNiuInitialize.getUpToken(), mUpCompletionHandler, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            WaitDialog.dismiss()
            ToastUtils.show("图片上传失败,请重新上传~")
        }
    }

    /**
     * Validates the personal form in a fixed order: name, ID number, validity text, then both
     * photos. It stops at the first gap with a toast. Only a complete form shows the wait dialog
     * and posts. The validity check is non-empty only, so the "长期" label passes.
     */
    private fun upSingleData() {
        //个人提交资料
        val mTimeCard: String
        // The "长期" label maps to mChangQiTime, the same value the loaders compare against to tick
        // the box again. Any other text gets " 00:00:00" appended, so a picked value V is sent as
        // "V 00:00:00".
        if (mSingleNameCardTime.text.toString() == "长期") {
            mTimeCard = mChangQiTime
        } else {
            mTimeCard = mSingleNameCardTime.text.toString() + " 00:00:00"
        }

        if (mSingleName.text.toString().isNotEmpty()) {
            if (mSingleNameCardNum.text.toString().isNotEmpty()) {
                if (mSingleNameCardTime.text.toString().isNotEmpty()) {
                    if (!TextUtils.isEmpty(mSinglePositiveIdCard) && !TextUtils.isEmpty(
                            mSingleReverseIdCard
                        )
                    ) {
                        WaitDialog.show(this, "提交信息中...")
                        // legalPersonCardImage joins the front and back URLs with a comma. The
                        // loaders split on that comma and read indexes 0 and 1.
                        val map = mapOf(
                            "legalPerson" to mSingleName.text.toString(),
                            "legalPersonCard" to mSingleNameCardNum.text.toString(),
                            "legalPersonCardTime" to mTimeCard,
                            "legalPersonCardImage" to "${mSinglePositiveIdCard},${mSingleReverseIdCard}",
                            "userId" to AppHelper.getUserId,
                            "typeId" to mRenType
                        )
                        // Gson serialises the map as a flat JSON object. typeId goes out as a JSON
                        // number because mRenType is an Int.
                        val json = Gson().toJson(map)
                        val mBody = RequestBody.create(MediaType.parse("application/json"), json)

                        // On error the wait dialog only closes. No message is shown and the form
                        // keeps its contents.
                        Net.get.addRenDesigner(mBody).compose(RxSchedulers.ioToMain())
                            .subscribe(Consumer<CodeModel> {
                                WaitDialog.dismiss()
                                showSuccessTipDialog("申请完成,请等待")
                                // All five delete icons are hidden, including the company ones.
                                // getData then reloads the record, and a returned status of 0 or 1
                                // locks both forms.
                                getViewId<View>(R.id.del1).gone()
                                getViewId<View>(R.id.del2).gone()
                                getViewId<View>(R.id.del3).gone()
                                getViewId<View>(R.id.delsingle2).gone()
                                getViewId<View>(R.id.delsingle1).gone()
                                getData()
                            }, Consumer<Throwable> {
                                WaitDialog.dismiss()
                            })
                    } else {
                        ToastUtils.show("请上传您的身份证有效证件")
                    }
                } else {
                    ToastUtils.show("请输入您的身份证有效时间")
                }
            } else {
                ToastUtils.show("请输入您的身份证号")
            }
        } else {
            ToastUtils.show("请输入您的姓名")
        }
    }

    /**
     * Performs no validation itself. checkUpData is its only caller in this class and runs the
     * checks first. The number passed to setUmOnclick depends on mRenType.
     */
    private fun upMoreData() {
        if (mRenType == 2) {
            AppHelper.setUmOnclick(84)
        } else {
            AppHelper.setUmOnclick(83)
        }

        val mTimeCard: String
        // Only the legal person's ID validity has a "长期" mapping. operatingPeriod always gets "
        // 00:00:00" appended to whatever mBusinessLicenseTimeEv shows.
        if (mIdCardNumEv.text.toString() == "长期") {
            mTimeCard = mChangQiTime
        } else {
            mTimeCard = mIdCardNumEv.text.toString() + " 00:00:00"
        }
        //公司提交资料
        val map = mapOf(
            "address" to mBusinessLicenseAddressEv.text.toString(),
            "businessLicenseAddress" to mBusinessLicenseCityEv.text.toString(),
            "businessLicenseImage" to mImg1,
            "businessLicenseNo" to mBusinessLicenseNumEv.text.toString(),
            "companyName" to mAnEnterpriseNameEv.text.toString(),
            "legalPerson" to mLegalPersonNameEv.text.toString(),
            "legalPersonCard" to mIdCardNameEv.text.toString(),
            "legalPersonCardImage" to "${mImg2},${mImg3}",
            "userId" to AppHelper.getUserId,
            "typeId" to mRenType,
            "legalPersonCardTime" to mTimeCard,
            "operatingPeriod" to mBusinessLicenseTimeEv.text.toString() + " 00:00:00"
        )
        // The company body has the same shape as the personal one plus the license and address
        // fields. legalPersonCard comes from mIdCardNameEv and legalPersonCardTime from
        // mIdCardNumEv.
        val json = Gson().toJson(map)
        val mBody = RequestBody.create(MediaType.parse("application/json"), json)

        // The wait dialog appears only after the body is built. On error it just closes, as in
        // upSingleData.
        WaitDialog.show(this, "提交信息中...")
        Net.get.addRenDesigner(mBody).compose(RxSchedulers.ioToMain())
            .subscribe(Consumer<CodeModel> {
                WaitDialog.dismiss()
                showSuccessTipDialog("申请完成,请等待")
                getData()
            }, Consumer<Throwable> {
                WaitDialog.dismiss()
            })
    }

    //获取认证信息
    fun getData() {
        // Reloads the record for the current mode. The submit button and status panel are reset
        // before the request, so a previous record's state does not linger when the response
        // brings no matching record.
        mLoginView.visibility()
        mThroughLayout.gone()
        Net.get.getDesignerRen().compose(RxSchedulers.ioToMain())
            .subscribe(Consumer<ApplyJxsModel> {
                // If data is null, the form stays untouched and the status panel stays hidden.
                if (it.data != null) {
                    // The form is filled only when the stored record has the same type as the
                    // current mode. Otherwise the fields keep their contents, and the status block
                    // below also does nothing, because it checks typeId again.
                    if (mRenType == it.data.typeId) {
                        //显示个人
                        if (it.data.typeId == 2) {
                            mSingleName.setText(it.data.legalPerson)
                            mSingleNameCardNum.setText(it.data.legalPersonCard)
                            // Requires legalPersonCardImage to contain a comma. Without one, index
                            // 1 of the split does not exist and the access throws.
                            mSinglePositiveIdCard = it.data.legalPersonCardImage.split(",")[0]
                            mSingleReverseIdCard = it.data.legalPersonCardImage.split(",")[1]
                            mSinglePositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                            mSinglePositiveIdCardIv.load(mSinglePositiveIdCard) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                            mSingleReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                            mSingleReverseIdCardIv.load(mSingleReverseIdCard) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                            // A stored value equal to mChangQiTime restores the "长期" label and
                            // ticks the checkbox. Anything else shows the text before the first
                            // space, so "V 00:00:00" appears as "V".
                            if (it.data.legalPersonCardTime == mChangQiTime) {
                                mSingleNameCardTime.text = "长期"
                                isNoChang1 = true
                            } else {
                                isNoChang1 = false

                                val mSplit = it.data.legalPersonCardTime.split(" ")
                                try {
                                    mSingleNameCardTime.text = mSplit[0]
                                } catch (e: Exception) {
                                    mSingleNameCardTime.text = it.data.legalPersonCardTime
                                }
                            }
                            mCheckBoxView1.isChecked = isNoChang1
                            mSingleLayout.visibility()
                            mMoreLayout.gone()
                            getViewId<TextView>(R.id.leixing).text = "个人认证"
                            // mRenType already equals 2 here because of the check above. Setting
                            // it again keeps the label, layouts and mode updated together.
                            mRenType = 2
                        } else {
                            mSingleLayout.gone()
                            mMoreLayout.visibility()
                            getViewId<TextView>(R.id.leixing).text = "公司认证"
                            mRenType = 1
                            mBusinessLicenseAddressEv.setText(it.data.address)
                            mBusinessLicenseCityEv.setText(it.data.businessLicenseAddress)
                            mBusinessLicenseNumEv.setText(it.data.businessLicenseNo)
                            mAnEnterpriseNameEv.setText(it.data.companyName)
                            mLegalPersonNameEv.setText(it.data.legalPerson)
                            mIdCardNameEv.setText(it.data.legalPersonCard)
                            mImg1 = it.data.businessLicenseImage
                            // Same comma precondition as for the personal photos: index 0 is the
                            // front URL and index 1 is the back URL.
                            mImg2 = it.data.legalPersonCardImage.split(",")[0]
                            mImg3 = it.data.legalPersonCardImage.split(",")[1]
                            mBusinessLicenseIv.scaleType = ImageView.ScaleType.CENTER_CROP
                            mBusinessLicenseIv.load(mImg1) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                            mPositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                            mPositiveIdCardIv.load(mImg2) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                            mReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                            mReverseIdCardIv.load(mImg3) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                            // This outer mSplit comes from operatingPeriod and is the one used for
                            // mBusinessLicenseTimeEv further down. The mSplit declared in the else
                            // branch shadows it only inside that branch.
                            val mSplit = it.data.operatingPeriod.split(" ")
                            // The "长期" check here uses legalPersonCardTime, which matches the only
                            // company field that upMoreData maps to mChangQiTime.
                            if (it.data.legalPersonCardTime == mChangQiTime) {
                                mIdCardNumEv.text = "长期"
                                isNoChang2 = true
                            } else {
                                isNoChang2 = false

                                val mSplit = it.data.legalPersonCardTime.split(" ")
                                try {
                                    mIdCardNumEv.text = mSplit[0]
                                } catch (e: Exception) {
                                    mIdCardNumEv.text = it.data.legalPersonCardTime
                                }
                            }
                            mCheckBoxView2.isChecked = isNoChang2

                            try {
                                mBusinessLicenseTimeEv.text = mSplit[0]
                            } catch (e: Exception) {
                                mBusinessLicenseTimeEv.text = it.data.operatingPeriod
                            }
                        }
                    }


                    // Status handling: 0 and 1 hide submit and lock both forms, including the type
                    // switch. 2 shows the server's message and offers resubmission. Any other
                    // status value changes nothing here.
                    when (mRenType) {
                        1 -> {
                            //公司
                            if (it.data.typeId == 1) {
                                when (it.data.status) {
                                    0 -> {
                                        mThroughLayout.visibility()
                                        getViewId<TextView>(R.id.mThroughLayoutTv).text = "状态:审核中"
                                        getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                            "您的信息已提交,正在加急审核中..."
                                        mLoginView.gone()
                                        isNoClickSingle()
                                        isNoClickMore()
                                    }
                                    1 -> {
                                        mThroughLayout.visibility()
                                        getViewId<TextView>(R.id.mThroughLayoutTv).text = "状态:已通过"
                                        getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                            "您的信息已通过审核,去发布设计师案例吧"
                                        mLoginView.gone()
                                        isNoClickSingle()
                                        isNoClickMore()
                                    }
                                    2 -> {
                                        mThroughLayout.visibility()
                                        getViewId<TextView>(R.id.mThroughLayoutTv).text =
                                            "状态:审核不通过"
                                        getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                            it.data.message
                                        mLoginView.visibility()
                                        mLoginView.text = "重新提交"
                                    }
                                }
                            }
                        }

                        2 -> {
                            //个人
                            if (it.data.typeId == 2) {
                                when (it.data.status) {
                                    0 -> {
                                        mThroughLayout.visibility()
                                        getViewId<TextView>(R.id.mThroughLayoutTv).text = "状态:审核中"
                                        getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                            "您的信息已提交,正在加急审核中..."
                                        mLoginView.gone()
                                        isNoClickSingle()
                                        isNoClickMore()
                                    }
                                    1 -> {
                                        mThroughLayout.visibility()
                                        getViewId<TextView>(R.id.mThroughLayoutTv).text = "状态:已通过"
                                        getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                            "您的信息已通过审核,去发布设计师案例吧"
                                        mLoginView.gone()
                                        isNoClickSingle()
                                        isNoClickMore()
                                    }
                                    2 -> {
                                        mThroughLayout.visibility()
                                        getViewId<TextView>(R.id.mThroughLayoutTv).text =
                                            "状态:审核不通过"
                                        getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                            it.data.message
                                        mLoginView.visibility()
                                        mLoginView.text = "重新提交"
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * First load. Unlike getData, this one adopts the record's type instead of requiring a match,
     * and it does nothing when there is no record (no legalPersonCard, which both forms send).
     */
    private fun getData1() {
        // Same reset of the submit button and status panel as in getData, done before the request.
        mLoginView.visibility()
        mThroughLayout.gone()
        Net.get.getDesignerRen().compose(RxSchedulers.ioToMain())
            .subscribe(Consumer<ApplyJxsModel> {
                if (it.data != null) {
                    // An empty legalPersonCard skips both the filling and the status block, so the
                    // screen stays in the personal mode that initData set.
                    if (!TextUtils.isEmpty(it.data.legalPersonCard)) {
                        // Any typeId other than 2 is treated as a company record here and switches
                        // mRenType to 1.
                        if (it.data.typeId == 2) {
                            mSingleName.setText(it.data.legalPerson)
                            mSingleNameCardNum.setText(it.data.legalPersonCard)
                            // Same comma precondition as in getData: the split must produce at
                            // least two parts.
                            mSinglePositiveIdCard = it.data.legalPersonCardImage.split(",")[0]
                            mSingleReverseIdCard = it.data.legalPersonCardImage.split(",")[1]
                            mSinglePositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                            mSinglePositiveIdCardIv.load(mSinglePositiveIdCard) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                            mSingleReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                            mSingleReverseIdCardIv.load(mSingleReverseIdCard) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                            if (it.data.legalPersonCardTime == mChangQiTime) {
                                mSingleNameCardTime.text = "长期"
                                isNoChang1 = true
                            } else {
                                isNoChang1 = false

                                val mSplit = it.data.legalPersonCardTime.split(" ")
                                try {
                                    mSingleNameCardTime.text = mSplit[0]
                                } catch (e: Exception) {
                                    mSingleNameCardTime.text = it.data.legalPersonCardTime
                                }
                            }
                            mCheckBoxView1.isChecked = isNoChang1
                            mSingleLayout.visibility()
                            mMoreLayout.gone()
                            getViewId<TextView>(R.id.leixing).text = "个人认证"
                            mRenType = 2
                        } else {
                            mSingleLayout.gone()
                            mMoreLayout.visibility()
                            getViewId<TextView>(R.id.leixing).text = "公司认证"
                            mRenType = 1
                            mBusinessLicenseAddressEv.setText(it.data.address)
                            mBusinessLicenseCityEv.setText(it.data.businessLicenseAddress)
                            mBusinessLicenseNumEv.setText(it.data.businessLicenseNo)
                            mAnEnterpriseNameEv.setText(it.data.companyName)
                            mLegalPersonNameEv.setText(it.data.legalPerson)
                            mIdCardNameEv.setText(it.data.legalPersonCard)
                            mImg1 = it.data.businessLicenseImage
                            mImg2 = it.data.legalPersonCardImage.split(",")[0]
                            mImg3 = it.data.legalPersonCardImage.split(",")[1]
                            mBusinessLicenseIv.scaleType = ImageView.ScaleType.CENTER_CROP
                            mBusinessLicenseIv.load(mImg1) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                            mPositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                            mPositiveIdCardIv.load(mImg2) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                            mReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                            mReverseIdCardIv.load(mImg3) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                            // As in getData, this outer mSplit comes from operatingPeriod, and the
                            // inner one shadows it only inside the else branch.
                            val mSplit = it.data.operatingPeriod.split(" ")
                            if (it.data.legalPersonCardTime == mChangQiTime) {
                                mIdCardNumEv.text = "长期"
                                isNoChang2 = true
                            } else {
                                isNoChang2 = false

                                val mSplit = it.data.legalPersonCardTime.split(" ")
                                try {
                                    mIdCardNumEv.text = mSplit[0]
                                } catch (e: Exception) {
                                    mIdCardNumEv.text = it.data.legalPersonCardTime
                                }
                            }
                            mCheckBoxView2.isChecked = isNoChang2

                            try {
                                mBusinessLicenseTimeEv.text = mSplit[0]
                            } catch (e: Exception) {
                                mBusinessLicenseTimeEv.text = it.data.operatingPeriod
                            }
                        }

                        // For typeId 1 or 2 the checks below always pass, because mRenType was
                        // just derived from the record. Any other typeId fills the company form
                        // but shows no status.
                        when (mRenType) {
                            1 -> {
                                //公司
                                if (it.data.typeId == 1) {
                                    when (it.data.status) {
                                        0 -> {
                                            mThroughLayout.visibility()
                                            getViewId<TextView>(R.id.mThroughLayoutTv).text = "状态:审核中"
                                            getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                                "您的信息已提交,正在加急审核中..."
                                            mLoginView.gone()
                                            isNoClickSingle()
                                            isNoClickMore()
                                        }
                                        1 -> {
                                            mThroughLayout.visibility()
                                            getViewId<TextView>(R.id.mThroughLayoutTv).text = "状态:已通过"
                                            getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                                "您的信息已通过审核,去发布设计师案例吧"
                                            mLoginView.gone()
                                            isNoClickSingle()
                                            isNoClickMore()
                                        }
                                        2 -> {
                                            mThroughLayout.visibility()
                                            getViewId<TextView>(R.id.mThroughLayoutTv).text =
                                                "状态:审核不通过"
                                            getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                                it.data.message
                                            mLoginView.visibility()
                                            mLoginView.text = "重新提交"
                                        }
                                    }
                                }
                            }

                            2 -> {
                                //个人
                                if (it.data.typeId == 2) {
                                    when (it.data.status) {
                                        0 -> {
                                            mThroughLayout.visibility()
                                            getViewId<TextView>(R.id.mThroughLayoutTv).text = "状态:审核中"
                                            getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                                "您的信息已提交,正在加急审核中..."
                                            mLoginView.gone()
                                            isNoClickSingle()
                                            isNoClickMore()
                                        }
                                        1 -> {
                                            mThroughLayout.visibility()
                                            getViewId<TextView>(R.id.mThroughLayoutTv).text = "状态:已通过"
                                            getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                                "您的信息已通过审核,去发布设计师案例吧"
                                            mLoginView.gone()
                                            isNoClickSingle()
                                            isNoClickMore()
                                        }
                                        2 -> {
                                            mThroughLayout.visibility()
                                            getViewId<TextView>(R.id.mThroughLayoutTv).text =
                                                "状态:审核不通过"
                                            getViewId<TextView>(R.id.mThroughLayoutTv1).text =
                                                it.data.message
                                            mLoginView.visibility()
                                            mLoginView.text = "重新提交"
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    //不能点击
    private fun isNoClickSingle() {
        // Disables the personal inputs, both photo slots, the checkbox and the type switch. No
        // method in this class sets these views back to enabled.
        mSingleNameCardNum.isEnabled = false
        mSingleName.isEnabled = false
        mSingleNameCardTime.isEnabled = false
        mChooseLayout.isEnabled = false
        mSinglePositiveIdCardIv.isEnabled = false
        mSingleReverseIdCardIv.isEnabled = false
        mCheckBoxView1.isEnabled = false
    }

    //不能点击
    private fun isNoClickMore() {
        // Company counterpart of isNoClickSingle. Every caller in this class runs both methods
        // together, so the whole screen locks at once.
        mBusinessLicenseIv.isEnabled = false
        mPositiveIdCardIv.isEnabled = false
        mReverseIdCardIv.isEnabled = false
        mIdCardNumEv.isEnabled = false
        mLegalPersonNameEv.isEnabled = false
        mAnEnterpriseNameEv.isEnabled = false
        mBusinessLicenseNumEv.isEnabled = false
        mBusinessLicenseCityEv.isEnabled = false
        mBusinessLicenseAddressEv.isEnabled = false
        mIdCardNameEv.isEnabled = false
        mChooseLayout.isEnabled = false
        mCheckBoxView2.isEnabled = false
    }

    /**
     * Supplies this screen's layout resource through the BaseActivity override.
     */
    override fun layoutId(): Int {
        return R.layout.activity_personal_authentication
    }

    /**
     * Dismisses the dialog, then accepts the date only if compareDate places it after mCalendar's
     * date. An invalid choice shows a warning and changes no field or flag.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        mDataDialog.dismiss()
        // Both strings turn the 0-based Calendar month into the 1-based month the yyyy-MM-dd
        // pattern expects. Only dates strictly after the dialog's creation day pass; picking that
        // day itself is rejected.
        if (compareDate(
                "${mCalendar[Calendar.YEAR]}-${mCalendar[Calendar.MONTH] + 1}-${mCalendar[Calendar.DATE]}",
                "$year-${month + 1}-$dayOfMonth"
            )
        ) {
            //个人数据
            if (mRenType == 2) {
                // The date is written as year-month-day without zero padding. For example, year Y,
                // month index 2 and day 5 give "Y-3-5". compareDate and the submit code accept
                // this form.
                mSingleNameCardTime.text = "$year-${month + 1}-$dayOfMonth"
                // A picked date clears the "长期" state, so the text and the checkbox agree.
                isNoChang1 = false
                mCheckBoxView1.isChecked = isNoChang1
            } else {
                //机构数据
                if (mDataType == 0) {
                    // mDataType 0 targets the license period field. This branch also clears
                    // isNoChang2 and unticks mCheckBoxView2.
                    mBusinessLicenseTimeEv.text = "$year-${month + 1}-$dayOfMonth"
                    isNoChang2 = false
                    mCheckBoxView2.isChecked = isNoChang2
                } else {
                    // mDataType 1 targets the legal person's ID validity, which is the field
                    // mCheckBoxView2 controls.
                    mIdCardNumEv.text = "$year-${month + 1}-$dayOfMonth"
                    isNoChang2 = false
                    mCheckBoxView2.isChecked = isNoChang2
                }
            }
        } else {
            showWarnTipDialog("请选择正确的时间")
        }
    }

    /**
     * Checks the company form in this order: company name, license number, license location,
     * license period, address, legal person name, legal person ID number, ID validity, license
     * image, both ID images. The first empty item produces its toast. Only a fully filled form
     * reaches upMoreData. Every check tests for emptiness only, not format.
     */
    private fun checkUpData() {
        //提交企业
        //营业执照企业名称
        if (mAnEnterpriseNameEv.text.toString().isNotEmpty()) {
            //营业执照注册号
            if (mBusinessLicenseNumEv.text.toString().isNotEmpty()) {
                //营业执照所在地
                if (mBusinessLicenseCityEv.text.toString().isNotEmpty()) {
                    //营业执照有效期限
                    if (mBusinessLicenseTimeEv.text.toString().isNotEmpty()) {
                        if (mBusinessLicenseAddressEv.text.toString().isNotEmpty()) {
                            //法定代表人姓名
                            if (mLegalPersonNameEv.text.toString().isNotEmpty()) {
                                //法定代表人姓名身份证

                                if (mIdCardNameEv.text.toString().isNotEmpty()) {
                                    //法定代表人身份证有效日期
                                    if (mIdCardNumEv.text.toString().isNotEmpty()) {
                                        //营业执照
                                        if (!TextUtils.isEmpty(mImg1)) {
                                            // Both ID sides are checked together, so a missing
                                            // front and a missing back produce the same toast.
                                            if (!TextUtils.isEmpty(mImg2) && !TextUtils.isEmpty(
                                                    mImg3
                                                )
                                            ) {

                                                upMoreData()
                                            } else {
                                                ToastUtils.show("请上传上传身份证正反面")
                                            }

                                        } else {
                                            ToastUtils.show("请上传营业执照副本扫描件")
                                        }

                                    } else {
                                        ToastUtils.show("请选择身份证有效期")
                                    }
                                } else {
                                    ToastUtils.show("请输入法人身份证号")
                                }
                            } else {
                                ToastUtils.show("请输入法人姓名")
                            }
                        } else {
                            ToastUtils.show("请输入营业执照常用地址")
                        }
                    } else {
                        ToastUtils.show("请输入营业执照期限")
                    }
                } else {
                    ToastUtils.show("请输入营业执照所在地")
                }
            } else {
                ToastUtils.show("请输入营业执照注册号")
            }
        } else {
            ToastUtils.show("请输入企业名称")
        }
    }

    /**
     * 给个人设置删除
     */
    private fun isShowDelImgViewSingle() {
        // For each filled slot, shows its delete icon and installs a handler that empties the URL,
        // restores the centered placeholder and hides the icon. Empty slots leave their icons
        // untouched. setOnClickListener replaces any earlier listener, so repeated calls do not
        // stack handlers.
        if (!TextUtils.isEmpty(mSinglePositiveIdCard)) {
            val mDelLayout1 = getViewId<ImageView>(R.id.delsingle1)
            mDelLayout1.visibility()
            mDelLayout1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Setting "" is enough to mark the slot as missing, because upSingleData
                    // checks it with TextUtils.isEmpty.
                    mSinglePositiveIdCard = ""
                    mSinglePositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER

                    mSinglePositiveIdCardIv.load(R.drawable.ic_add_img)
                    mDelLayout1.gone()
                }
            })
        }

        if (!TextUtils.isEmpty(mSingleReverseIdCard)) {
            val mDelLayout2 = getViewId<ImageView>(R.id.delsingle2)
            mDelLayout2.visibility()
            mDelLayout2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mSingleReverseIdCard = ""
                    mSingleReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER

                    mSingleReverseIdCardIv.load(R.drawable.ic_add_img)
                    mDelLayout2.gone()
                }
            })
        }
    }

    /**
     * 给机构设置删除
     */
    private fun isShowDelImgViewMore() {
        // Same pattern as isShowDelImgViewSingle, for the three company slots. Clearing a slot
        // here is what allows a new pick for it, since the slot's click handler starts a pick only
        // while its URL is empty.
        if (!TextUtils.isEmpty(mImg1)) {
            val mDelLayout1 = getViewId<ImageView>(R.id.del1)
            mDelLayout1.visibility()
            mDelLayout1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mImg1 = ""
                    mBusinessLicenseIv.scaleType = ImageView.ScaleType.CENTER

                    mBusinessLicenseIv.load(R.drawable.ic_add_img)
                    mDelLayout1.gone()
                }
            })
        }

        if (!TextUtils.isEmpty(mImg2)) {
            val mDelLayout2 = getViewId<ImageView>(R.id.del2)
            mDelLayout2.visibility()
            mDelLayout2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mImg2 = ""
                    mPositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER

                    mPositiveIdCardIv.load(R.drawable.ic_add_img)
                    mDelLayout2.gone()
                }
            })
        }

        if (!TextUtils.isEmpty(mImg3)) {
            val mDelLayout3 = getViewId<ImageView>(R.id.del3)
            mDelLayout3.visibility()
            mDelLayout3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mImg3 = ""
                    mReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER

                    mReverseIdCardIv.load(R.drawable.ic_add_img)
                    mDelLayout3.gone()
                }
            })
        }
    }

    //日期对比
    private fun compareDate(DATE1: String, DATE2: String): Boolean {
        // Parses both strings with the yyyy-MM-dd pattern. Numeric fields accept unpadded values
        // such as "3" for MM. Returns true only when DATE1 is strictly before DATE2; equal dates
        // give false.
        val df = SimpleDateFormat("yyyy-MM-dd")
        try {
            val dt1 = df.parse(DATE1)
            val dt2 = df.parse(DATE2)
            // Both parsed values fall at midnight in the default time zone, so only the calendar
            // day decides the result.
            return dt1.before(dt2)
        } catch (exception: ParseException) {
        }
        // A ParseException from either string falls through to false, which onDateSet treats as an
        // invalid date.
        return false
    }
}
