/*
 * Error handler for the first token subscription made in ZanPush.init: it prints the stack trace,
 * then calls ZanPush.startPush to register again through XiaomiPushRegistrar.
 */
package com.youzan.zanpush;

import android.content.Context;

final class InitErrorAction implements rx.functions.Action1<Throwable> {

    private final Context context;

    private InitErrorAction(Context context) {
        this.context = context;
    }

    public static rx.functions.Action1<Throwable> create(Context context) {
        return new InitErrorAction(context);
    }

    @Override
    public void call(Throwable throwable) {
        throwable.printStackTrace();
        // 触发切换推送通道，重新注册
        ZanPush.startPush(context);
    }
}
