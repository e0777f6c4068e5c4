/*
 * Bridges the connect step to the token step of the Huawei chain: each Boolean from
 * HuaweiConnectSubscriber goes to fetchToken, where true means a user-resolvable failure and false
 * means a live connection.
 */
package com.youzan.zanpush.provider;

import rx.Observable;
import rx.functions.Func1;

final class HuaweiAvailabilityFunc implements Func1<Boolean, Observable<String>> {
    private final HuaweiPushProvider provider;

    private HuaweiAvailabilityFunc(HuaweiPushProvider provider) {
        this.provider = provider;
    }

    public static Func1<Boolean, Observable<String>> create(HuaweiPushProvider provider) {
        return new HuaweiAvailabilityFunc(provider);
    }

    @Override
    public Observable<String> call(Boolean available) {
        return provider.fetchToken(available);
    }
}
