// Stand-in for the vivo push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
// turnOnPush() makes the reg id, tells the listener 0 (success) and broadcasts the id to the
// app's OpenClientPushMessageReceiver (action OpenClientPushMessageReceiver.ACTION, in the
// app's package).
package com.vivo.push;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private static PushClient sInstance;
    private final Context mContext;
    private String mRegId;

    private PushClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context);
        }
        return sInstance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (mRegId == null) {
            mRegId = UUID.randomUUID().toString();
        }
        listener.onStateChanged(0);
        mContext.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(mContext.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, mRegId));
    }

    public String getRegId() {
        return mRegId;
    }
}
