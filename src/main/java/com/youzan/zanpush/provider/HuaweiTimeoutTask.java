/*
 * Runs once, 60 seconds after a successful connection, and fails the parked token subscriber
 * unless registering was set by an arriving token; with no parked subscriber, emitError does
 * nothing.
 */
package com.youzan.zanpush.provider;

import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.log.LogBuffer;

final class HuaweiTimeoutTask implements Runnable {
    private final HuaweiPushProvider provider;

    private HuaweiTimeoutTask(HuaweiPushProvider provider) {
        this.provider = provider;
    }

    public static Runnable create(HuaweiPushProvider provider) {
        return new HuaweiTimeoutTask(provider);
    }

    @Override
    public void run() {
        if (!provider.registering) {
            PushLog.debug("hwpush register timeout");
            LogBuffer.appendLog("huaweipush timeout");
            provider.emitError("hwpush init timeout");
        }
    }
}
