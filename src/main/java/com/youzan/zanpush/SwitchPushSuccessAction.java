package com.youzan.zanpush;

import android.text.TextUtils;

import com.youzan.zanpush.log.LogBuffer;

/**
 * Handles the token after the switch; connecting is cleared either way, and an empty token is
 * reported as a failure.
 */
final class SwitchPushSuccessAction implements rx.functions.Action1<String> {
    private SwitchPushSuccessAction() {
        // no instance
    }

    private static final SwitchPushSuccessAction INSTANCE = new SwitchPushSuccessAction();

    public static rx.functions.Action1<String> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(String token) {
        PushLog.debug("getToken in switchPush, token:" + token);
        ZanPush.connecting = false;
        if (!TextUtils.isEmpty(token)) {
            ZanPush.onTokenReceived(token);
        } else {
            // 切换推送通道后token仍为空
            LogBuffer.appendLog("GeTui tried, ZanPush Init Fail!!!");
            ZanPush.reportFailure();
        }
    }
}
