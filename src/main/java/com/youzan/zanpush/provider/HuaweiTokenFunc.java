package com.youzan.zanpush.provider;

import android.text.TextUtils;

import d.c.e;
import d.c_2;

/**
 * Caches a non-empty token and emits it; an empty or null token defers to the pending subscriber.
 */
final class HuaweiTokenFunc implements e {
    private final HuaweiPushProvider provider;

    private HuaweiTokenFunc(HuaweiPushProvider provider) {
        this.provider = provider;
    }

    public static e create(HuaweiPushProvider provider) {
        return new HuaweiTokenFunc(provider);
    }

    @Override
    public Object call(Object o) {
        String token = (String)o;
        c_2<String> observable;
        if (!TextUtils.isEmpty(token)) {
            // Set before caching so the timeout will not report a failure.
            provider.registering = true;
            provider.setPushId(token);
            observable = c_2.a(token);
        } else {
            observable = c_2.a(HuaweiPendingSubscriber.create(provider));
        }
        return observable;
    }
}
