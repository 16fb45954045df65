// Stand-in for the Huawei push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
// The token is made once a run, the same for every caller.
package com.huawei.hms.aaid;

import android.content.Context;

import java.util.UUID;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();
    private final String mToken = UUID.randomUUID().toString().replace("-", "");

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String appId, String scope) {
        return mToken;
    }
}
