// Stand-in for the HTTP DNS SDK's service (com.alibaba.sdk.android.httpdns), which no registry
// serves: the members ZanDnsManager calls.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    void setPreResolveHosts(ArrayList<String> hosts);

    void setLogEnable(boolean enable);

    void setDegradationFilter(DegradationFilter filter);

    void setPreResolveAfterNetworkChanged(boolean enable);

    void setTTLTimeoutEnable(boolean enable);

    String getIpSync(String host);

    String[] getIpsSync(String host);

    String getIpAsync(String host);

    String[] getIpsAsync(String host);
}
