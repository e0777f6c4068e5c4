package com.youzan.mobile.httpdns;

/**
 * Android sdk 提供一个过滤的接口。
 * 如果想要HttpDns降级为LocalDns,则实现{@link LocalDnsFilter#shouldLocalDns(String)}
 * 在初始化HttpDns的时候设置—— {@link ZanDnsManager#getDnsManager(DnsConfig)}
 * @see DnsConfig.Builder#setLocalDnsFilter(com.youzan.mobile.httpdns.LocalDnsFilter)
 */
public interface LocalDnsFilter {
    /**
     * 此方法定义需要降级请求localDns的host列表。
     *
     * @return 该host是否降级请求localDns
     */
    boolean shouldLocalDns(String hostName);
}
