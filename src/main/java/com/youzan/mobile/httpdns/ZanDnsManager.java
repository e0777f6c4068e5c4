package com.youzan.mobile.httpdns;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps HttpDnsService; each getDnsManager call builds a new manager around the service for the
 * given account.
 */
public class ZanDnsManager {

    private HttpDnsService mHttpDns;

    private ZanDnsManager() {
    }

    public static ZanDnsManager getDnsManager(DnsConfig config) {
        ZanDnsManager manager = new ZanDnsManager();
        manager.initHttpDns(config);
        return manager;
    }

    private byte[] getIpByte(String mIp) {
        byte[] mIpByte = null;
        if (!Utils.isStringEmpty(mIp) && mIp.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")) {
            String[] mIpMaps = mIp.split("\\.");
            int mLength = mIpMaps.length;
            mIpByte = new byte[4];
            for (int i = 0; i < mLength; i++) {
                mIpByte[i] = (byte) Integer.parseInt(mIpMaps[i]);
            }

        }
        return mIpByte;

    }

    /**
     * Returns null if HttpDNS has no address yet or gives back a non-IPv4 string; it never falls
     * back to system DNS.
     */
    public InetAddress getInetAddress(String host) {
        InetAddress inetAddress = null;
        String mIp = getIpSync(host);
        byte[] mIpByte = getIpByte(mIp);
        if (mIpByte != null) {
            try {
                inetAddress = InetAddress.getByAddress(host, mIpByte);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        return inetAddress;

    }

    /**
     * Returns null when the manager is uninitialised, when the host is blank, or when HttpDNS has
     * no result. Entries that are not IPv4, such as IPv6, are skipped, so the list can come back
     * empty.
     */
    public List<InetAddress> getInetAddressList(String host) throws UnknownHostException {
        List<InetAddress> mInetAddressList = null;
        if (mHttpDns != null && !Utils.isStringEmpty(host)) {
            mInetAddressList = new ArrayList<>();
            String[] mLists = mHttpDns.getIpsSync(host);
            if (mLists == null || mLists.length == 0) {
                return null;
            }
            byte[] mIpByte;
            for (String mList : mLists) {
                mIpByte = getIpByte(mList);
                if (mIpByte != null) {
                    InetAddress inetAddress = InetAddress.getByAddress(host, mIpByte);
                    mInetAddressList.add(inetAddress);
                }
            }
        }
        return mInetAddressList;
    }

    /**
     * The async lookups return the cached result straight away; a miss gives null and starts a
     * background resolve.
     */
    public String getIpAsync(String host) {
        if (mHttpDns == null) {
            return null;
        }
        return mHttpDns.getIpAsync(host);
    }

    public List<String> getIpListAsync(String host) {
        if (mHttpDns == null) {
            return null;
        }
        String[] ips = mHttpDns.getIpsAsync(host);
        return ips != null ? Arrays.asList(ips) : null;
    }

    public List<String> getIpListSync(String host) {
        if (mHttpDns == null) {
            return null;
        }
        String[] ips = mHttpDns.getIpsSync(host);
        return ips != null ? Arrays.asList(ips) : null;
    }

    public String getIpSync(String host) {
        if (mHttpDns == null) {
            return null;
        }
        return mHttpDns.getIpSync(host);
    }

    /**
     * The filter reads the config on each lookup, so a LocalDnsFilter set on the config later is
     * still honoured.
     */
    public void initHttpDns(final DnsConfig config) {
        mHttpDns = HttpDns.getService(config.getContext(), config.getAccountId());
        mHttpDns.setPreResolveHosts(config.getPreResolveHosts());
        mHttpDns.setLogEnable(config.isLogEnable());
        mHttpDns.setDegradationFilter(new DegradationFilter() {
            @Override
            public boolean shouldDegradeHttpDNS(String s) {
                // true sends that host to the system resolver instead.
                return config.getLocalDnsFilter() != null && config.getLocalDnsFilter().shouldLocalDns(s);
            }
        });
        mHttpDns.setPreResolveAfterNetworkChanged(config.isPreResolveAfterNetworkChanged());
        mHttpDns.setTTLTimeoutEnable(config.isTTLTimeoutEnable());
    }

    /**
     * Throws NullPointerException when called before initHttpDns.
     */
    public void setLogEnable(boolean enable) {
        mHttpDns.setLogEnable(enable);
    }
}
