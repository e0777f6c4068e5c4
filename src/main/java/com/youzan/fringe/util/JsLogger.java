/*
 * Static log gate over android.util.Log: each debug or error call returns early unless enabled is
 * true and the message is non-empty, and the one-argument forms use the tag "FringeJsBridge".
 */
package com.youzan.fringe.util;

import android.text.TextUtils;
import android.util.Log;

public final class JsLogger {
    /**
     * Starts false, so nothing is logged by default.
     */
    private static boolean enabled = false;

    public static void debug(String message) {
        debug("FringeJsBridge", message);
    }

    public static void debug(String tag, String message) {
        if (!isEnabled() || TextUtils.isEmpty(message)) {
            return;
        }
        Log.d(tag, message);
    }

    static boolean isEnabled() {
        return enabled;
    }

    public static void error(String errorMsg) {
        error("FringeJsBridge", errorMsg);
    }

    public static void error(String tag, String errorMsg) {
        if (!isEnabled() || TextUtils.isEmpty(errorMsg)) {
            return;
        }
        Log.e(tag, errorMsg);
    }
}
