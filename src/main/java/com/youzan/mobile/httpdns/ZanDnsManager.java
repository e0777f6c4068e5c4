/*
 * Resolves host names through an HttpDnsService and turns the answers into IPv4 strings or
 * InetAddress objects. getDnsManager, the only way to create one, runs initHttpDns at once, which
 * fetches the service for the config's context and account id and pushes in the config's hosts,
 * switches and filter. The InetAddress methods convert each dotted IPv4 string to four bytes
 * through getIpByte, and every lookup yields null while mHttpDns is unset.
 */
package com.youzan.mobile.httpdns;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZanDnsManager {

    private HttpDnsService mHttpDns;

    private ZanDnsManager() {
    }

    public static ZanDnsManager getDnsManager(DnsConfig config) {
        ZanDnsManager manager = new ZanDnsManager();
        manager.initHttpDns(config);
        return manager;
    }

    private byte[] getIpByte(String ip) {
        byte[] ipBytes = null;
        if (!Utils.isStringEmpty(ip) && ip.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")) {
            String[] octets = ip.split("\\.");
            ipBytes = new byte[4];
            for (int i = 0; i < octets.length; i++) {
                ipBytes[i] = (byte) Integer.parseInt(octets[i]);
            }

        }
        return ipBytes;

    }

    /**
     * Takes the single IP from getIpSync and binds it to the host name with getByAddress, so no
     * system DNS lookup occurs; a missing or non-IPv4 answer gives null.
     */
    public InetAddress getInetAddress(String host) {
        InetAddress inetAddress = null;
        byte[] ipBytes = getIpByte(getIpSync(host));
        if (ipBytes != null) {
            try {
                inetAddress = InetAddress.getByAddress(host, ipBytes);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        return inetAddress;

    }

    /**
     * Returns null when the service is unset, the host is blank or no IPs come back; otherwise one
     * InetAddress per IPv4 entry, skipping entries getIpByte rejects, so the list is empty if
     * every entry is rejected.
     */
    public List<InetAddress> getInetAddressList(String host) throws UnknownHostException {
        List<InetAddress> inetAddressList = null;
        if (mHttpDns != null && !Utils.isStringEmpty(host)) {
            inetAddressList = new ArrayList<>();
            String[] ips = mHttpDns.getIpsSync(host);
            if (ips == null || ips.length == 0) {
                return null;
            }
            for (String ip : ips) {
                byte[] ipBytes = getIpByte(ip);
                if (ipBytes != null) {
                    inetAddressList.add(InetAddress.getByAddress(host, ipBytes));
                }
            }
        }
        return inetAddressList;
    }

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
        // Arrays.asList wraps the service's array in a fixed-size list, so callers cannot add or
        // remove entries.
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

    public void initHttpDns(final DnsConfig config) {
        mHttpDns = HttpDns.getService(config.getContext(), config.getAccountId());
        mHttpDns.setPreResolveHosts(config.getPreResolveHosts());
        mHttpDns.setLogEnable(config.isLogEnable());
        // Asked per host; it reads the config's current LocalDnsFilter each time, so a null filter
        // degrades no host and a filter set on the config later still applies.
        mHttpDns.setDegradationFilter(new DegradationFilter() {
            @Override
            public boolean shouldDegradeHttpDNS(String s) {
                return config.getLocalDnsFilter() != null && config.getLocalDnsFilter().shouldLocalDns(s);
            }
        });
        mHttpDns.setPreResolveAfterNetworkChanged(config.isPreResolveAfterNetworkChanged());
        mHttpDns.setTTLTimeoutEnable(config.isTTLTimeoutEnable());
    }

    public void setLogEnable(boolean enable) {
        mHttpDns.setLogEnable(enable);
    }
}
