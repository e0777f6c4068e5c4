// Stand-in for the HTTP DNS SDK (com.alibaba.sdk.android.httpdns), which no registry serves. It
// resolves for real, with this machine's resolver standing in for the HTTP DNS server: IPv4
// answers are cached per host, pre-resolved hosts are looked up in the background, the async
// lookups answer from the cache and resolve a miss in the background, and a host the degrade
// filter names gets no answer, so that the caller uses the system resolver.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpDns implements HttpDnsService {
    private static final Map<String, HttpDns> SERVICES = new ConcurrentHashMap<>();

    private final String accountId;
    /**
     * Answers here never expire or refresh, unlike the SDK, whose cached answers expire with their
     * TTL.
     */
    private final Map<String, String[]> cache = new ConcurrentHashMap<>();
    private final ExecutorService resolver = Executors.newSingleThreadExecutor();
    private volatile DegradationFilter filter;
    private volatile boolean logEnabled;

    private HttpDns(String accountId) {
        this.accountId = accountId;
    }

    /**
     * One service for each account id.
     */
    public static HttpDnsService getService(Context context, String accountId) {
        return SERVICES.computeIfAbsent(accountId, HttpDns::new);
    }

    @Override
    public void setPreResolveHosts(ArrayList<String> hosts) {
        for (final String host : new ArrayList<>(hosts)) {
            resolver.execute(() -> resolve(host));
        }
    }

    @Override
    public void setLogEnable(boolean enable) {
        logEnabled = enable;
    }

    @Override
    public void setDegradationFilter(DegradationFilter filter) {
        this.filter = filter;
    }

    /**
     * Ignored here; the SDK re-resolves hosts after a network change when this is enabled.
     */
    @Override
    public void setPreResolveAfterNetworkChanged(boolean enable) {
    }

    @Override
    public void setTTLTimeoutEnable(boolean enable) {
    }

    @Override
    public String getIpSync(String host) {
        return first(getIpsSync(host));
    }

    @Override
    public String[] getIpsSync(String host) {
        if (degraded(host)) {
            return new String[0];
        }
        String[] ips = cache.get(host);
        return ips != null ? ips : resolve(host);
    }

    @Override
    public String getIpAsync(String host) {
        return first(getIpsAsync(host));
    }

    @Override
    public String[] getIpsAsync(String host) {
        if (degraded(host)) {
            return new String[0];
        }
        String[] ips = cache.get(host);
        if (ips == null) {
            resolver.execute(() -> resolve(host));
            return new String[0];
        }
        return ips;
    }

    private boolean degraded(String host) {
        return filter != null && filter.shouldDegradeHttpDNS(host);
    }

    private static String first(String[] ips) {
        return ips.length > 0 ? ips[0] : null;
    }

    private String[] resolve(String host) {
        List<String> ips = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    ips.add(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            log("resolve failed: " + host + " " + e);
        }
        String[] answer = ips.toArray(new String[0]);
        if (answer.length > 0) {
            cache.put(host, answer);
        }
        log(accountId + " " + host + " -> " + ips);
        return answer;
    }

    private void log(String message) {
        if (logEnabled) {
            Log.d("HttpDns", message);
        }
    }
}
