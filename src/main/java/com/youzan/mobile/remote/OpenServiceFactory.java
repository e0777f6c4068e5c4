/*
 * Same lazy per-URL pattern for two open API base URLs: each create method builds its Retrofit
 * through ServiceFactory.createRetrofit on first use, then reuses it for every service interface.
 */
package com.youzan.mobile.remote;

import retrofit2.Retrofit;

public class OpenServiceFactory {
    private static Retrofit entryRetrofit;
    private static Retrofit oauthEntryRetrofit;

    public static final String URL_OPEN_ENTRY = "https://openapi.example/api/entry/";
    public static final String URL_OPEN_OAUTH_ENTRY = "https://openapi.example/api/oauthentry/";

    public static <T> T createEntry(Class<T> service) {
        if (entryRetrofit == null) {
            entryRetrofit = ServiceFactory.createRetrofit(URL_OPEN_ENTRY);
        }
        return entryRetrofit.create(service);
    }

    public static <T> T createOauthEntry(Class<T> service) {
        if (oauthEntryRetrofit == null) {
            oauthEntryRetrofit = ServiceFactory.createRetrofit(URL_OPEN_OAUTH_ENTRY);
        }
        return oauthEntryRetrofit.create(service);
    }


}
