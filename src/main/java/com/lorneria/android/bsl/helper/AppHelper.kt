/*
 * Keeps the signed-in user's session and profile in MkvHelper key-value storage and reads them
 * back through one getter per key. setUserToken stores the token values from a login response.
 * setUserModel, or assigning userModel, stores the profile and then notifies listeners and the IM
 * layer. The role checks and isLogin read only what these writers stored, so before any login they
 * return false. One dialog flag is read from SPUtils instead.
 */
package com.lorneria.android.bsl.helper

import android.text.TextUtils
import com.lorneria.android.bsl.model.LoginModel
import com.lorneria.android.bsl.model.UserModel2
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.SendBus
import com.luck.picture.lib.tools.SPUtils
import com.tencent.qcloud.tim.uikit.modules.chat.base.GenerateTestUserSig
import com.umeng.analytics.MobclickAgent

/**
 * 登录信息
 */
object AppHelper {

    /**
     * Holds the refresh value from the login response, which setUserToken writes under this key.
     */
    val getMkReToken: String?
        get() {
            return MkvHelper.getString("NEWTOKEN")
        }

    val getUserId: String?
        get() {
            return MkvHelper.getString("USERID")
        }

    val getUserSign: String?
        get() {
            return MkvHelper.getString("SIGN")
        }

    val getUserRoleId: String?
        get() {
            return MkvHelper.getString("ROLEID")
        }


    /**
     * Holds token_expires from the login response, as stored by setUserToken.
     */
    val getMkTimeToken: String?
        get() {
            return MkvHelper.getString("TOKENTIME")
        }

    val getUserPhone: String?
        get() {
            return MkvHelper.getString("USERPHONE")
        }

    val getUserWx: String?
        get() {
            return MkvHelper.getString("USERWX")
        }

    val getUserName: String?
        get() {
            return MkvHelper.getString("NAME")
        }

    val getImg: String?
        get() {
            return MkvHelper.getString("IMG")
        }

    val getSex: Int?
        get() {
            return MkvHelper.getInt("SEX")
        }

    val getBir: String?
        get() {
            return MkvHelper.getString("BIR")
        }

    /**
     * Read from SPUtils rather than MkvHelper; it is false when the flag was never written.
     */
    val getIsShowDialog: Boolean
        get() {
            return SPUtils.getInstance().getBoolean("IS_SHOW_CMMP_DIALOG",false)
        }

    /**
     * 赋值
     */
    fun setUserToken(mModel: LoginModel) {
        // Writes the access token, refresh token and expiry under separate keys; isLogin and
        // getToken read only the first of these.
        MkvHelper.encode("TOKEN", mModel.data.token.token)
        MkvHelper.encode("NEWTOKEN", mModel.data.token.refresh)
        MkvHelper.encode("TOKENTIME", mModel.data.token.token_expires)
    }

    /** The last profile stored; setting it stores it as setUserModel does. */
    var userModel: UserModel2? = null
        @JvmName("userModel") set(value) {
            field = value
            if (value != null) setUserModel(value)
        }

    fun setUserModel(mModel: UserModel2) {
        // USERID is stored before the SIGN step below, which reads it back through getUserId.
        MkvHelper.encode("USERID", mModel.data.userId)
        MkvHelper.encode("USERPHONE", mModel.data.mobile)
        MkvHelper.encode("ROLEID", mModel.data.roleId)
        MkvHelper.encode("NAME", mModel.data.nickName)
        MkvHelper.encode("IMG", mModel.data.avatar)
        // roleName is stored under USER_SFF, the key that both role checks below split on commas.
        MkvHelper.encode("USER_SFF", mModel.data.roleName)
        MkvHelper.encode("INFO", mModel.data.info)
        MkvHelper.encode("BIR", mModel.data.birthday)
        MkvHelper.encode("SEX", mModel.data.sex)
        MkvHelper.encode("USERWX", mModel.data.unionid)
        // Listeners are told only after every profile key is written, so they read the new values.
        SendBus.sendBus("REFRESH_LOGIN_USER", null)
        ImHelper.setImUserInfo()
        // A signature is generated only when none is stored, so a later profile update keeps the
        // existing SIGN.
        if (TextUtils.isEmpty(getUserSign)) {
            MkvHelper.encode("SIGN", GenerateTestUserSig.genTestUserSig(getUserId))
        }
    }

    /**
     * Example: a USER_SFF of "经销商, 设计师" splits into two items, and the second matches after trim,
     * so this returns true. A null or empty value returns false.
     */
    fun isDesignerToken(): Boolean {
        if (MkvHelper.getString("USER_SFF")
                .isNullOrEmpty()
        ) return false

        val designer = MkvHelper.getString("USER_SFF")!!.split(",")

        for (item in designer) {
            if (item.trim() == "设计师") {
                return true
            }
        }
        return false
    }

    fun isDealersToken(): Boolean {
        if (MkvHelper.getString("USER_SFF")
                .isNullOrEmpty()
        ) return false

        val designer = MkvHelper.getString("USER_SFF")!!.split(",")

        for (item in designer) {
            if (item.trim() == "经销商") {
                return true
            }
        }
        return false
    }

    fun getToken(): String? {
        return MkvHelper.getString("TOKEN")
    }

    val token: String? @JvmName("token") get() = getToken()


    /**
     * Logged in means a non-empty TOKEN; a null or empty value gives false.
     */
    fun isLogin(): Boolean {
        return !TextUtils.isEmpty(MkvHelper.getString("TOKEN"))
    }

    fun setUmOnclick(mType: Int) {
        // The event ID is the decimal text of mType, so 5 sends event "5".
        MobclickAgent.onEvent(ContextUtils.getContext(), "$mType")
    }


}
