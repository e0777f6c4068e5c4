/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.youzan.analytics;

import android.util.Log;

public class DebugLog {
    public static void debug(String msg) {
        Log.d("EASON_DEBUG", msg);
    }
}
