/*
 * Shows and edits one instant-messaging group. initView reads the group id from the launching
 * intent and enables or hides the edit controls depending on the logged-in account. initData then
 * loads the group profile through the Tencent IM group manager and, only on success, attaches the
 * logo, name, notice and disband actions. Each edit goes through setGroupInfo and updates its text
 * or image view only in the success callback. Tapping a member first asks the server which members
 * are muted, then offers a bottom menu to mute or unmute, open a one-to-one chat, or remove the
 * member; the member list reloads after a removal and on a "setUserList" bus event.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.listener.OnMenuItemClickListener
import com.kongzue.dialog.v2.BottomMenu
import com.kongzue.dialog.v2.SelectDialog
import com.kongzue.dialog.v2.WaitDialog
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.message.AddUserModel
import com.lorneria.android.bsl.activity.message.AddUserModel1
import com.lorneria.android.bsl.activity.message.AddUserModel2
import com.lorneria.android.bsl.activity.message.ChatActivity2
import com.lorneria.android.bsl.adapter.GroupUsersAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.inviteUserJoinGroup
import com.lorneria.android.bsl.file.noSpeaker
import com.lorneria.android.bsl.file.okHttpClient
import com.lorneria.android.bsl.file.ran
import com.lorneria.android.bsl.file.unJoinGroup
import com.lorneria.android.bsl.model.UserSpekeModel
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.android.storage.UpCompletionHandler
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupManager
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.IOException

@BindEventBus
class GroupActivity : BaseActivity() {

    private lateinit var mOpsGroupAdd: RelativeLayout
    private lateinit var mOpsUnGroupLogo: RelativeLayout
    private lateinit var mOpsGroupName: RelativeLayout
    private lateinit var mOpsGroupNotice: RelativeLayout
    private lateinit var mOpsUnGroup: TextView
    private lateinit var mGroupUsersAdapter: GroupUsersAdapter
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Id of the group on this screen; it stays empty until initView fills it, and every group call
     * and JSON body in the class reads it.
     */
    private var mGroupId: String = ""

    /**
     * getGroupData reads mGroupId, so initView must already have stored the intent's group id when
     * this runs, or the lookup goes out with an empty id.
     */
    override fun initData() {
        getGroupData()
    }

    override fun initView() {
        // getStringExtra returns null when the extra is missing, and calling toString on that null
        // gives the literal text "null", which then becomes the group id.
        mGroupId = intent.getStringExtra("group_id").toString()
        (getViewId(R.id.title) as TitleBar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View) {
                finish()
            }

            override fun onTitleClick(titleBar: View) {
            }

            override fun onRightClick(titleBar: View) {
                startActivity(Intent(this@GroupActivity, ChatToReportActivity::class.java))
            }
        })
        mRecyclerView = getViewId(R.id.rv) as RecyclerView
        mOpsUnGroupLogo = getViewId(R.id.rl1) as RelativeLayout
        mOpsGroupName = getViewId(R.id.rl2) as RelativeLayout
        mOpsGroupNotice = getViewId(R.id.gh) as RelativeLayout
        mOpsUnGroup = getViewId(R.id.jiesanqunzu) as TextView
        mOpsGroupAdd = getViewId(R.id.add) as RelativeLayout
        mGroupUsersAdapter = GroupUsersAdapter()
        mRecyclerView.layoutManager =
            LinearLayoutManager(this)
        mRecyclerView.adapter = mGroupUsersAdapter
        // Only the admin account may edit the group
        if (V2TIMManager.getInstance().loginUser == "1000000000000000001") {
            isChangeGroupInfo(true)
        } else {
            isChangeGroupInfo(false)
        }
        // A tap on the admin's own row only shows a toast; any other row opens showOpsDialog with
        // that row's nick name and user id, read from the adapter data at the tapped position.
        mGroupUsersAdapter.setOnItemClickListener { _, _, position ->
            if (mGroupUsersAdapter.data[position].userID == "1000000000000000001") {
                ToastUtils.show("当前账号管理员,不能自己操作自己")
            } else {
                showOpsDialog(
                    mGroupUsersAdapter.data[position].nickName,
                    mGroupUsersAdapter.data[position].userID
                )
            }
        }
        mOpsGroupAdd.setOnClickListener {
            InputDialog(
                "添加群成员",
                "请输入添加群成员用户ID",
                "确定",
                "取消"
            )
                .setCancelable(false)
                .setOkButton(object : OnInputDialogButtonClickListener<InputDialog> {
                    override fun onClick(dialog: InputDialog?, v: View?, inputStr: String?): Boolean {
                        if (TextUtils.isEmpty(inputStr)) {
                            ToastUtils.show("请输入用户ID!")
                        } else {
                            // Wraps the single entered id in a one-element member list together
                            // with mGroupId; the model is serialised with Gson and handed to
                            // inviteUserJoinGroup as its JSON body.
                            val mModel = AddUserModel()
                            val mUserListBean: MutableList<AddUserModel1> = java.util.ArrayList()
                            mUserListBean.clear()
                            mUserListBean.add(AddUserModel1(inputStr))
                            mModel.groupId = mGroupId
                            mModel.memberList = mUserListBean
                            inviteUserJoinGroup(
                                Gson().toJson(
                                    mModel
                                )
                            )
                        }
                        return false
                    }
                })
                .show()
        }
    }

    /**
     * With true, only the enabled flags are set. With false, the four rows are disabled, and the
     * disband button, the hh view and the member list are hidden. A disabled view delivers no
     * clicks, so the listeners attached later in getGroupData stay inert for non-admin accounts.
     */
    private fun isChangeGroupInfo(isOps: Boolean) {
        mOpsUnGroupLogo.isEnabled = isOps
        mOpsGroupName.isEnabled = isOps
        mOpsGroupNotice.isEnabled = isOps
        mOpsGroupAdd.isEnabled = isOps
        if (!isOps) {
            gone(mOpsUnGroup)
            gone(getViewId(R.id.hh))
            gone(mRecyclerView)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //结果回调
        if (resultCode == RESULT_OK && requestCode == 100) {
            // Only a successful result for request code 100 reaches here, and only the first
            // selected item is uploaded; the wait dialog opened now is dismissed in each branch of
            // uploadImage.
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            if (selectList.isNotEmpty()) {
                WaitDialog.show(this, "图片上传中,请勿退出!")
                // On API level 29 and above the item's androidQToPath is used; below it, realPath.
                if (Build.VERSION.SDK_INT >= 29) {
                    uploadImage(PictureSelector.obtainMultipleResult(data)[0].androidQToPath)
                } else {
                    uploadImage(PictureSelector.obtainMultipleResult(data)[0].realPath)
                }
            }
        }
    }

    /**
     * Uploads the file through the Qiniu singleton under a key made of the current time in
     * milliseconds plus ".png". On a 200 status it points the group's face URL at
     * QiNiuInitialize.DOMAIN followed by the key the handler receives.
     */
    private fun uploadImage(mFilePath: String) {
        val upCompletionHandler: UpCompletionHandler =
            UpCompletionHandler { key, info, response ->
                if (info.statusCode == 200) {
                    WaitDialog.dismiss()
                    // This local info shadows the handler's upload response info; from here on,
                    // info is a group profile carrying only the group id and the new face URL.
                    val info = V2TIMGroupInfo()
                    info.groupID = mGroupId
                    info.faceUrl = QiNiuInitialize.DOMAIN + key
                    group.setGroupInfo(info, object : V2TIMCallback {
                        override fun onSuccess() {
                            val mEdUserLogo = getViewId(R.id.mEdUserLogo) as ImageView
                            // The logo view reloads from the new URL only after setGroupInfo
                            // succeeds, with the app logo as placeholder and error image and a
                            // circular crop, the same request getGroupData builds.
                            Coil.imageLoader(mEdUserLogo.context).enqueue(
                                ImageRequest.Builder(mEdUserLogo.context).data(QiNiuInitialize.DOMAIN + key).target(
                                    mEdUserLogo
                                ).let {
                                    it.placeholder(R.drawable.app_logo)
                                    it.error(R.drawable.app_logo)
                                    it.transformations(CircleCropTransformation())
                                    it
                                }.build()
                            )
                        }

                        override fun onError(code: Int, desc: String?) {
                            ToastUtils.show("内容修改失败,请等待会在尝试。")
                        }
                    })
                } else {
                    WaitDialog.dismiss()
                    ToastUtils.show("图片上传失败,请重新上传~")
                }
            }
        // Exceptions thrown synchronously here, including while getting the upload token, get the
        // same dismiss and toast as a non-200 upload.
        try {
            QiNiuInitialize.getSingleton().put(
                mFilePath, System.currentTimeMillis().toString() + ".png", QiNiuInitialize.getUpToken(),
                upCompletionHandler, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            WaitDialog.dismiss()
            ToastUtils.show("图片上传失败,请重新上传~")
        }
    }


    /**
     * Fetches the profile of the single group mGroupId and fills the logo, name, id and notice
     * views. It then loads the member list and only afterwards attaches the click listeners for
     * the editable rows and the disband button, so those controls have no listener until this
     * succeeds.
     */
    private fun getGroupData() {
        val mGroupList = java.util.ArrayList<String>()
        mGroupList.add(mGroupId)
        group.getGroupsInfo(mGroupList, object :
            V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
            override fun onSuccess(t: List<V2TIMGroupInfoResult>?) {
                try {
                    // A null result or an empty list makes this line throw, and the catch below
                    // turns that into a toast and closing the activity.
                    val info = t!![0].groupInfo
                    val mEdUserLogo = getViewId(R.id.mEdUserLogo) as ImageView
                    Coil.imageLoader(mEdUserLogo.context).enqueue(
                        ImageRequest.Builder(mEdUserLogo.context).data(info.faceUrl).target(
                            mEdUserLogo
                        ).let {
                            it.placeholder(R.drawable.app_logo)
                            it.error(R.drawable.app_logo)
                            it.transformations(CircleCropTransformation())
                            it
                        }.build()
                    )
                    (getViewId(R.id.tv1) as TextView).text = info.groupName
                    (getViewId(R.id.tv12) as TextView).text = info.groupID
                    (getViewId(R.id.tv12222) as TextView).text = if (TextUtils.isEmpty(info.notification)) {
                        "请勿填写QQ、微信、电话等联系方式及特殊符号、违反法律相关内容，否则有可能会导致您的账号被封禁。"
                    } else {
                        // Used only when the group's notification is non-empty; a null or empty
                        // notification shows the fixed warning text instead.
                        info.notification
                    }
                    setUserList()
                    // One profile object is shared by both edit dialogs and keeps every field set
                    // on it, so a notice edit made after a name edit sends that name again with
                    // the new notice, and the other way round.
                    val info2 = V2TIMGroupInfo()
                    info2.groupID = mGroupId
                    mOpsUnGroupLogo.setOnClickListener {
                        checkPermission()
                    }
                    mOpsGroupName.setOnClickListener {
                        InputDialog(
                            "群名",
                            "请输入要修改的群名",
                            "确定",
                            "取消"
                        )
                            .setCancelable(false)
                            .setOkButton(object : OnInputDialogButtonClickListener<InputDialog> {
                                override fun onClick(dialog: InputDialog?, v: View?, inputStr: String?): Boolean {
                                    // The entered text goes straight into info2; the name view
                                    // shows it only once setGroupInfo reports success, and a
                                    // failure leaves the view unchanged.
                                    info2.groupName = inputStr
                                    group.setGroupInfo(info2, object : V2TIMCallback {
                                        override fun onSuccess() {
                                            (getViewId(R.id.tv1) as TextView).text = inputStr
                                        }

                                        override fun onError(code: Int, desc: String?) {
                                            ToastUtils.show("内容修改失败,请等待会在尝试。")
                                        }
                                    })
                                    return false
                                }
                            })
                            .show()
                    }
                    mOpsGroupNotice.setOnClickListener {
                        InputDialog(
                            "公告",
                            "请输入要发布的公告",
                            "确定",
                            "取消"
                        )
                            .setCancelable(false)
                            .setOkButton(object : OnInputDialogButtonClickListener<InputDialog> {
                                override fun onClick(dialog: InputDialog?, v: View?, inputStr: String?): Boolean {
                                    // Same flow as the name dialog, writing the notification field
                                    // and the notice view instead.
                                    info2.notification = inputStr
                                    group.setGroupInfo(info2, object : V2TIMCallback {
                                        override fun onSuccess() {
                                            (getViewId(R.id.tv12222) as TextView).text = inputStr
                                        }

                                        override fun onError(code: Int, desc: String?) {
                                            ToastUtils.show("内容修改失败,请等待会在尝试。")
                                        }
                                    })
                                    return false
                                }
                            })
                            .show()
                    }
                    // Disbanding asks for confirmation first; only the "立即解散" button calls
                    // unJoinGroup, passing this activity and a JSON body of the form {"GroupId":
                    // id}.
                    mOpsUnGroup.setOnClickListener {
                        SelectDialog.show(
                            this@GroupActivity,
                            "注意",
                            "正在进行群组解散,是否同意?",
                            "立即解散",
                            { dialog, which ->
                                dialog.dismiss()
                                unJoinGroup(Gson().toJson(mapOf("GroupId" to mGroupId)), this@GroupActivity)
                            },
                            "稍后再说",
                            { dialog, which ->
                                dialog.dismiss()
                            })
                    }
                } catch (e: Exception) {
                    // Any exception while filling views or attaching listeners lands here, shows
                    // the same message as a failed lookup and closes the screen.
                    ToastUtils.show("获取群组管理属性异常,请等待会在尝试。")
                    finish()
                }
            }

            override fun onError(code: Int, desc: String?) {
                ToastUtils.show("获取群组管理属性异常,请等待会在尝试。")
                finish()
            }
        })
    }

    /**
     * Builds the member action menu in two steps: an HTTP request for the group's muted accounts,
     * then, on the main thread, a bottom menu whose first entry depends on whether mUserID is
     * among them.
     */
    private fun showOpsDialog(mNickName: String, mUserID: String) {
        WaitDialog.show(this, "功能加载中")
        val mUserList = java.util.ArrayList<String>()
        mUserList.clear()
        // The body is the JSON {"GroupId": mGroupId}; the query string carries the signature
        // stored under "SIGN" and the random value ran.
        val requestBody: RequestBody =
            FormBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(mapOf("GroupId" to mGroupId)))
        val request: Request = Request.Builder().url(
            "https://console.tim.qq.com/v4/group_open_http_svc/get_group_shutted_uin?sdkappid=YOUR_SDK_APP_ID&identifier=1000000000000000001&usersig=" + MkvHelper.getString(
                "SIGN"
            ) + "&random=" + ran + "&contenttype=json"
        ).post(requestBody).build()
        // OkHttp runs both callbacks off the main thread, which is why the dialog dismissal and
        // the menu are posted through runOnUiThread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                ToastUtils.show("操作失败。")
                runOnUiThread {
                    WaitDialog.dismiss()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val string = response.body()!!.string()
                // An empty body counts as failure: a toast and a dismissed dialog, and no menu.
                if (TextUtils.isEmpty(string)) {
                    ToastUtils.show("操作失败。")
                    runOnUiThread {
                        WaitDialog.dismiss()
                    }
                } else {
                    val mDateModel = JsonParseUtils.json2Obj(string, UserSpekeModel::class.java)
                    // A null or empty muted list means nobody is muted, so the first entry is
                    // always "实施禁言" and isGoToKen is not consulted.
                    if (mDateModel.shuttedUinList.isNullOrEmpty()) {
                        mUserList.add("实施禁言")
                        mUserList.add("发起聊天")
                        mUserList.add("踢出群聊")
                        runOnUiThread {
                            WaitDialog.dismiss()
                            // "发起聊天" opens ChatActivity2 with a ChatInfo of type 1 for this
                            // member. "踢出群聊" removes only this member with an empty reason and
                            // reloads the list on success. Both return before the mute code below.
                            BottomMenu.show(this@GroupActivity, mUserList,
                                OnMenuItemClickListener { text, index ->
                                    when (text) {
                                        "发起聊天" -> {
                                            val mChatInfo = ChatInfo().apply {
                                                type = 1
                                                id = mUserID
                                                chatName = mNickName
                                            }
                                            val intent = Intent(this@GroupActivity, ChatActivity2::class.java)
                                            intent.putExtra("chatInfo", mChatInfo)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            startActivity(intent)
                                            return@OnMenuItemClickListener
                                        }
                                        "踢出群聊" -> {
                                            val mUserListBean: MutableList<String> =
                                                java.util.ArrayList()
                                            mUserListBean.clear()
                                            mUserListBean.add(mUserID)
                                            group.kickGroupMember(mGroupId, mUserListBean, "",
                                                object : V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> {
                                                    override fun onSuccess(t: List<V2TIMGroupMemberOperationResult>?) {
                                                        ToastUtils.show("踢出群聊成功")
                                                        setUserList()
                                                    }

                                                    override fun onError(code: Int, desc: String?) {
                                                        ToastUtils.show("踢出群聊失败,{$desc}")
                                                    }
                                                })
                                            return@OnMenuItemClickListener
                                        }
                                    }
                                    // Any other entry, which can only be the first one, falls
                                    // through to here. Tapping "解除禁言" sends shutUpTime 0 and
                                    // "实施禁言" sends 604800, each for a one-member list serialised
                                    // and passed to noSpeaker.
                                    val mModel = AddUserModel2()
                                    val mUserListBean: MutableList<String> = java.util.ArrayList()
                                    mUserListBean.clear()
                                    mUserListBean.add(mUserID)
                                    mModel.groupId = mGroupId
                                    mModel.memberList = mUserListBean
                                    mModel.shutUpTime = if (text == "解除禁言") 0 else 604800
                                    noSpeaker(
                                        Gson().toJson(
                                            mModel
                                        )
                                    )
                                })
                        }
                    } else {
                        // The muted list is non-empty here, so the first entry is "解除禁言" only when
                        // isGoToKen finds mUserID in it; the rest of the menu and its handling
                        // match the branch above.
                        if (isGoToKen(mDateModel.shuttedUinList, mUserID)) {
                            mUserList.add("解除禁言")
                        } else {
                            mUserList.add("实施禁言")
                        }
                        mUserList.add("发起聊天")
                        mUserList.add("踢出群聊")
                        runOnUiThread {
                            WaitDialog.dismiss()
                            BottomMenu.show(this@GroupActivity, mUserList,
                                OnMenuItemClickListener { text, index ->
                                    when (text) {
                                        "发起聊天" -> {
                                            val mChatInfo = ChatInfo().apply {
                                                type = 1
                                                id = mUserID
                                                chatName = mNickName
                                            }
                                            val intent = Intent(this@GroupActivity, ChatActivity2::class.java)
                                            intent.putExtra("chatInfo", mChatInfo)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            startActivity(intent)
                                            return@OnMenuItemClickListener
                                        }
                                        "踢出群聊" -> {
                                            val mUserListBean: MutableList<String> =
                                                java.util.ArrayList()
                                            mUserListBean.clear()
                                            mUserListBean.add(mUserID)
                                            group.kickGroupMember(mGroupId, mUserListBean, "",
                                                object : V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> {
                                                    override fun onSuccess(t: List<V2TIMGroupMemberOperationResult>?) {
                                                        ToastUtils.show("踢出群聊成功")
                                                        setUserList()
                                                    }

                                                    override fun onError(code: Int, desc: String?) {
                                                        ToastUtils.show("踢出群聊失败,{$desc}")
                                                    }
                                                })
                                            return@OnMenuItemClickListener
                                        }
                                    }
                                    val mModel = AddUserModel2()
                                    val mUserListBean: MutableList<String> = java.util.ArrayList()
                                    mUserListBean.clear()
                                    mUserListBean.add(mUserID)
                                    mModel.groupId = mGroupId
                                    mModel.memberList = mUserListBean
                                    mModel.shutUpTime = if (text == "解除禁言") 0 else 604800
                                    noSpeaker(
                                        Gson().toJson(
                                            mModel
                                        )
                                    )
                                })
                        }
                    }
                }
            }

        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_group
    }

    /**
     * A getter, so each use asks V2TIMManager for the group manager again instead of holding one
     * instance.
     */
    val group: V2TIMGroupManager
        get() = V2TIMManager.getGroupManager()

    /**
     * Runs on the main thread; only a SendBusManger whose type is "setUserList" triggers a reload,
     * and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "setUserList") {
            setUserList()
        }
    }


    /**
     * Loads members in a single call with filter and sequence both 0, then replaces the adapter's
     * data and shows the count, for example "12人" for twelve members. A null result or an error
     * leaves the list and count unchanged.
     */
    fun setUserList() {
        group.getGroupMemberList(mGroupId, 0, 0, object :
            V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(t: V2TIMGroupMemberInfoResult?) {
                t?.let {
                    (getViewId(R.id.d2222) as TextView).text = "${it.memberInfoList.size}人"
                    mGroupUsersAdapter.setList(it.memberInfoList)
                }
            }

            override fun onError(code: Int, desc: String?) {

            }
        })
    }

    /**
     * A linear scan that returns true as soon as one entry's member_Account equals mUserID and
     * false for an empty list; with accounts "a" and "b", looking up "b" succeeds on the second
     * entry.
     */
    fun isGoToKen(mList: List<UserSpekeModel.ShuttedUinListBean>, mUserID: String): Boolean {
        for (mBean in mList) {
            if (mBean.member_Account == mUserID) {
                return true
            }
        }
        return false
    }

}
