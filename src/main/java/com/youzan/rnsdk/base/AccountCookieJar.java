/*
 * Supplies OkHttp with the account token as a cookie on each request and ignores cookies that
 * servers send back. Every load rebuilds the list from the account store, so a new or cleared
 * token applies from the next request.
 */
package com.youzan.rnsdk.base;

import android.text.TextUtils;

import com.youzan.mobile.account.ZanAccount;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class AccountCookieJar implements CookieJar {
    private List<Cookie> cookies;

    public List<Cookie> buildCookies(HttpUrl url) {
        cookies = new ArrayList<>();
        final String token = ZanAccount.services().accountStore().token();
        Cookie parsedToken = null;
        if (!TextUtils.isEmpty(token)) {
            try {
                // URL-encoding keeps a ';' or '=' in the token from splitting the cookie string.
                // Cookie.parse gives null when the domain attribute does not cover the request
                // host, and then no cookie is added.
                final String tokenString = "sKey=" + URLEncoder.encode(token, "UTF-8") + ";secure=true;domain=" + ".shopcloud.example";
                parsedToken = Cookie.parse(url, tokenString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (parsedToken != null) {
                cookies.add(parsedToken);
            }
        }
        return cookies;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return buildCookies(url);
    }
}
