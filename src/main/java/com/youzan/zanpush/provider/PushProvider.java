/*
 * Common contract for push vendors: read the current token, observe it as it is obtained, and
 * unregister.
 */
package com.youzan.zanpush.provider;

import android.content.Context;

import rx.Observable;

public abstract class PushProvider {
    public abstract String getToken(Context context);

    public abstract Observable<String>  observeToken(Context context);

    public abstract void unregister(Context context);
}
