/*
 * Holds the application context once so any code can reach it without passing a Context around.
 */
package com.lorneria.android.bsl.tool;

import android.content.Context;

import java.util.Objects;

public class ContextUtils {
    private static Context context;

    private ContextUtils() {
        throw new UnsupportedOperationException("不需要初始化......");
    }

    public static void init(Context context) {
        ContextUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        // Throws NullPointerException if init was never called.
        return Objects.requireNonNull(context, "初始化未成功......");
    }
}
