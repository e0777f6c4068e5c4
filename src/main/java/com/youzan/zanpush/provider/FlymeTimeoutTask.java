/*
 * Runs once, after the delay set by FlymePushProvider.scheduleTimeout, and fails the parked token
 * request with an error unless the provider was marked registered first; emitError does nothing if
 * no subscriber is parked.
 */
package com.youzan.zanpush.provider;

import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.log.LogBuffer;

final class FlymeTimeoutTask implements Runnable{
    private final FlymePushProvider provider;

    private FlymeTimeoutTask(FlymePushProvider provider) {
        this.provider = provider;
    }

    public static Runnable create(FlymePushProvider provider) {
        return new FlymeTimeoutTask(provider);
    }

    @Override
    public void run() {
        if (!provider.registered) {
            PushLog.debug("flyme push register timeout");
            LogBuffer.appendLog("flyme push register timeout");
            provider.emitError("flyme push init timeout");
        }
    }
}
