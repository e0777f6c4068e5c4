/*
 * Token handler for ZanPush.init's first subscription. A non-empty token clears ZanPush.connecting
 * and is published through onTokenReceived; a null or empty token calls ZanPush.startPush instead
 * and leaves connecting set.
 */
package com.youzan.zanpush;

import android.content.Context;
import android.text.TextUtils;

final class InitTokenAction implements rx.functions.Action1<String> {

    private final Context context;

    private InitTokenAction(Context context) {
        this.context = context;
    }

    public static rx.functions.Action1<String> create(Context context) {
        return new InitTokenAction(context);
    }

    @Override
    public void call(String token) {
        if (!TextUtils.isEmpty(token)) {
            ZanPush.connecting = false;
            ZanPush.onTokenReceived(token);
        } else {
            // 触发切换推送通道，重新注册
            ZanPush.startPush(context);
        }
    }
}
