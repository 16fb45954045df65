/*
 * Wraps one private preferences file in a lazily built shared instance. Double-checked locking on
 * a volatile field means concurrent first calls build it only once. Writes use apply, which
 * updates memory at once and saves to disk in the background. getBoolean without a default gives
 * false for a missing key.
 */
package com.lorneria.android.bsl.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (message switches, chosen category) in SharedPreferences.
 */
public class SPUtils {
    private static volatile SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    // ContextUtils.getContext() must already return a usable context before the
                    // first call, or building the instance fails.
                    instance = new SPUtils(ContextUtils.getContext().getSharedPreferences("bsl_settings", Context.MODE_PRIVATE));
                }
            }
        }
        return instance;
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
