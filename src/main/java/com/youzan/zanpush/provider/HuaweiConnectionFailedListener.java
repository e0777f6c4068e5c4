/*
 * Turns a failed Huawei connection into a signal for the connect subscriber. If the user can
 * resolve the error and no resolution is running, it saves the code on the provider for
 * showResolveDialog and resolveError and emits true without completing. Any other failure ends the
 * chain with an error.
 */
package com.youzan.zanpush.provider;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;

import com.youzan.zanpush.PushLog;

import rx.Subscriber;

final class HuaweiConnectionFailedListener implements HuaweiApiClient.OnConnectionFailedListener {
    private final HuaweiPushProvider provider;
    private final Subscriber<? super Boolean> subscriber;

    private HuaweiConnectionFailedListener(HuaweiPushProvider provider, Subscriber<? super Boolean> subscriber) {
        this.provider = provider;
        this.subscriber = subscriber;
    }

    public static HuaweiApiClient.OnConnectionFailedListener create(HuaweiPushProvider provider, Subscriber<? super Boolean> subscriber) {
        return new HuaweiConnectionFailedListener(provider, subscriber);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        int errorCode = connectionResult.getErrorCode();
        HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
        PushLog.error("connection failed, connectionResult.errorCode:" + errorCode + ", resolvable:" + availability.isUserResolvableError(errorCode));
        // The resolving flag makes a failure after a resolution attempt end in an error instead of
        // asking the user again.
        if (availability.isUserResolvableError(errorCode) && !provider.resolving) {
            provider.errorCode = errorCode;
            this.subscriber.onNext(true);
        } else {
            this.subscriber.onError(new Exception("onConnectionFailed, errorCode:" + errorCode));
        }
    }
}
