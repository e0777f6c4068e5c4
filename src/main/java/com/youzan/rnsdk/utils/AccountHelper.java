package com.youzan.rnsdk.utils;

import android.content.Context;

import com.youzan.analytics.Analytics;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.remote.AuthInterceptor;
import com.youzan.mobile.remote.ServiceFactory;

/**
 * The app's account SDK: its credentials, and the calls JS reaches it through.
 */
public class AccountHelper {
    public static final String APP_ID = "YOUR_ACCOUNT_APP_ID";
    public static final String APP_SECRET = "YOUR_ACCOUNT_APP_SECRET";
    public static final String CLIENT_ID = "YOUR_ACCOUNT_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_ACCOUNT_CLIENT_SECRET";

    /**
     * Builds the app's ZanAccount once, and sends its token with every request.
     */
    public static synchronized void initAccountSdk(Context context) {
        if (ZanAccount.services() != null) {
            return;
        }
        ZanAccount account = new ZanAccount.Builder(context)
                .appId(APP_ID)
                .appSecret(APP_SECRET)
                .clientId(CLIENT_ID)
                .clientSecret(CLIENT_SECRET)
                .deviceId(Analytics.getDeviceId(context))
                .build();
        ZanAccount.setSingletonInstance(account);
        ServiceFactory.addInterceptor(new AuthInterceptor(account.accountStore()));
    }
}
