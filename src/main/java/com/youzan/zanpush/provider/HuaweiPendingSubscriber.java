/*
 * Parks the final token subscriber on the provider when no token is available yet, and clears
 * registering so HuaweiTimeoutTask fails it unless withPushId runs first; emitResult or emitError
 * later finish it.
 */
package com.youzan.zanpush.provider;

import rx.Observable;
import rx.Subscriber;

final class HuaweiPendingSubscriber implements Observable.OnSubscribe<String> {
    private final HuaweiPushProvider provider;

    private HuaweiPendingSubscriber(HuaweiPushProvider provider) {
        this.provider = provider;
    }

    public static Observable.OnSubscribe<String> create(HuaweiPushProvider provider) {
        return new HuaweiPendingSubscriber(provider);
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        provider.subscriber = subscriber;
        provider.registering = false;
    }
}
