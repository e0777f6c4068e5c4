/*
 * Builds and connects the provider's HuaweiApiClient on subscription and turns the connection
 * outcome into Boolean signals. A successful connection emits false and completes, which lets the
 * chain request a token, and starts the 60-second register timeout. Failures go to
 * HuaweiConnectionFailedListener, which emits true or an error.
 */
package com.youzan.zanpush.provider;

import android.content.Context;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.youzan.zanpush.PushLog;

import rx.Observable;
import rx.Subscriber;

final class HuaweiConnectSubscriber implements Observable.OnSubscribe<Boolean> {
    private final HuaweiPushProvider provider;
    private final Context context;

    private HuaweiConnectSubscriber(HuaweiPushProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    public static Observable.OnSubscribe<Boolean> create(HuaweiPushProvider provider, Context context) {
        return new HuaweiConnectSubscriber(provider, context);
    }

    @Override
    public void call(final Subscriber<? super Boolean> subscriber) {
        // The client is stored on the provider, so the token request, error resolution and
        // unregister steps all use this same instance.
        provider.client = new HuaweiApiClient.Builder(this.context).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected() {
                PushLog.debug("on connected, success");
                subscriber.onNext(false);
                subscriber.onCompleted();
                provider.scheduleTimeout(60);
            }

            @Override
            public void onConnectionSuspended(int i) {
                // A suspended connection is only logged; the subscriber gets no signal.
                PushLog.error("connection suspended, i:" + i);
            }
        }).addOnConnectionFailedListener(HuaweiConnectionFailedListener.create(provider, subscriber)).build();
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(provider.client, true);
        provider.client.connect();
    }
}
