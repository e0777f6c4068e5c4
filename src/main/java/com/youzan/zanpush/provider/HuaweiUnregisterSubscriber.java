/*
 * Removes the stored Huawei token and disconnects the client when subscribed, emitting a single
 * null and completing on success. The client is disconnected on both the success and PushException
 * paths, and a null client ends in an error. unregisterPush subscribes to it on an io thread and
 * only logs errors.
 */
package com.youzan.zanpush.provider;

import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.PushException;

import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

final class HuaweiUnregisterSubscriber implements Observable.OnSubscribe<Void> {
    private final HuaweiPushProvider provider;

    private HuaweiUnregisterSubscriber(HuaweiPushProvider provider) {
        this.provider = provider;
    }

    public static Observable.OnSubscribe<Void> create(HuaweiPushProvider provider) {
        return new HuaweiUnregisterSubscriber(provider);
    }

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        if (provider.client != null) {
            try {
                if (!TextUtils.isEmpty(provider.token)) {
                    // Skipped for an empty token; a PushException still disconnects the client.
                    HuaweiPush.HuaweiPushApi.deleteToken(provider.client, provider.token);
                }

                provider.client.disconnect();
                // A Void stream can only carry null.
                subscriber.onNext(null);
                subscriber.onCompleted();
            } catch (PushException e) {
                provider.client.disconnect();
                subscriber.onError(new Exception("deleteToken exception", e));
            }
        } else {
            subscriber.onError(new Exception("mClient is null"));
        }
    }
}
