// Stand-in for the OPPO push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
// register() hands the callback code 0 (success) and a new register id.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(0, UUID.randomUUID().toString());
    }
}
