// Stand-in for the QQ SDK (a share service, not rebuilt): QQ is not installed here, so nothing
// is shared and a share request is cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, DefaultUiListener listener) {
        listener.onCancel();
    }
}
