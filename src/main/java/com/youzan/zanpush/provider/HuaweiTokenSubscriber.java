/*
 * Requests a push token over the provider's connected client and lets HuaweiTokenResultCallback
 * emit the answer asynchronously. If the client is missing or not connected, it errors at once. It
 * is reached through fetchToken(false), which follows onConnected.
 */
package com.youzan.zanpush.provider;

import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

import rx.Observable;
import rx.Subscriber;

final class HuaweiTokenSubscriber implements Observable.OnSubscribe<String> {
    private final HuaweiPushProvider provider;

    private HuaweiTokenSubscriber(HuaweiPushProvider provider) {
        this.provider = provider;
    }

    public static Observable.OnSubscribe<String> create(HuaweiPushProvider provider) {
        return new HuaweiTokenSubscriber(provider);
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        if (provider.client != null && provider.client.isConnected()) {
            PendingResult<TokenResult> result = HuaweiPush.HuaweiPushApi.getToken(provider.client);
            result.setResultCallback(HuaweiTokenResultCallback.create(subscriber));
        } else {
            subscriber.onError(new Exception("mClient is null or not connected"));
        }
    }
}
