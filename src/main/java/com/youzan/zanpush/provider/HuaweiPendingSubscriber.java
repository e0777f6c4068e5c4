package com.youzan.zanpush.provider;

import d.c_2;
import d.i_2;

/**
 * Parks the downstream subscriber until emitResult, emitError or the timeout completes it.
 */
final class HuaweiPendingSubscriber implements c_2.a_2 {
    private final HuaweiPushProvider provider;

    private HuaweiPendingSubscriber(HuaweiPushProvider provider) {
        this.provider = provider;
    }

    public static c_2.a_2 create(HuaweiPushProvider provider) {
        return new HuaweiPendingSubscriber(provider);
    }

    @Override
    public void call(Object o) {
        i_2<? super String> subscriber = (i_2<? super String>) o;
        provider.subscriber = subscriber;
        // Clears registering so the timeout scheduled on connect can fail this subscriber.
        provider.registering = false;
    }
}
