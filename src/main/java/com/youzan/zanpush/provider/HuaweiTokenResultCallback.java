/*
 * Delivers the result of the HMS getToken request to the subscriber from HuaweiTokenSubscriber.
 * Only a non-null response with return code 0 emits its token and completes. A null result or
 * response, or any other code, ends with an error.
 */
package com.youzan.zanpush.provider;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.entity.push.TokenResp;
import com.huawei.hms.support.api.push.TokenResult;

import rx.Subscriber;

final class HuaweiTokenResultCallback implements ResultCallback<TokenResult> {
    private final Subscriber<? super String> subscriber;

    private HuaweiTokenResultCallback(Subscriber<? super String> subscriber) {
        this.subscriber = subscriber;
    }

    public static ResultCallback<TokenResult> create(Subscriber<? super String> subscriber) {
        return new HuaweiTokenResultCallback(subscriber);
    }

    @Override
    public void onResult(TokenResult tokenResult) {
        if (tokenResult != null) {
            final TokenResp tokenResp = tokenResult.getTokenRes();
            if (tokenResp != null && tokenResp.getRetCode() == 0) {
                // The token may still be empty, in which case HuaweiTokenFunc parks the subscriber
                // instead of emitting.
                subscriber.onNext(tokenResp.getToken());
                subscriber.onCompleted();
            } else {
                subscriber.onError(new Exception("tokenResp is null or retCode is not 0"));
            }
        } else {
            subscriber.onError(new Exception("tokenResult is null"));
        }
    }
}
