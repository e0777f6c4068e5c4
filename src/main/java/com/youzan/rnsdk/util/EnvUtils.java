/*
 * Reads facts from the PackageManager: whether a given package is installed and this app's version
 * name, plus a fixed client name.
 */
package com.youzan.rnsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class EnvUtils {
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String CLIENT_NAME = "conference";

    public static boolean isWeixinInstalled(Context context) {
        try {
            // The package counts as installed only if getPackageInfo finds it. A failed lookup
            // returns false instead of throwing.
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getClientName() {
        return CLIENT_NAME;
    }

    public static String getClientVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string if the app's own package cannot be looked up.
            return "";
        }
    }
}
