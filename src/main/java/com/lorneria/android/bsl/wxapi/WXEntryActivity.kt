/*
 * Receives WeChat SDK callbacks for login and sharing in a short-lived activity and turns them
 * into toasts or bus events. Every incoming intent, whether at creation or on reuse, is passed to
 * the IWXAPI, which calls back onResp. onResp finishes the activity in every case. For a
 * successful auth response, the purpose stored under IS_BIND_WX decides which bus event receives
 * the code.
 */
package com.lorneria.android.bsl.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.SendBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private var mIWxAPI: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIWxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        mIWxAPI?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the held intent so getIntent returns the latest WeChat callback rather than the
        // one that started the activity.
        setIntent(intent)
        mIWxAPI?.handleIntent(intent, this@WXEntryActivity)
    }

    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp?) {
        // A null resp matches no branch and goes straight to finish.
        when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> when (resp.getType()) {
                1 -> {
                    // Type 1 is handled as an auth response, hence the cast to SendAuth.Resp.
                    val code = (resp as SendAuth.Resp).code
                    // An empty or null code posts no event.
                    if (!TextUtils.isEmpty(code)) {
                        // Any stored value other than the three listed sends no event, though the
                        // activity still finishes.
                        when (MkvHelper.getString("IS_BIND_WX")) {
                            "LoginWx" -> {
                                SendBus.sendBus("WX_LOGIN", code)
                            }
                            "BingWx" -> {
                                SendBus.sendBus("WX_BIND", code)
                            }
                            "RegWx" -> {
                                SendBus.sendBus("WX_REG", code)
                            }
                        }
                    }
                }
                2 -> {
                    ToastUtils.show("分享成功")
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> when (resp.getType()) {
                1 -> ToastUtils.show("登录已取消")
                2 -> ToastUtils.show("分享已取消")
            }
        }
        finish()
    }

    override fun onDestroy() {
        // Releases the SDK handle before the activity is torn down.
        mIWxAPI?.detach()
        super.onDestroy()
    }
}
