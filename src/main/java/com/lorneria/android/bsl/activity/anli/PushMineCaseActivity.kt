/*
 * Collects a renovation case from a form and uploads it, either as a published case or as a draft.
 * Five spec fields are filled through one shared PushCaseDialog whose type number picks the field,
 * and the dialog reports back through onChoose. The city and community come back as an EventBus
 * event after AddCaseAreaActivity is opened, and uploaded image URLs arrive the same way. The two
 * bottom buttons both call upData, which checks every field in a fixed order before building an
 * UpCaseModel and posting it through Net.
 */
package com.lorneria.android.bsl.activity.anli

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.hutool.core.codec.Base64

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.CaseNetModel
import com.lorneria.android.bsl.model.UpCaseModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.AppManager
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.CaseErrorLog
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.view.dialog.PushCaseDialog
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发布我的案例
 */
@BindEventBus
class PushMineCaseActivity : BaseActivity(), PushCaseDialog.IOnClickInterface {
    private lateinit var mDoorTv: TextView //户型
    private lateinit var mBudgetTv: TextView //预算
    private lateinit var mAreaTv: TextView //面积
    private lateinit var mStyleTv: TextView //装修风格
    private lateinit var mZhuangXiuTv: TextView
    private lateinit var mPushCaseDialog: PushCaseDialog
    private lateinit var mTvArea: TextView  //城市
    private lateinit var mXiaoQu: TextView  //小区
    /**
     * Comma-joined image URLs from the latest image event; null until that event arrives.
     */
    private var mStringImages: String? = null
    override fun layoutId(): Int = R.layout.activity_pushminecase

    /**
     * Holds the list from the most recent onChoose call, whichever field it was for, and is sent
     * as specDate on upload.
     */
    private lateinit var mData: List<CaseNetModel.DataBean> //设置信息

    /**
     * One PushCaseDialog instance is created here and reused for all five spec fields, so the type
     * has to be set before each show.
     */
    override fun initView() {
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onRightClick(view: View) {
            }

            override fun onTitleClick(view: View) {
            }
        })
        mDoorTv = getViewId(R.id.mDoorTv)
        mBudgetTv = getViewId(R.id.mBugetTv)
        mAreaTv = getViewId(R.id.mAreaTv)
        mStyleTv = getViewId(R.id.mStyleTv)
        mTvArea = getViewId(R.id.tvArea)
        mZhuangXiuTv = getViewId(R.id.zhuangxiujindu)
        mXiaoQu = getViewId(R.id.tvArea1)
        mPushCaseDialog = PushCaseDialog(this)
        mPushCaseDialog.setOnClickInterface(this)
        initClick()
    }

    override fun initData() {

    }

    /**
     * 初始化点击监听
     */
    private fun initClick() {
        // The type numbers 0 to 4 set here must match the branches in onChoose: 0 door type, 1
        // area, 2 budget, 3 style, 4 renovation progress.
        mDoorTv.setOnClickListener {
            mPushCaseDialog.setType(0)
            mPushCaseDialog.show()
        }
        mAreaTv.setOnClickListener {
            mPushCaseDialog.setType(1)
            mPushCaseDialog.show()
        }
        mBudgetTv.setOnClickListener {
            mPushCaseDialog.setType(2)
            mPushCaseDialog.show()
        }
        mStyleTv.setOnClickListener {
            mPushCaseDialog.setType(3)
            mPushCaseDialog.show()
        }
        mZhuangXiuTv.setOnClickListener {
            mPushCaseDialog.setType(4)
            mPushCaseDialog.show()
        }
        // The city and community views both open the same screen. They pass the current community
        // text as "key", or the fixed string "万" when it is empty. The choice is not returned as
        // an activity result but as an UP_CITY_PUSH_MINE_CASE event.
        mTvArea.setOnClickListener {
            val intent = Intent(this, AddCaseAreaActivity::class.java)
            if (TextUtils.isEmpty(mXiaoQu.text.toString())) {
                intent.putExtra("key", "万")
            } else {
                intent.putExtra("key", mXiaoQu.text.toString())
            }
            startActivity(intent)
        }
        mXiaoQu.setOnClickListener {
            val intent = Intent(this, AddCaseAreaActivity::class.java)
            if (TextUtils.isEmpty(mXiaoQu.text.toString())) {
                intent.putExtra("key", "万")
            } else {
                intent.putExtra("key", mXiaoQu.text.toString())
            }
            startActivity(intent)
        }
        // This button submits with status 1 and the next one with status 2. isFastClick drops
        // rapid repeat taps, so a double tap does not send the upload twice.
        getViewId<TextView>(R.id.backpager).setOnClickListener {
            if (!isFastClick()) {
                upData(1)
            }
        }
        getViewId<TextView>(R.id.lookorder).setOnClickListener {
            if (!isFastClick()) {
                upData(2)
            }
        }
    }

    /**
     * 上传数据
     */
    private fun upData(mType: Int) {
        // Checks run in this order: title, progress, door type, area, budget, style, content,
        // images, city. The first empty one shows its warning and returns without sending
        // anything.
        val mTitle = getViewId<EditText>(R.id.caseEd).text.toString()
        val mZhuangXiuText = getViewId<EditText>(R.id.caseContent).text.toString()
        if (mTitle.isNotEmpty()) {
            if (mZhuangXiuTv.text.toString().isNotEmpty()) {
                if (mDoorTv.text.toString().isNotEmpty()) {
                    if (mAreaTv.text.toString().isNotEmpty()) {
                        if (mBudgetTv.text.toString().isNotEmpty()) {
                            if (mStyleTv.text.toString().isNotEmpty()) {
                                if (mZhuangXiuText.isNotEmpty()) {
                                    if (mStringImages != null && mStringImages!!.isNotEmpty()) {
                                        if (mTvArea.text.isNotEmpty()) {
                                            WaitDialog.show(this, "发布中...")
                                            val mBody = UpCaseModel()
                                            // City and community are joined with "@". For example,
                                            // city "A" and community "B" give "A@B".
                                            mBody.villageId =
                                                mTvArea.text.toString() + "@" + mXiaoQu.text.toString()
                                            mBody.content = mZhuangXiuText
                                            mBody.status = mType
                                            mBody.title = mTitle
                                            mBody.image = mStringImages
                                            mBody.specDate = mData
                                            Net.get.upAddCase(mBody)
                                                .compose(RxSchedulers.ioToMain())
                                                .subscribe({
                                                    WaitDialog.dismiss()
                                                    if (it.code == 200) {
                                                        // Posts UP_UP_PUSH_MINE_CASE with no payload over
                                                        // SendBus, and only when the code is 200.
                                                        SendBus.sendBus(
                                                            "UP_UP_PUSH_MINE_CASE",
                                                            null
                                                        )
                                                        // Status 1 only shows a success toast. Any other
                                                        // status is treated as a draft: MineCaseActivity is
                                                        // closed through AppManager and MineDraftActivity is
                                                        // opened. Both paths then finish this screen.
                                                        if (mType == 1) {
                                                            ToastUtils.show("案例发布成功~")
                                                        } else {
                                                            ToastUtils.show("案例保存草稿成功~")
                                                            AppManager.getAppManager()
                                                                .finishActivity(MineCaseActivity::class.java)
                                                            startActivity(
                                                                Intent(
                                                                    this,
                                                                    MineDraftActivity::class.java
                                                                )
                                                            )
                                                        }
                                                        finish()
                                                    } else {
                                                        // When the server answers with a code other than
                                                        // 200, the screen stays open so the user can retry.
                                                        // The log gets the message and code joined together,
                                                        // plus the request body as Gson JSON encoded in
                                                        // Base64.
                                                        ToastUtils.show(it.message)
                                                        CaseErrorLog.errorLog(
                                                            it.message.toString() + "" + it.code.toString() + "",
                                                            "用户发布案例Code码错误",
                                                            Base64.encode(Gson().toJson(mBody))
                                                        )
                                                    }
                                                }, {
                                                    // Runs when the request itself throws, not when the
                                                    // server rejects it. It shows the exception message
                                                    // and logs the same Base64 body.
                                                    WaitDialog.dismiss()
                                                    ToastUtils.show(it.message)
                                                    CaseErrorLog.errorLog(
                                                        it.toString(),
                                                        "用户发布案例抛异常了",
                                                        Base64.encode(Gson().toJson(mBody))
                                                    )
                                                })
                                        } else {
                                            showWarnTipDialog("请选择小区")
                                        }
                                    } else {
                                        showWarnTipDialog("请上传图片")
                                    }
                                } else {
                                    showWarnTipDialog("请输入装修总结")
                                }
                            } else {
                                showWarnTipDialog("请选择装修风格")
                            }
                        } else {
                            showWarnTipDialog("请选择预算")
                        }
                    } else {
                        showWarnTipDialog("请选择面积")
                    }
                } else {
                    showWarnTipDialog("请选择户型")
                }
            } else {
                showWarnTipDialog("请选择装修进度")
            }
        } else {
            showWarnTipDialog("请输入标题")
        }
    }

    /**
     * Called by PushCaseDialog after a choice. It stores the dialog's data list, then writes the
     * chosen name into the field picked by type. A type outside 0 to 4 still replaces mData but
     * changes no text.
     */
    override fun onChoose(name: String, type: Int, mData: List<CaseNetModel.DataBean>) {
        this.mData = mData
        when (type) {
            0 -> {
                mDoorTv.text = name
            }
            1 -> {
                mAreaTv.text = name
            }
            2 -> {
                mBudgetTv.text = name
            }
            3 -> {
                mStyleTv.text = name
            }
            4 -> {
                mZhuangXiuTv.text = name
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "UP_IMG_PUSH_MINE_CASE") {
            mStringImages = null
            // The payload is cast to a list of strings and joined, replacing any earlier image
            // selection.
            mStringImages = getString(mSendBusManger.t as MutableList<String>)
        }
        if (mSendBusManger.type == "UP_CITY_PUSH_MINE_CASE") {
            // The payload is split on commas. For "X,Y", the city becomes X and the community Y,
            // and any further parts are ignored. For "X" alone, the city is set to X before index
            // 1 throws, so the toast appears with the city already changed.
            var mCheckId = (mSendBusManger.t as String).split(",")
            try {
                mTvArea.text = mCheckId[0]
                mXiaoQu.text = mCheckId[1]
            } catch (e: Exception) {
                ToastUtils.show("请重新选择小区!")
            }
        }
    }

    /**
     * 把返回的string集合转成string，逗号隔开
     */
    private fun getString(mDataString: MutableList<String>): String {
        // Joins the items with commas, and a separator is added only once the builder holds text.
        // For example, ["a","b","c"] gives "a,b,c", an empty list gives "", and ["","b"] gives
        // "b".
        val sb = StringBuilder()
        for (i in mDataString.indices) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append(mDataString[i])
        }
        return sb.toString()
    }

}
