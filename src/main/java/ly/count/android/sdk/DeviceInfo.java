package ly.count.android.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * Provides access to information about of the current application.
 */
public final class DeviceInfo {

    /**
     * Get the current platform, i.e. Android
     */
    public static String getPlatform() {
        return "Android";
    }

    /**
     * Get the app version, i.e. 1.0, pulled from the applications manifest
     */
    public static String getAppVersion(Context context) {
        // "1.0" is kept only when the package lookup fails. A manifest without versionName yields
        // null.
        String result = "1.0";
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            result = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged only when logging is enabled; otherwise it is ignored.
            if (Config.getInstance().isLoggingEnabled()) {
                Log.i("Countly", "No app version found");
            }
        }
        return result;
    }

    /**
     * Gets the version of the current Android OS, i.e. 4.4.2
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
