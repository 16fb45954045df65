// Stand-in for the Meizu push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
// register() broadcasts a new push id to the app's MzPushMessageReceiver (action
// MzPushMessageReceiver.ACTION, in the app's package).
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, UUID.randomUUID().toString()));
    }
}
