/*
 * Runs once, after the delay set by GetuiPushProvider.scheduleTimeout, and fails the parked token
 * request unless registered was set first; emitError does nothing when no subscriber is parked.
 */
package com.youzan.zanpush.provider;

import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.log.LogBuffer;

final class GetuiTimeoutTask implements Runnable {
    private final GetuiPushProvider provider;

    private GetuiTimeoutTask(GetuiPushProvider provider) {
        this.provider = provider;
    }

    public static Runnable create(GetuiPushProvider provider) {
        return new GetuiTimeoutTask(provider);
    }

    @Override
    public void run() {
        if (!provider.registered) {
            PushLog.debug("getui push register timeout");
            LogBuffer.appendLog("getui push register timeout");
            provider.emitError("getui push init timeout");
        }
    }
}
