// Stand-in for the HTTP DNS SDK's degrade filter (com.alibaba.sdk.android.httpdns), which no
// registry serves: the callback ZanDnsManager overrides.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    /**
     * @return true to leave this host to the system resolver
     */
    boolean shouldDegradeHttpDNS(String hostName);
}
