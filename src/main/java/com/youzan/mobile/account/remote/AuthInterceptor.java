/*
 * Adds the stored access token to each request passing through this OkHttp interceptor as an
 * access_token query parameter, and forwards the request untouched when no token is stored. The
 * token is read from the AccountStore on every call, so a new token applies to the next request
 * without rebuilding the client.
 */
package com.youzan.mobile.account.remote;

import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    private static final String PARAM_ACCESS_TOKEN = "access_token";

    private AccountStore accountStore;

    public AuthInterceptor(final AccountStore accountStore) {
        this.accountStore = accountStore;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Response response;
        final String accessToken = accountStore.token();
        // TextUtils.isEmpty is true for null and for zero length, so either case forwards the
        // original request unchanged.
        if (TextUtils.isEmpty(accessToken)) {
            response = chain.proceed(chain.request());
        } else {
            final Request request = chain.request();
            final HttpUrl httpUrl = request.url()
                    .newBuilder()
                    .addQueryParameter(PARAM_ACCESS_TOKEN, accessToken)
                    .build();
            response = chain.proceed(request.newBuilder()
                    .url(httpUrl)
                    .build());
        }
        return response;
    }
}
