/*
 * Writes any object to the debug log under one fixed tag; a null becomes the text "null".
 */
package com.lorneria.android.bsl.tool;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    private static final String TAG = "BSL";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
