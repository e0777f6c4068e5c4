package com.youzan.zanpush;

import android.content.Context;

/**
 * Push sdk外部回调接口,调用者实现以下回调方法
 */

public abstract class PushOperation {
    /**
     * Implemented by the caller; each call receives the user and shop identifiers the push channel
     * is bound to.
     */
    public abstract void register(Context context, String userId, String shopId);

    public abstract void unregister(Context context, String userId, String shopId);

    public abstract void setAlias(Context context, String userId, String shopId);
}
