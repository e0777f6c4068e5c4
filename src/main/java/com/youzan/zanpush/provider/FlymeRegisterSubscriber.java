/*
 * Runs on each subscription to the Flyme token Observable. It asks the provider to register, then
 * either delivers an already known token and completes, or stores the subscriber in the provider
 * so emitResult, emitError or the timeout can finish it later. It sets the provider's registered
 * flag to match the path taken.
 */
package com.youzan.zanpush.provider;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

final class FlymeRegisterSubscriber implements Observable.OnSubscribe<String> {
    private final FlymePushProvider provider;
    private final Context context;

    private FlymeRegisterSubscriber(FlymePushProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    public static Observable.OnSubscribe<String> create(FlymePushProvider provider, Context context) {
        return new FlymeRegisterSubscriber(provider, context);
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        provider.register(context);
        String token = provider.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            subscriber.onNext(token);
            subscriber.onCompleted();
            provider.registered = true;
        } else {
            // No token yet; keep the subscriber until the push id arrives or the timeout fires
            provider.subscriber = subscriber;
            provider.registered = false;
        }
    }
}
