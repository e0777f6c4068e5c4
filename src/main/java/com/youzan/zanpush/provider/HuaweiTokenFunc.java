package com.youzan.zanpush.provider;

import android.text.TextUtils;

import rx.functions.Func1;
import rx.Observable;

/**
 * Caches a non-empty token and emits it with the provider's prefix, as the receiver's path does; an
 * empty or null token defers to the pending subscriber.
 */
final class HuaweiTokenFunc implements Func1<String, Observable<String>> {
    private final HuaweiPushProvider provider;

    private HuaweiTokenFunc(HuaweiPushProvider provider) {
        this.provider = provider;
    }

    public static Func1<String, Observable<String>> create(HuaweiPushProvider provider) {
        return new HuaweiTokenFunc(provider);
    }

    @Override
    public Observable<String> call(String token) {
        Observable<String> observable;
        if (!TextUtils.isEmpty(token)) {
            // Set before caching so the timeout will not report a failure.
            provider.registering = true;
            provider.setPushId(token);
            observable = Observable.just(provider.getPrefix() + token + provider.getSuffix());
        } else {
            observable = Observable.create(HuaweiPendingSubscriber.create(provider));
        }
        return observable;
    }
}
