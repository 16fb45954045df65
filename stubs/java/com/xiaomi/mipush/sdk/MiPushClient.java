// Stand-in for the Xiaomi push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
// registerPush() answers with a "register" command carrying a new reg id, broadcast to the
// app's PushMessageReceiver (action PushMessageReceiver.ACTION, in the app's package).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, "register");
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS,
                new ArrayList<>(Collections.singletonList(UUID.randomUUID().toString())));
        context.sendBroadcast(intent);
    }
}
