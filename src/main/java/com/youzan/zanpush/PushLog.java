/*
 * Static logging gate for the push code: each method returns without output unless isEnabled() is
 * true and the given text is non-empty, and all output goes to logcat under one tag.
 */
package com.youzan.zanpush;

import android.text.TextUtils;
import android.util.Log;

/**
 * Push log类
 */
public class PushLog {
    private static final String TAG = "ZanPush";
    /**
     * Starts false by Java default and is read only through isEnabled.
     */
    private static boolean enabled;

    public static void logException(String message, Throwable t) {
        if (!isEnabled() || TextUtils.isEmpty(message)) {
            return;
        }
        Log.e(TAG, "crash log: ", t);
    }

    public static void debug(String log) {
        if (!isEnabled() || TextUtils.isEmpty(log)) {
            return;
        }
        Log.d(TAG,  log);
    }

    public static void info(String log) {
        if (!isEnabled() || TextUtils.isEmpty(log)) {
            return;
        }
        Log.i(TAG,  log);
    }

    public static void error(String log) {
        if (!isEnabled() || TextUtils.isEmpty(log)) {
            return;
        }
        Log.e(TAG, log);
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
