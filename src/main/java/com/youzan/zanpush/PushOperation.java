package com.youzan.zanpush;

import android.content.Context;

/**
 * Push sdk外部回调接口,调用者实现以下回调方法
 */

public abstract class PushOperation {
    /**
     * Implemented by the caller; each call receives the push's message and the platform it came
     * through.
     */
    public abstract void onPassThroughMessage(Context context, String message, String platform);

    public abstract void onNotificationArrived(Context context, String message, String platform);

    public abstract void onNotificationClicked(Context context, String message, String platform);
}
