/*
 * Runs on the registrar's Handler after the delay set in init. If no successful register result
 * has arrived by then, it logs the timeout and fails any parked subscriber.
 */
package com.youzan.zanpush.provider;

import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.log.LogBuffer;

final class TimeoutTask implements Runnable {

    private final XiaomiPushRegistrar registrar;

    private TimeoutTask(XiaomiPushRegistrar registrar) {
        this.registrar = registrar;
    }

    public static Runnable create(XiaomiPushRegistrar registrar) {
        return new TimeoutTask(registrar);
    }

    @Override
    public void run() {
        // registered is set only by registerWithId, so a success that arrives before the delay
        // turns this into a no-op.
        if (!registrar.registered) {
            PushLog.debug("xiaomi register timeout");
            LogBuffer.appendLog("xiaomi register timeout");
            registrar.notifyRegIdError("mipush init timeout");
        }
    }
}
