/*
 * Handles each subscription to the Getui token Observable. It initializes the SDK, then emits the
 * current token and completes if the client id is already known, or parks the subscriber in the
 * provider for emitResult, emitError or the timeout to finish. The registered flag is set to true
 * or false to match the path taken.
 */
package com.youzan.zanpush.provider;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

final class GetuiRegisterSubscriber implements Observable.OnSubscribe<String> {
    private final GetuiPushProvider provider;
    private final Context context;

    private GetuiRegisterSubscriber(GetuiPushProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    public static Observable.OnSubscribe<String> create(GetuiPushProvider provider, Context context) {
        return new GetuiRegisterSubscriber(provider, context);
    }

    @Override
    public void call(final Subscriber<? super String> subscriber) {
        provider.initPush(context);
        String token = provider.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            subscriber.onNext(token);
            subscriber.onCompleted();
            provider.registered = true;
        } else {
            // No client id yet; keep the subscriber until it arrives or the timeout fires
            provider.subscriber = subscriber;
            provider.registered = false;
        }
    }
}
