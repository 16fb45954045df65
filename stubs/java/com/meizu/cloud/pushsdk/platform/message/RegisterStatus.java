// Stand-in for the Meizu push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String mPushId;

    public RegisterStatus(String pushId) {
        mPushId = pushId;
    }

    public String getPushId() {
        return mPushId;
    }
}
