/*
 * Registers a single high-importance chat channel with the system notification service on Android
 * 8.0 and later, and exposes one eagerly created instance. The constructor runs on first class
 * load and calls ContextUtils.getContext, so ContextUtils.init must already have run. A handler
 * lets pending timeouts be cleared in one call.
 */
package com.lorneria.android.bsl.thirdpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;

import com.lorneria.android.bsl.tool.ContextUtils;
import com.lorneria.android.bsl.tool.Logger;

public class MessageNotification {
    private static final MessageNotification sNotification = new MessageNotification();
    private static final String NOTIFICATION_CHANNEL_COMMON = "BslImChatChannel";

    /**
     * The no-argument Handler binds to the current thread's Looper, so the class must first load
     * on a thread that has one.
     */
    private final Handler mHandler = new Handler();
    private final NotificationManager mManager;
    private final Context mContext;

    private MessageNotification() {
        mContext = ContextUtils.getContext();
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mManager == null) {
            Logger.d("NotificationManager failed");
            return;
        }

        createNotificationChannel();
    }

    public static MessageNotification getInstance() {
        return sNotification;
    }

    private void createNotificationChannel() {
        if (mManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_COMMON,
                    "消息通知", NotificationManager.IMPORTANCE_HIGH);
            //消息提示
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * A null token removes every pending callback and message on this handler, whatever its token.
     */
    public void cancelTimeout() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
