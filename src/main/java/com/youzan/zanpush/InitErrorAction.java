package com.youzan.zanpush;

import android.content.Context;

/**
 * Any error from the first provider triggers the switch rather than being reported.
 */
final class InitErrorAction implements rx.functions.Action1 {

    private final Context context;

    private InitErrorAction(Context context) {
        this.context = context;
    }

    public static rx.functions.Action1 create(Context context) {
        return new InitErrorAction(context);
    }

    @Override
    public void call(Object o) {
        Throwable throwable = (Throwable) o;
        throwable.printStackTrace();
        // 触发切换推送通道，重新注册
        ZanPush.startPush(context);
    }
}
