/*
 * Routes proxy calls to the wrapped activity, first sending the method's @TrackEvent name, if any,
 * through Analytics.trackEvent with the application context. Both activity and analytics must be
 * set before the proxy is used.
 */
package com.youzan.analytics;

import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class TrackEventHandler implements InvocationHandler {
    Activity activity;

    Analytics analytics;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // methods annotated with @TrackEvent report their event before being invoked
        TrackEvent track = method.getAnnotation(TrackEvent.class);
        if (track != null) {
            String event = track.name();
            analytics.trackEvent(activity.getApplicationContext(), event);
        }

        return method.invoke(activity, args);
    }
}
