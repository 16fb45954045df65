/*
 * Receives WeChat payment callbacks, reports the result on the PAY_WX bus channel as PAY_SUCCESS
 * or PAY_FAIL, and then closes itself. Intents from creation and from reuse both go through
 * handleIntent, which calls onResp.
 */
package com.lorneria.android.bsl.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.lorneria.android.bsl.tool.SendBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var mIWxAPI: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIWxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        mIWxAPI?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        mIWxAPI?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {
        // Only responses of type 5 are handled, and only those finish the activity.
        if (resp?.type == 5) {
            // Code 0 reports success, and -1 and -2 both report failure; any other code posts
            // nothing but still leads to finish.
            when (resp.errCode) {
                0 -> {
                    SendBus.sendBus("PAY_WX", "PAY_SUCCESS")
                }
                -1 -> {
                    SendBus.sendBus("PAY_WX", "PAY_FAIL")
                }
                -2 -> {
                    SendBus.sendBus("PAY_WX", "PAY_FAIL")
                }
            }
            finish()
        }
    }

    override fun onDestroy() {
        mIWxAPI?.detach()
        super.onDestroy()
    }
}
