/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class.
 * The static block resolves the get and set methods once, and getProperty falls back to
 * defaultValue when that lookup failed or the call throws.
 */
package com.youzan.zanpush;

import java.lang.reflect.Method;

public class SystemPropertiesUtil {


    private volatile static Method setMethod = null;
    private volatile static Method getMethod = null;

    static {
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            setMethod = classType.getDeclaredMethod("set", new Class[]{String.class, String.class});
            getMethod = classType.getDeclaredMethod("get", new Class[]{String.class, String.class});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getProperty(String property, String defaultValue) {
        String value = defaultValue;
        try {
            if (null != getMethod) {
                // SystemProperties.get is static, hence the null receiver; the callee returns
                // defaultValue when the property is unset.
                value = (String) getMethod.invoke(null, property, defaultValue);
            } else {
                PushLog.error("SystemProperties get method is null");
            }
        } catch (Exception e) {
            PushLog.logException("SystemProperties get exception", e);
        }
        return value;
    }

}
