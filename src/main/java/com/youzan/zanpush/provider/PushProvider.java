package com.youzan.zanpush.provider;

import android.content.Context;

import d.c_2;

/**
 * Common contract for vendor push channels: a prefixed token string, an observable registration
 * and unregistration.
 */
public abstract class PushProvider {
    public abstract String getToken(Context context);

    public abstract c_2<String>  observeToken(Context context);

    public abstract void unregister(Context context);
}
