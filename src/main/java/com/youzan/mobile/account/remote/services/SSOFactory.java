/*
 * Builds service proxies against one fixed base URL, creating the Retrofit instance on the first
 * create call and reusing it for every later service class.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.remote.ServiceFactory;

import retrofit2.Retrofit;

public class SSOFactory {

    private static final String SSO_URL = "https://uic.shop.example/sso/";
    private static Retrofit retrofit;

    public static <T> T create(Class<T> serviceClass) {

        if (retrofit == null) {
            retrofit = ServiceFactory.createRetrofit(SSO_URL);
        }
        return retrofit.create(serviceClass);
    }

}
