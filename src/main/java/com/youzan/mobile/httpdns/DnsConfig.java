/*
 * Holds the settings that ZanDnsManager.initHttpDns passes to the HttpDns service: an account id,
 * hosts to resolve ahead of time, an optional LocalDnsFilter and three on/off switches. Builder
 * starts from defaults, chained setters override them, and build hands the values to a new
 * DnsConfig. initHttpDns reads most values once, but its degradation filter calls
 * getLocalDnsFilter on every check, so setLocalDnsFilter on a built config still takes effect.
 */
package com.youzan.mobile.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * JavaBean  config类。
 */
public class DnsConfig {
    /**
     * Account id every Builder starts with unless setAccountId replaces it; initHttpDns passes it
     * straight to HttpDns.getService.
     */
    public static final String DEFAULT_ACCOUNT_ID = "YOUR_HTTPDNS_ACCOUNT_ID";
    /**
     * The Builder does not start from this longer list; to use it, pass it to setPreResolveHosts
     * or addPreResolveHosts.
     */
    public static final String[] DEFAULT_PRE_RESOLVE_HOSTS = new String[]{
            "api.shop.example", "h5.shop.example", "open.shop.example",
            "shop.example", "chat.example", "api.chat.example", "wap-im.shop.example",
            "probe.shop.example", "maijia.shop.example", "detail.shop.example",
            "b-im.shop.example", "api.img.shop.example", "pfmarket.store.example",
            "pf.store.example", "pfmarket.shop.example", "pf.shop.example",
            "oa-api.corp.example", "carmem.shop.example", "trade.shop.example"
    };
    /**
     * Every Builder starts from these two hosts, copied into a new ArrayList so later add or set
     * calls never touch this array.
     */
    public static final String[] DEFAULT_PRE_RESOLVE_HOSTS_SIMPLE = new String[]{
            "carmen.shop.example","carmen.store.example"
    };
    private String mAccountId;
    private boolean mIsLogEnable;
    private boolean mIsPreResolveAfterNetworkChanged;
    private boolean mIsTTLTimeoutEnable;
    /**
     * This is the Builder's own list object, not a copy, so add or set calls made on that Builder
     * after build also change this config's hosts.
     */
    private ArrayList<String> mPreResolveHosts;
    private Context mContext;
    /**
     * May be null; the degradation filter in ZanDnsManager then treats every host as not degraded.
     */
    private LocalDnsFilter mLocalDnsFilter;

    public DnsConfig(Builder builder) {
        this.mContext = builder.mContext;
        this.mAccountId = builder.mAccountId;
        this.mPreResolveHosts = builder.mPreResolveHosts;
        this.mLocalDnsFilter = builder.mLocalDnsFilter;
        this.mIsLogEnable = builder.mIsLogEnable;
        this.mIsTTLTimeoutEnable = builder.mIsTTLTimeoutEnable;
        this.mIsPreResolveAfterNetworkChanged = builder.mIsPreResolveAfterNetworkChanged;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String mAccountId) {
        this.mAccountId = mAccountId;
    }

    /**
     * Returns the live list rather than a copy; initHttpDns hands it to the service's
     * setPreResolveHosts.
     */
    public ArrayList<String> getPreResolveHosts() {
        return mPreResolveHosts;
    }

    public void setPreResolveHosts(ArrayList<String> mPreResolveHosts) {
        this.mPreResolveHosts = mPreResolveHosts;
    }

    public LocalDnsFilter getLocalDnsFilter() {
        return mLocalDnsFilter;
    }

    public void setLocalDnsFilter(LocalDnsFilter localDnsFilter) {
        this.mLocalDnsFilter = localDnsFilter;
    }

    public boolean isLogEnable() {
        return mIsLogEnable;
    }

    public void setLogEnable(boolean logEnable) {
        mIsLogEnable = logEnable;
    }

    public boolean isPreResolveAfterNetworkChanged() {
        return mIsPreResolveAfterNetworkChanged;
    }

    public void setPreResolveAfterNetworkChanged(boolean isPreResolveAfterNetworkChanged) {
        this.mIsPreResolveAfterNetworkChanged = isPreResolveAfterNetworkChanged;
    }

    public boolean isTTLTimeoutEnable() {
        return mIsTTLTimeoutEnable;
    }

    public void setTTLTimeoutEnable(boolean TTLTimeoutEnable) {
        mIsTTLTimeoutEnable = TTLTimeoutEnable;
    }

    public static class Builder {
        private String mAccountId;
        private boolean mIsLogEnable;
        private boolean mIsPreResolveAfterNetworkChanged;
        private boolean mIsTTLTimeoutEnable;
        private ArrayList<String> mPreResolveHosts;
        private Context mContext;
        private LocalDnsFilter mLocalDnsFilter;

        /**
         * mIsPreResolveAfterNetworkChanged is not set here and so starts false, like the two
         * switches set explicitly.
         */
        public Builder(Context context) {
            this.mContext = context;
            this.mAccountId = DEFAULT_ACCOUNT_ID;
            this.mPreResolveHosts = new ArrayList<>(Arrays.asList(DEFAULT_PRE_RESOLVE_HOSTS_SIMPLE));
            this.mIsLogEnable = false;
            this.mIsTTLTimeoutEnable = false;

        }

        /**
         * Appends after whatever is already there, duplicates included: new
         * Builder(ctx).addPreResolveHosts("a") yields the two default hosts plus a, three entries.
         */
        public Builder addPreResolveHosts(String... mPreResolveHosts) {
            this.mPreResolveHosts.addAll(Arrays.asList(mPreResolveHosts));
            return this;
        }

        public DnsConfig build() {
            return new DnsConfig(this);
        }

        public Builder setAccountId(String mAccountId) {
            this.mAccountId = mAccountId;
            return this;
        }

        /**
         * Null is accepted and means no host is degraded to local DNS.
         */
        public Builder setLocalDnsFilter(LocalDnsFilter localDnsFilter) {
            this.mLocalDnsFilter = localDnsFilter;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            mIsLogEnable = logEnable;
            return this;
        }

        public Builder setPreResolveAfterNetworkChanged(boolean isPreResolveAfterNetworkChanged) {
            this.mIsPreResolveAfterNetworkChanged = isPreResolveAfterNetworkChanged;
            return this;
        }

        /**
         * Clears before adding, so setPreResolveHosts("a") leaves only a, and a call with no
         * arguments leaves an empty list.
         */
        public Builder setPreResolveHosts(String... preResolveHosts) {
            this.mPreResolveHosts.clear();
            this.mPreResolveHosts.addAll(Arrays.asList(preResolveHosts));
            return this;
        }

        public Builder setTTLTimeoutEnable(boolean TTLTimeoutEnable) {
            mIsTTLTimeoutEnable = TTLTimeoutEnable;
            return this;
        }
    }

}
