/*
 * Detects the device ROM from system properties read through SystemPropertiesUtil, which
 * ZanPush.init uses to choose a push provider. Each check is true as soon as any listed property
 * is non-empty.
 */
package com.youzan.zanpush;

import android.os.Build;
import android.text.TextUtils;

public class RomUtils {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemPropertiesUtil.getProperty("ro.miui.ui.version.code", null))
                || !TextUtils.isEmpty(SystemPropertiesUtil.getProperty("ro.miui.ui.version.name", null))
                || !TextUtils.isEmpty(SystemPropertiesUtil.getProperty("ro.miui.internal.storage", null));
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(SystemPropertiesUtil.getProperty("ro.build.version.emui", null))
                || !TextUtils.isEmpty(SystemPropertiesUtil.getProperty("ro.confg.hw_systemversion", null));
    }

    public static boolean isMeizu() {
        if (!TextUtils.isEmpty(SystemPropertiesUtil.getProperty("ro.meizu.product.model", null))
                || !TextUtils.isEmpty(SystemPropertiesUtil.getProperty("ro.flyme.published", null))) {
            return true;
        }
        // Last Meizu check: getMethod either returns the method or throws, so any exception means
        // not Meizu.
        try {
            return Build.class.getMethod("hasSmartBar") != null;
        } catch (final Exception e) {
            return false;
        }
    }
}
