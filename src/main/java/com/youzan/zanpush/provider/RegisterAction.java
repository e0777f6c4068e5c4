/*
 * Runs Xiaomi registration when something subscribes to the token. It initializes the registrar,
 * then emits the token at once if one is already known. Otherwise it parks the subscriber on the
 * registrar, where notifyRegIdReady or notifyRegIdError finishes it later.
 */
package com.youzan.zanpush.provider;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

final class RegisterAction implements Observable.OnSubscribe<String> {
    private final XiaomiPushRegistrar registrar;
    private final Context context;

    private RegisterAction(XiaomiPushRegistrar registrar, Context context) {
        this.registrar = registrar;
        this.context = context;
    }

    public static Observable.OnSubscribe<String> create(XiaomiPushRegistrar registrar, Context context) {
        return new RegisterAction(registrar, context);
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        registrar.init(context);
        String token = registrar.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            subscriber.onNext(token);
            subscriber.onCompleted();
        } else {
            // The subscriber is left open here; a later register result from the receiver, or the
            // timeout that init scheduled, completes or fails it.
            registrar.pendingSubscriber = subscriber;
        }
    }
}
