/*
 * Platform helpers: getDataDir asks PackageManager for the app's data directory and falls back to
 * the bare package name on any exception; isCompat is true below API 17 (JELLY_BEAN_MR1) or
 * whenever forceCompat is set.
 */
package com.youzan.fringe.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PlatformUtil {

    public static boolean forceCompat = false;

    public static String getDataDir(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String dataDir = packageName;
        try {
            dataDir = packageManager.getPackageInfo(packageName, 0).applicationInfo.dataDir;
        } catch (Exception e) {
            JsLogger.error("Error Package name not found ");
        }

        return dataDir;
    }

    public static boolean isCompat() {
        return forceCompat || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
