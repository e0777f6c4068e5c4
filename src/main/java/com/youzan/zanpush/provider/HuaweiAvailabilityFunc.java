package com.youzan.zanpush.provider;

import rx.functions.Func1;

/**
 * Maps the connect result (true when a resolvable failure occurred) to the matching token
 * observable.
 */
final class HuaweiAvailabilityFunc implements Func1 {
    private final HuaweiPushProvider provider;

    private HuaweiAvailabilityFunc(HuaweiPushProvider provider) {
        this.provider = provider;
    }

    public static Func1 create(HuaweiPushProvider provider) {
        return new HuaweiAvailabilityFunc(provider);
    }

    @Override
    public Object call(Object o) {
        return provider.fetchToken(((Boolean)o).booleanValue());
    }
}
