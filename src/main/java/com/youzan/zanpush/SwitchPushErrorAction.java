/*
 * Error handler for the fallback registration begun in ZanPush.startPush: it clears connecting,
 * sends a failure to RxBus subscribers through reportFailure, and logs the exception when logging
 * is on.
 */
package com.youzan.zanpush;

final class SwitchPushErrorAction implements rx.functions.Action1<Throwable> {

    private SwitchPushErrorAction() {
        // no instance
    }

    private static final SwitchPushErrorAction INSTANCE = new SwitchPushErrorAction();

    public static rx.functions.Action1<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Throwable throwable) {
        ZanPush.connecting = false;
        ZanPush.reportFailure();
        PushLog.logException("open push exception in switchPush", throwable);
    }
}
