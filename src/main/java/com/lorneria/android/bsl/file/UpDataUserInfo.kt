/*
 * Top-level helpers for user profile updates, fixed picker data and remote settings. Both update
 * functions send the request body through Net.get.upDataUser and wait for the response. In either
 * callback they first dismiss all wait dialogs, then they toast the outcome. Only on code 200 do
 * they store the returned user with AppHelper.setUserModel. initConfig fetches a settings array
 * and copies four known entries into MkvHelper, each keyed by its code.
 */
package com.lorneria.android.bsl.file

import androidx.appcompat.app.AppCompatActivity

import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.ConfigModel
import com.lorneria.android.bsl.model.FeiLeiModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.OkUtil

import okhttp3.RequestBody

//修改用户昵称
fun changeInfoNickName(mBody: RequestBody, mActivity: AppCompatActivity) {
    Net.get.upDataUser(mBody)
        .compose(RxSchedulers.ioToMain())
        .subscribe({
            WaitDialog.unloadAllDialog()
            // Only a code of 200 counts as success; any other code shows the server's message and
            // leaves the stored user and the screen as they were.
            if (200 == it.code) {
                ToastUtils.show(ContextUtils.getContext().getString(R.string.info_success))
                AppHelper.setUserModel(it)
                // The activity closes only after a successful save, so on a rejected or failed
                // request the user remains on the current screen.
                mActivity.finish()
            } else {
                ToastUtils.show(it.message)
            }
        }, {
            WaitDialog.unloadAllDialog()
            ToastUtils.show(it.message)
        })
}

/**
 * Same request and handling as changeInfoNickName, but no activity is finished, so the caller
 * stays on screen after a successful save.
 */
fun changeInfo(mBody: RequestBody) {
    Net.get.upDataUser(mBody)
        .compose(RxSchedulers.ioToMain())
        .subscribe({
            WaitDialog.unloadAllDialog()
            if (200 == it.code) {
                ToastUtils.show(ContextUtils.getContext().getString(R.string.info_success))
                AppHelper.setUserModel(it)
            } else {
                ToastUtils.show(it.message)
            }
        }, {
            WaitDialog.unloadAllDialog()
            ToastUtils.show(it.message)
        })
}

//装修阶段标签数据
fun getLabesData(): MutableList<Label> {
    // Builds a new list on every call, with fourteen stage labels in fixed order and all flags
    // false, so toggling selections never leaks into later calls.
    val list: MutableList<Label> = ArrayList()
    list.add(Label("收房", false))
    list.add(Label("设计", false))
    list.add(Label("预算", false))
    list.add(Label("合同", false))
    list.add(Label("材料", false))
    list.add(Label("拆改", false))
    list.add(Label("水电", false))
    list.add(Label("防水", false))
    list.add(Label("木工", false))
    list.add(Label("泥瓦", false))
    list.add(Label("油漆", false))
    list.add(Label("收尾", false))
    list.add(Label("软装", false))
    list.add(Label("入驻", false))
    return list
}

//分享的实体
fun getFeiLeiModelData1(): MutableList<FeiLeiModel> {
    // Builds a new list on every call with four share targets, each pairing a display name with
    // its icon drawable.
    val list: MutableList<FeiLeiModel> = java.util.ArrayList()
    list.add(FeiLeiModel("微信", R.drawable.ic_wx))
    list.add(FeiLeiModel("微博", R.drawable.ic_share_wb))
    list.add(FeiLeiModel("QQ", R.drawable.ic_qq))
    list.add(FeiLeiModel("朋友圈", R.drawable.ic_pyq))
    return list
}

fun initConfig() {
    // onError is empty, so a failed request leaves any previously cached values untouched.
    OkUtil.instance!!.getOk("https://web.example/system/setting/getWapBasicsSetting",
        object : OkUtil.OnNetListener {
            override fun onSuccess(result: String?) {
                try {
                    val array = JsonParseUtils.getJSONArray(result.toString())
                    val list: MutableList<ConfigModel?>? =
                        JsonParseUtils.parseJsonArray2List(array, ConfigModel::class.java)
                    if (list != null) {
                        for (model: ConfigModel? in list) {
                            // Entries without a code are skipped.
                            val code: String = model!!.code ?: continue
                            // Only these four codes are stored, each under a key equal to its
                            // code, and any other code is ignored. The value is written in its
                            // string form, so a null value is stored as the text "null".
                            when (code) {
                                "huilvzhuanhuan" -> {
                                    //汇率转换
                                    MkvHelper.encode("huilvzhuanhuan", "" + model.value)
                                }
                                "youfeipeizhi" -> {
                                    MkvHelper.encode("youfeipeizhi", "" + model.value)
                                }
                                "zengjiajiage" -> {
                                    MkvHelper.encode("zengjiajiage", "" + model.value)
                                }
                                "dingjinbili" -> {
                                    MkvHelper.encode("dingjinbili", "" + model.value)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }

            override fun onError() {}

        })
}
