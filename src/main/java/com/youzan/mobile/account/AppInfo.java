package com.youzan.mobile.account;

/**
 * The app's credentials and how long a signed-in token is used before it is refreshed.
 */
public class AppInfo {
    /**
     * Public final fields, set once in the constructor and read directly. Nothing here is checked
     * for null.
     */
    public final String appId;
    public final String appSecret;
    public final String clientId;
    public final String clientSecret;
    public final long tokenValidTime;

    public AppInfo(String appId, String appSecret, String clientId, String clientSecret, long tokenValidTime) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.tokenValidTime = tokenValidTime;
    }
}
