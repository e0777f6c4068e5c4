package com.youzan.mobile.remote.internal;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Finds the running application's context without one being handed in, through the framework's
 * current ActivityThread.
 */
public class ContextGetter {

    public static Context applicationContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            // currentApplication is static, hence the null receiver. Any reflection failure
            // becomes an IllegalStateException rather than a null.
            return (Context) currentApplication.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
