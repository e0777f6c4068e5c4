package com.youzan.zanpush;

/**
 * A failure after the switch is final: it clears connecting and posts the error to the bus.
 */
final class SwitchPushErrorAction implements rx.functions.Action1 {

    private SwitchPushErrorAction() {
        // no instance
    }

    private static final SwitchPushErrorAction INSTANCE = new SwitchPushErrorAction();

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        Throwable throwable = (Throwable) o;
        ZanPush.connecting = false;
        ZanPush.reportFailure();
        PushLog.logException("open push exception in switchPush", throwable);
    }
}
