package com.youzan.zanpush.provider;

import android.content.Context;
import android.text.TextUtils;

import d.c_2;
import d.i_2;

/**
 * Source for observeToken: starts registration, then completes at once if a push id is already
 * known.
 */
final class FlymeRegisterSubscriber implements c_2.a_2 {
    private final FlymePushProvider provider;
    private final Context context;

    private FlymeRegisterSubscriber(FlymePushProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    public static c_2.a_2 create(FlymePushProvider provider, Context context) {
        return new FlymeRegisterSubscriber(provider, context);
    }

    @Override
    public void call(Object o) {
        i_2<? super String> subscriber = (i_2<? super String>) o;
        // Registration runs first so that an id already held by the SDK is read by getToken below.
        provider.register(context);
        String token = provider.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            subscriber.onNext(token);
            subscriber.onCompleted();
            // Setting registered stops the timeout scheduled by register from emitting an error.
            provider.registered = true;
        } else {
            // No token yet; keep the subscriber until the push id arrives or the timeout fires
            provider.subscriber = subscriber;
            provider.registered = false;
        }
    }
}
