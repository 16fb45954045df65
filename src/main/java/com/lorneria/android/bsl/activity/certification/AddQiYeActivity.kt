/*
 * Runs the screen where a user fills in and submits an enterprise certification application:
 * company name, business license number, location, term and address, the legal person's name, ID
 * number and ID validity date, and three images (business license, ID front, ID back). On start,
 * getData loads any earlier application from Net.get.getPleaseJxs, fills the fields and images,
 * and sets the form's state from the returned status. Picked images come back through
 * onActivityResult to upImg and upImg2QiNiu, which upload them to QiNiu and store the resulting
 * URL in mImg1, mImg2 or mImg3 according to mSelectorType. Dates come from one shared
 * DatePickerDialog, and mDataType chooses which field it fills. upData checks every input in order
 * and then go posts them as JSON to Net.get.pleaseJxs.
 */
package com.lorneria.android.bsl.activity.certification

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import coil.imageLoader
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Fixed timestamp that stands for a long-term ID validity: go sends it when the validity field
 * shows 长期, and getData compares legalPersonCardTime against it to restore that state.
 */
val mChangQiTime: String = "2099-12-31 00:00:00"

/**
 * Implements OnDateSetListener so that mDataDialog reports picked dates back to this activity's
 * onDateSet.
 */
class AddQiYeActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    private lateinit var mTitle: TitleBar
    private lateinit var mAnEnterpriseNameEv: EditText
    private lateinit var mBusinessLicenseNumEv: EditText
    private lateinit var mBusinessLicenseCityEv: EditText
    private lateinit var mBusinessLicenseTimeEv: TextView
    private lateinit var mBusinessLicenseAddressEv: EditText
    private lateinit var mLegalPersonNameEv: EditText
    private lateinit var mIdCardNameEv: EditText
    private lateinit var mIdCardNumEv: TextView
    private lateinit var mLoginView: TextView

    private lateinit var mThroughLayout: LinearLayout
    private val mCalendar: Calendar = Calendar.getInstance()
    /**
     * Set by the two date-field click listeners just before the dialog opens, so onDateSet knows
     * which TextView to write.
     */
    private var mDataType: Int = 0//0-营业执照,1-身份证有效期
    /**
     * One dialog is shared by both date fields; initView creates it opened at the date held in
     * mCalendar.
     */
    private lateinit var mDataDialog: DatePickerDialog
    /**
     * Slot (0 license, 1 ID front, 2 ID back) that the next finished upload fills; it is read when
     * the QiNiu callback runs, not when the picker opened.
     */
    private var mSelectorType: Int = 0
    private lateinit var mBusinessLicenseIv: ImageView
    /**
     * URL of the business license image; empty means no image, and only then does tapping
     * mBusinessLicenseIv start picking.
     */
    private var mImg1: String = ""
    private lateinit var mPositiveIdCardIv: ImageView
    /**
     * URL of the ID front image, with the same empty-means-none rule as mImg1.
     */
    private var mImg2: String = ""
    private lateinit var mReverseIdCardIv: ImageView
    /**
     * URL of the ID back image, with the same empty-means-none rule as mImg1.
     */
    private var mImg3: String = ""

    private lateinit var mCheckBoxView: AppCompatCheckBox
    /**
     * Kept in step with mCheckBoxView by hand: the checkbox listener flips it and writes it back,
     * and picking an ID date resets it to false.
     */
    var isNoChang: Boolean = false//用户是否选择长期有效,默认false-不选择
    /**
     * getData uses the lateinit views, so initView has to have bound them before this runs.
     */
    override fun initData() {
        getData()
    }

    /**
     * @ title:获取信息
     **/
    private fun getData() {
        // CENTER keeps the add-image placeholder uncropped; each view switches to CENTER_CROP only
        // once a real image is loaded into it.
        mBusinessLicenseIv.scaleType = ImageView.ScaleType.CENTER
        mPositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER
        mReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER

        mBusinessLicenseIv.context.imageLoader.enqueue(
            ImageRequest.Builder(mBusinessLicenseIv.context)
                .data(R.drawable.ic_add_img).target(mBusinessLicenseIv).build()
        )
        mPositiveIdCardIv.context.imageLoader.enqueue(
            ImageRequest.Builder(mPositiveIdCardIv.context)
                .data(R.drawable.ic_add_img).target(mPositiveIdCardIv).build()
        )
        mReverseIdCardIv.context.imageLoader.enqueue(
            ImageRequest.Builder(mReverseIdCardIv.context)
                .data(R.drawable.ic_add_img).target(mReverseIdCardIv).build()
        )
        // ioToMain delivers the response on the main thread, which is why the subscriber can write
        // to views directly.
        Net.get.getPleaseJxs().compose(RxSchedulers.ioToMain())
            .subscribe { //申请信息
                val result = it.data
                // An empty dealerId means the user has no earlier application, so the placeholders
                // stay and the form stays editable.
                if (TextUtils.isEmpty(result.dealerId)) {//无申请信息
                    return@subscribe
                }
                visibility(mThroughLayout)
                mBusinessLicenseAddressEv.setText(result.address)
                mBusinessLicenseCityEv.setText(result.businessLicenseAddress)
                mBusinessLicenseNumEv.setText(result.businessLicenseNo)
                mAnEnterpriseNameEv.setText(result.companyName)
                mLegalPersonNameEv.setText(result.legalPerson)
                mIdCardNameEv.setText(result.legalPersonCard)
                mImg1 = result.businessLicenseImage
                // Both ID images are stored in one comma-joined string, the same way go builds
                // "$mImg2,$mImg3": index 0 is the front and index 1 is the back.
                mImg2 = result.legalPersonCardImage.split(",")[0]
                mImg3 = result.legalPersonCardImage.split(",")[1]
                mBusinessLicenseIv.scaleType = ImageView.ScaleType.CENTER_CROP
                mBusinessLicenseIv.context.imageLoader.enqueue(
                    ImageRequest.Builder(mBusinessLicenseIv.context)
                        .data(mImg1).target(
                            mBusinessLicenseIv
                        )
                        .transformations(RoundedCornersTransformation(10f)).build()
                )
                mPositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                mPositiveIdCardIv.context.imageLoader.enqueue(
                    ImageRequest.Builder(mPositiveIdCardIv.context)
                        .data(mImg2).target(
                            mPositiveIdCardIv
                        ).transformations(RoundedCornersTransformation(10f)).build()
                )

                mReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                mReverseIdCardIv.context.imageLoader.enqueue(
                    ImageRequest.Builder(mReverseIdCardIv.context)
                        .data(mImg3).target(
                            mReverseIdCardIv
                        ).transformations(RoundedCornersTransformation(10f)).build()
                )
                // operatingPeriod arrives as a date followed by " 00:00:00" (the form go sends),
                // so the part before the space is the date to show.
                val split = result.operatingPeriod.split(" ")

                // An exact match with the long-term timestamp shows 长期 and ticks the checkbox
                // instead of showing a date.
                if (result.legalPersonCardTime == mChangQiTime) {
                    mIdCardNumEv.text = "长期"
                    isNoChang = true
                } else {
                    isNoChang = false
                    // Drops the time part, so "2030-1-5 00:00:00" becomes "2030-1-5", matching
                    // what onDateSet writes.
                    val split1 = result.legalPersonCardTime.split(" ")
                    try {
                        mIdCardNumEv.text = split1[0]
                    } catch (e: Exception) {
                        mIdCardNumEv.text = result.legalPersonCardTime
                    }

                }
                mCheckBoxView.isChecked = isNoChang
                try {
                    mBusinessLicenseTimeEv.text = split[0]
                } catch (e: Exception) {
                    mBusinessLicenseTimeEv.text = result.operatingPeriod
                }

                // Status 0 (pending) and 1 (approved) hide the submit button and lock the form.
                // Status 2 (rejected) shows the server message, brings the submit button back as
                // "重新提交" and leaves the form editable. Any other value changes nothing beyond the
                // fields already filled.
                when (result.status) {
                    0 -> {
                        getViewId<TextView>(R.id.mThroughLayoutTv).text = "状态:审核中"
                        getViewId<TextView>(R.id.mThroughLayoutTv1).text = "您的信息已提交,正在加急审核中..."
                        gone(mLoginView)
                        setNoClick()
                    }
                    1 -> {
                        getViewId<TextView>(R.id.mThroughLayoutTv).text = "状态:已通过"
                        getViewId<TextView>(R.id.mThroughLayoutTv1).text = "您的信息已通过审核,去发布经销商品吧"
                        gone(mLoginView)
                        setNoClick()
                    }
                    2 -> {
                        getViewId<TextView>(R.id.mThroughLayoutTv).text = "状态:审核不通过"
                        getViewId<TextView>(R.id.mThroughLayoutTv1).text = result.message
                        visibility(mLoginView)
                        mLoginView.text = "重新提交"
                        // The image URLs loaded above are non-empty now, so this shows a delete
                        // icon for each of them and lets the user replace it.
                        isShowDelImgView()
                    }
                    else -> {
                    }
                }
            }
    }

    /**
     * @ title:禁止点击
     **/
    private fun setNoClick() {
        // Disables every input, image and the checkbox, while the callers hide mLoginView
        // themselves. Nothing in this class enables them again.
        mCheckBoxView.isEnabled = false
        mBusinessLicenseIv.isEnabled = false
        mPositiveIdCardIv.isEnabled = false
        mReverseIdCardIv.isEnabled = false
        mIdCardNumEv.isEnabled = false
        mBusinessLicenseTimeEv.isEnabled = false
        mIdCardNameEv.isEnabled = false
        mLegalPersonNameEv.isEnabled = false
        mAnEnterpriseNameEv.isEnabled = false
        mBusinessLicenseNumEv.isEnabled = false
        mBusinessLicenseCityEv.isEnabled = false
        mBusinessLicenseAddressEv.isEnabled = false

    }

    /**
     * mIdCardNameEv (ed7) holds the legal person's ID number and mIdCardNumEv (ed8) holds the ID
     * validity date, as the upData toasts and the JSON keys in go show.
     */
    override fun initView() {
        mTitle = getViewId(R.id.title)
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
        mLoginView = getViewId(R.id.login)
        mCheckBoxView = getViewId(R.id.checkAi)

        // mCalendar is read once here and again in onDateSet, so both the dialog's start date and
        // the date limit are fixed at activity creation.
        mDataDialog = DatePickerDialog(
            this,
            this,
            mCalendar[Calendar.YEAR],
            mCalendar[Calendar.MONTH],
            mCalendar[Calendar.DAY_OF_MONTH]
        )
        // Listeners are attached only after every view above is bound, because the handlers refer
        // to them.
        onClick()
    }

    /**
     * @ title:提交信息
     **/
    private fun upData() {
        // Checks run top to bottom and only the first missing input gets a toast. go runs only
        // when all eight text fields are non-empty and all three image URLs are set; 长期 in the
        // validity field counts as filled.
        if (mAnEnterpriseNameEv.text.toString().isNotEmpty()) {
            if (mBusinessLicenseNumEv.text.toString().isNotEmpty()) {
                if (mBusinessLicenseCityEv.text.toString().isNotEmpty()) {
                    if (mBusinessLicenseTimeEv.text.toString().isNotEmpty()) {
                        if (mBusinessLicenseAddressEv.text.toString().isNotEmpty()) {
                            if (mLegalPersonNameEv.text.toString().isNotEmpty()) {
                                if (mIdCardNameEv.text.toString().isNotEmpty()) {
                                    if (mIdCardNumEv.text.toString().isNotEmpty()) {
                                        if (!TextUtils.isEmpty(mImg1)) {
                                            if (!TextUtils.isEmpty(mImg2) && !TextUtils.isEmpty(
                                                    mImg3
                                                )
                                            ) {
                                                go()
                                            } else {
                                                ToastUtils.show("请上传上传身份证正反面")
                                            }

                                        } else {
                                            ToastUtils.show("未上传营业执照")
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

    private fun go() {
        // 长期 maps to the long-term timestamp; any other value gets a midnight time added, so
        // "2030-1-5" becomes "2030-1-5 00:00:00".
        val timeStr = if (mIdCardNumEv.text.toString() == "长期") {
            mChangQiTime
        } else {
            mIdCardNumEv.text.toString() + " 00:00:00"
        }
        // These keys are the same ones getData reads back from the application response, so a
        // submitted form reloads into the same fields.
        val paramsMap = mapOf(
            "address" to mBusinessLicenseAddressEv.text.toString(),
            "businessLicenseAddress" to mBusinessLicenseCityEv.text.toString(),
            "businessLicenseImage" to mImg1,
            "businessLicenseNo" to mBusinessLicenseNumEv.text.toString(),
            "companyName" to mAnEnterpriseNameEv.text.toString(),
            "legalPerson" to mLegalPersonNameEv.text.toString(),
            "legalPersonCard" to mIdCardNameEv.text.toString(),
            "legalPersonCardImage" to "$mImg2,$mImg3",
            "legalPersonCardTime" to timeStr,//身份证有效期截止
            "operatingPeriod" to mBusinessLicenseTimeEv.text.toString() + " 00:00:00"
        )

        // Gson turns the map into a flat JSON object, which is sent as the body with an
        // application/json media type.
        val blockBean = Gson().toJson(paramsMap)
        val requestBody: RequestBody =
            RequestBody.create(MediaType.parse("application/json"), blockBean)



        // The wait dialog is dismissed in both the success and the error callback, so it closes on
        // every outcome of the request.
        WaitDialog.show(this, "申请中")
        Net.get.pleaseJxs(requestBody).compose(RxSchedulers.ioToMain()).subscribe({
            WaitDialog.dismiss()
            // A non-200 code shows the server's message and leaves the form and images unchanged
            // so the user can retry.
            if (it.code != 200) {
                showFailTipDialog(it.message)
            } else {
                showSuccessTipDialog("申请完成,请等待")
                // Hides the delete icons, then calls getData to reload the saved application and
                // apply its status to the form.
                gone(getViewId(R.id.del1))
                gone(getViewId(R.id.del2))
                gone(getViewId(R.id.del3))
                getData()
            }
        }, {
            WaitDialog.dismiss()
            showFailTipDialog(it.message)
        })

    }

    /**
     * Wires the back button, submit, the two date fields, the three image slots and the long-term
     * checkbox.
     */
    private fun onClick() {
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }
        })
        mLoginView.setOnClickListener {
            // Taps that isFastClick reports are ignored, so one quick double tap does not submit
            // twice.
            if (!isFastClick()) {
                upData()
            }
        }
        mBusinessLicenseTimeEv.setOnClickListener {
            if (!isFastClick()) {
                // mDataType must be set before show(), since onDateSet reads it to pick the field
                // to fill.
                mDataType = 0
                mDataDialog.show()
            }
        }
        mIdCardNumEv.setOnClickListener {
            if (!isFastClick()) {
                mDataType = 1
                mDataDialog.show()
            }
        }

        // Tapping a slot starts picking only while it is empty; to replace an image the user first
        // clears it with its delete icon.
        mBusinessLicenseIv.setOnClickListener {
            mSelectorType = 0
            if (TextUtils.isEmpty(mImg1)) {
                checkPermission()
            }

        }
        mPositiveIdCardIv.setOnClickListener {
            mSelectorType = 1
            if (TextUtils.isEmpty(mImg2)) {
                checkPermission()
            }
        }
        mReverseIdCardIv.setOnClickListener {
            mSelectorType = 2
            if (TextUtils.isEmpty(mImg3)) {
                checkPermission()
            }
        }
        // Syncs the box with the flag before the listener takes over toggling both.
        mCheckBoxView.isChecked = isNoChang
        mCheckBoxView.setOnClickListener {
            // The flag is flipped and then pushed to the box, so box and flag always agree after a
            // tap. Unticking clears the date, so a new validity date has to be picked.
            isNoChang = !isNoChang
            mCheckBoxView.isChecked = isNoChang
            if (mCheckBoxView.isChecked) {
                mIdCardNumEv.text = "长期"
            } else {
                mIdCardNumEv.setText("")
                mIdCardNumEv.hint = "请输入身份证有效期"
            }
        }
    }


    override fun layoutId(): Int = R.layout.activity_qiye

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK with request code 100 is handled as an image pick; other results are
        // ignored here.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                100 -> {
                    // 图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList.isNotEmpty()) {
                        // Only the first picked item is uploaded, by upImg.
                        val obtainMultipleResult = PictureSelector.obtainMultipleResult(data)
                        upImg(obtainMultipleResult)
                    }
                }
            }
        }
    }

    private fun upImg(data: MutableList<LocalMedia>) {
        // The dialog stays up until the QiNiu callback or the catch in upImg2QiNiu dismisses it.
        WaitDialog.show(this, "图片上传中,请勿退出!")
        // Below API 29 the file path comes from realPath; on 29 and above androidQToPath is used
        // instead.
        if (Build.VERSION.SDK_INT < 29) {
            upImg2QiNiu(data[0].realPath)

        } else {
            upImg2QiNiu(data[0].androidQToPath)
        }
    }

    private fun upImg2QiNiu(mFilePath: String) {
        // Runs when QiNiu finishes the upload. A status of 200 stores QiNiuInitialize.DOMAIN + key
        // as the image URL for the slot chosen by mSelectorType, shows it cropped with rounded
        // corners, and refreshes the delete icons. Any other status only shows a failure toast.
        val upCompletionHandler = UpCompletionHandler { key: String?, response: ResponseInfo, obj: JSONObject? ->
            if (response.statusCode == 200) {
                WaitDialog.dismiss()
                when (mSelectorType) {
                    0 -> {
                        mImg1 = QiNiuInitialize.DOMAIN + key
                        mBusinessLicenseIv.scaleType = ImageView.ScaleType.CENTER_CROP
                        mBusinessLicenseIv.context.imageLoader.enqueue(
                            ImageRequest.Builder(mBusinessLicenseIv.context)
                                .data(mImg1).target(
                                    mBusinessLicenseIv
                                )
                                .transformations(RoundedCornersTransformation(10f)).build()
                        )
                        isShowDelImgView()
                    }
                    1 -> {
                        mImg2 = QiNiuInitialize.DOMAIN + key
                        mPositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                        mPositiveIdCardIv.context.imageLoader.enqueue(
                            ImageRequest.Builder(mPositiveIdCardIv.context)
                                .data(mImg2).target(
                                    mPositiveIdCardIv
                                ).transformations(RoundedCornersTransformation(10f)).build()
                        )
                        isShowDelImgView()
                    }
                    2 -> {
                        mImg3 = QiNiuInitialize.DOMAIN + key
                        mReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER_CROP
                        mReverseIdCardIv.context.imageLoader.enqueue(
                            ImageRequest.Builder(mReverseIdCardIv.context)
                                .data(mImg3).target(
                                    mReverseIdCardIv
                                ).transformations(RoundedCornersTransformation(10f)).build()
                        )
                        isShowDelImgView()
                    }
                    else -> {
                    }
                }

            } else {
                WaitDialog.dismiss()
                ToastUtils.show("图片上传失败,请重新上传~")
            }
        }
        try {
            // The object key is the current time in milliseconds plus ".png". An exception thrown
            // while starting the upload is caught here and ends the wait the same way as a failed
            // upload.
            QiNiuInitialize.getSingleton().put(
                mFilePath,
                System.currentTimeMillis().toString() + ".png",
                QiNiuInitialize.getUpToken(), upCompletionHandler, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            WaitDialog.dismiss()
            ToastUtils.show("图片上传失败,请重新上传~")
        }

    }

    /**
     * listener of mDataDialog
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Closes the dialog first, then checks that the picked date is strictly after the date
        // held in mCalendar.
        mDataDialog.dismiss()
        // Both strings turn the 0-based month from Calendar and the picker into the 1-based month
        // that the yyyy-MM-dd pattern expects, as the displayed text below does.
        if (compareDate(
                "${mCalendar.get(Calendar.YEAR)}-" + "${mCalendar.get(Calendar.MONTH) + 1}-" + mCalendar.get(
                    Calendar.DAY_OF_MONTH
                ).toString(), "${year}-" + (month + 1) + "-" + dayOfMonth
            )
        ) {
            // For example, a pick with month 0 and day 5 is shown as "year-1-5", without zero
            // padding; go later adds " 00:00:00" to that text.
            if (mDataType == 0) {
                mBusinessLicenseTimeEv.text = "$year-" + "${month + 1}-" + dayOfMonth.toString()
            } else {
                mIdCardNumEv.text = "$year-" + "${month + 1}-" + dayOfMonth.toString()
                // A concrete ID date means it is no longer long-term, so the flag and the checkbox
                // are cleared together.
                isNoChang = false
                mCheckBoxView.isChecked = isNoChang
            }
        } else {
            // Dates on or before mCalendar's day are rejected with a warning and leave both fields
            // unchanged.
            showWarnTipDialog("请选择正确的时间")
        }


    }

    /**
     * Parses both strings with yyyy-MM-dd, which also reads single-digit months and days such as
     * "2030-1-5". Both dates fall at midnight, so the same day returns false. It returns true only
     * when nowDate is strictly earlier, and false when either string fails to parse.
     */
    private fun compareDate(nowDate: String, compareDate: String): Boolean {
        //设置SimpleDateFormat格式,使两个日期可以比较
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        // Stays false if parsing throws, so an unreadable date counts as not later.
        var flag = false
        try {
            val d1 = formatter.parse(nowDate)
            val d2 = formatter.parse(compareDate)
            flag = d1.before(d2)
        } catch (e: ParseException) {
        }
        return flag
    }

    /**
     * @ title:删除图片显示
     **/
    private fun isShowDelImgView() {
        // For each slot that has a URL, this shows its delete icon and sets a listener on it. The
        // listener empties the URL, puts the placeholder back with CENTER scaling and hides the
        // icon, so tapping the slot opens the picker again and upData will require a new upload.
        // Listeners are set again on every call, replacing the earlier ones.
        if (!TextUtils.isEmpty(mImg1)) {
            val del1 = getViewId<ImageView>(R.id.del1)
            visibility(del1)
            del1.setOnClickListener {
                mImg1 = ""
                mBusinessLicenseIv.scaleType = ImageView.ScaleType.CENTER
                mBusinessLicenseIv.context.imageLoader.enqueue(
                    ImageRequest.Builder(mBusinessLicenseIv.context)
                        .data(R.drawable.ic_add_img).target(mBusinessLicenseIv).build()
                )
                gone(del1)
            }
        }
        if (!TextUtils.isEmpty(mImg2)) {
            val del2 = getViewId<ImageView>(R.id.del2)
            visibility(del2)
            del2.setOnClickListener {
                mImg2 = ""
                mPositiveIdCardIv.scaleType = ImageView.ScaleType.CENTER
                mPositiveIdCardIv.context.imageLoader.enqueue(
                    ImageRequest.Builder(mPositiveIdCardIv.context)
                        .data(R.drawable.ic_add_img).target(mPositiveIdCardIv).build()
                )
                gone(del2)
            }
        }
        if (!TextUtils.isEmpty(mImg3)) {
            val del3 = getViewId<ImageView>(R.id.del3)
            visibility(del3)
            del3.setOnClickListener {
                mImg3 = ""
                mReverseIdCardIv.scaleType = ImageView.ScaleType.CENTER
                mReverseIdCardIv.context.imageLoader.enqueue(
                    ImageRequest.Builder(mReverseIdCardIv.context)
                        .data(R.drawable.ic_add_img).target(mReverseIdCardIv).build()
                )
                gone(del3)
            }
        }
    }


}
