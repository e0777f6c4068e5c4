package com.youzan.zanpush.provider;

import d.c.e;

/**
 * Maps the connect result (true when a resolvable failure occurred) to the matching token
 * observable.
 */
final class HuaweiAvailabilityFunc implements e {
    private final HuaweiPushProvider provider;

    private HuaweiAvailabilityFunc(HuaweiPushProvider provider) {
        this.provider = provider;
    }

    public static e create(HuaweiPushProvider provider) {
        return new HuaweiAvailabilityFunc(provider);
    }

    @Override
    public Object call(Object o) {
        return provider.fetchToken(((Boolean)o).booleanValue());
    }
}
