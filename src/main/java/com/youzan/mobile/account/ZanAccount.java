/*
 * Holds the account library's shared configuration and hands out API objects built from it. A
 * Builder collects partner and client credentials, a device ID, an optional store and a token
 * lifetime, and build() fills in defaults. The result is registered once through
 * setSingletonInstance and later read with services(). getService creates each BaseAPI subclass on
 * first request by reflection, passing the same context, AppInfo, store and device ID, then caches
 * it per class, so every caller asking for one class shares one instance. getSignedParams signs
 * request parameters with the partner ID and secret.
 */
package com.youzan.mobile.account;

import android.content.Context;

import com.youzan.mobile.account.api.BaseAPI;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ZanAccount {

    private AppInfo appInfo;
    private AccountStore accountStore;
    /**
     * Cache of created API objects keyed by their class; only getService fills it.
     */
    private HashMap<Class<? extends BaseAPI>, BaseAPI> services;
    private Context context;
    private String deviceId;

    private ZanAccount() {}

    private ZanAccount (Context context,
                        String appId, String appSecret,
                        String clientId, String clientSecret,
                        String deviceId,
                        AccountStore store,
                        long tokenValidTime) {
        this.context = context;
        this.appInfo = new AppInfo(appId, appSecret, clientId, clientSecret, tokenValidTime);
        this.deviceId = deviceId;
        this.accountStore = store;
        this.services = new HashMap<>();
    }
    /**
     * Returns null until setSingletonInstance has stored an instance; nothing is created here.
     */
    public static ZanAccount services() {
        return singleton;
    }

    public static class Builder {
        String appId;
        String appSecret;
        String clientId;
        String clientSecret;
        String deviceId;
        AccountStore store;
        long tokenValidTime;

        Context context;

        public Builder(Context context) {
            // Keeps only the application context, so an Activity passed in is not held by the
            // built instance.
            this.context = context.getApplicationContext();
        }
        
        /**
         * 合作伙伴 ID
         */
        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }


        /**
         * 合作伙伴 Secret
         */
        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        /**
         * 客户端 ID
         */
        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder clientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        /**
         * 设备 ID
         */
        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
        /**
         * 自定义账户持久化方案
         */
        public Builder store(AccountStore store) {
            this.store = store;
            return this;
        }

        /**
         * 用户登录后生成的 token 过渡该时间有效后，会被刷新，
         * 默认3天
         */
        public Builder tokenValidTime(long tokenValidTime) {
            this.tokenValidTime = tokenValidTime;
            return this;
        }

        public ZanAccount build() {
            assert appId != null;
            assert appSecret != null;
            assert clientId != null;
            assert clientSecret != null;

            // A null store falls back to SharedPreferences-backed persistence built on the
            // application context.
            if (store == null) {
                this.store = new SharedPreferencesAccountStore(context);
            }

            // Zero is the field's default when tokenValidTime() was never called, so it selects
            // the default lifetime; a negative value is kept as given.
            if (tokenValidTime == 0) {
                // 3 days in milliseconds
                this.tokenValidTime = 259200000L;
            }

            return new ZanAccount(context,
                    appId, appSecret,
                    clientId, clientSecret,
                    deviceId,
                    this.store, tokenValidTime);
        }
    }

    public AccountStore accountStore() {
        return accountStore;
    }

    /**
     * Looks in the cache first. On a miss, it finds a constructor taking (Context, AppInfo,
     * AccountStore, String), the shape AccountAPI declares, builds the object and caches it. A
     * class without that constructor, or one whose constructor throws, surfaces as
     * IllegalArgumentException wrapping the cause, and nothing is cached.
     */
    public <T extends BaseAPI> T getService(Class<T> tClass) {
        BaseAPI apiService = services.get(tClass);

        if (apiService == null) {
            try {
                Constructor<T> constructor = tClass.getDeclaredConstructor(Context.class,
                        AppInfo.class,
                        AccountStore.class,
                        String.class);
                apiService = constructor.newInstance(this.context, this.appInfo, this.accountStore, deviceId);
                services.put(tClass, apiService);
            } catch (Exception e) {
                throw new IllegalArgumentException("Illegal Service", e);
            }
        }

        // The unchecked cast holds because the entry for tClass is only ever put as an instance
        // created from tClass itself.
        return (T) apiService;
    }

    public Map<String, String> getSignedParams(String api, Map<String, String> params) {
        return CryptoUtil.getParamsWithDigest(appInfo.appId, appInfo.appSecret, api, params);
    }

    /**
     * Passes a null API path through to CryptoUtil.
     */
    public Map<String, String> getSignedParams(Map<String, String> params) {
        return getSignedParams(null, params);
    }
    /**
     * Initialize the singleton instance
     * Must be called before any usage of the instance via {@link #services()}.
     */
    public static void setSingletonInstance(ZanAccount singleton) {
        if (singleton == null) {
            throw new IllegalArgumentException("Singleton must not be null.");
        }
        // Locking on the class makes the check and the set atomic, so of two racing calls exactly
        // one succeeds and the other gets IllegalStateException.
        synchronized (ZanAccount.class) {
            if (ZanAccount.singleton != null) {
                throw new IllegalStateException("Singleton already exists.");
            }
            ZanAccount.singleton = singleton;
        }
    }

    /**
     * volatile so a value set under the lock in one thread is seen by services() in other threads
     * without locking.
     */
    static volatile ZanAccount singleton;
}
