/*
 * Builds Retrofit service proxies for three gateway base URLs, with one lazily created Retrofit
 * per URL kept in a static field and reused for every service interface on that URL. Each Retrofit
 * comes from ServiceFactory.createRetrofit and keeps the shared client as it stood when that
 * Retrofit was first built.
 */
package com.youzan.mobile.remote;

import retrofit2.Retrofit;

public class CarmenServiceFactory {
    private static Retrofit entryRetrofit;
    private static Retrofit oauthRetrofit;
    private static Retrofit oauthEntryRetrofit;

    public static final String URL_CARMEN_ENTRY = "https://gateway.example/gw/entry/";
    public static final String URL_CARMEN_OAUTH = "https://gateway.example/gw/oauth/";
    public static final String URL_CARMEN_OAUTH_ENTRY = "https://gateway.example/gw/oauthentry/";

    public static <T> T createEntry(Class<T> service) {
        // Built on the first call only, so interceptors added to ServiceFactory after this do not
        // reach this Retrofit.
        if (entryRetrofit == null) {
            entryRetrofit = ServiceFactory.createRetrofit(URL_CARMEN_ENTRY);
        }
        return entryRetrofit.create(service);
    }

    public static <T> T createOauth(Class<T> service) {
        if (oauthRetrofit == null) {
            oauthRetrofit = ServiceFactory.createRetrofit(URL_CARMEN_OAUTH);
        }
        return oauthRetrofit.create(service);
    }

    public static <T> T createOauthEntry(Class<T> service) {
        if (oauthEntryRetrofit == null) {
            oauthEntryRetrofit = ServiceFactory.createRetrofit(URL_CARMEN_OAUTH_ENTRY);
        }
        return oauthEntryRetrofit.create(service);
    }


}
