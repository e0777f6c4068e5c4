/*
 * Holds the four values that every account service shares. They are set once in the constructor
 * and read back through getters. This lets subclasses reach the context, credentials, account
 * store and device id without keeping their own copies.
 */
package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;

/**
 * Base of the account services: what ZanAccount hands each one when it creates it.
 */
public abstract class BaseAPI {
    /**
     * All four fields are final, so a service never swaps its store or credentials after it is
     * created.
     */
    private final Context context;
    private final AppInfo appInfo;
    private final AccountStore accountStore;
    private final String deviceId;

    public BaseAPI(Context context, AppInfo appInfo, AccountStore accountStore, String deviceId) {
        this.context = context;
        this.appInfo = appInfo;
        this.accountStore = accountStore;
        this.deviceId = deviceId;
    }

    public Context getContext() {
        return context;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public AccountStore getAccountStore() {
        return accountStore;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
