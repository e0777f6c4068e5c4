/*
 * Owns the one OkHttpClient shared by every Retrofit built through createRetrofit, along with the
 * static switches and DNS configuration it is built from. The client is built on the first
 * createRetrofit call and rebuilt by addInterceptor, which keeps the earlier interceptors.
 * Hostnames resolve through an HTTP DNS manager that falls back to system DNS. A body logger is
 * added when logging is on and no logger is present.
 */
package com.youzan.mobile.remote;

import com.youzan.mobile.httpdns.DnsConfig;
import com.youzan.mobile.httpdns.LocalDnsFilter;
import com.youzan.mobile.httpdns.ZanDnsManager;
import com.youzan.mobile.remote.internal.ContextGetter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {
    private static OkHttpClient httpClient;
    private static boolean isLogEnabled = false;
    private static boolean isHttpDnsEnabled = true; //HttpDns switch
    private static DnsConfig.Builder dnsBuilder;

    public static boolean isLogEnabled() {
        return isLogEnabled;
    }

    public static boolean isHttpDnsEnabled() {
        return isHttpDnsEnabled;
    }

    /**
     * Takes effect on the next lookup of an existing client, because the Dns below reads this
     * field on every call.
     */
    public static void setHttpDnsEnable(boolean isHttpDnsEnabled) {
        ServiceFactory.isHttpDnsEnabled = isHttpDnsEnabled;
    }

    /**
     * Changes logging interceptors only at the next client build, and the DNS config only if it
     * does not exist yet.
     */
    public static void setLogEnabled(boolean isLogEnabled) {
        ServiceFactory.isLogEnabled = isLogEnabled;
    }

    /**
     * Rebuilds the shared client with the given interceptors first, followed by those of the
     * previous client. Only Retrofits created after this call use the new client.
     */
    public static void addInterceptor(Interceptor... interceptors) {
        httpClient = buildHttpClient(interceptors);
    }

    /**
     * If there are any dns control for retrofit communication, this method can help to add host
     *
     * @param hostList a list of host
     */
    public static void addDnsHostList(List<String> hostList) {
        // An empty list changes nothing; otherwise the hosts go into the shared DNS builder, which
        // a client reads only when it is built.
        if (!hostList.isEmpty()) {
            configDnsBuilder();
            String[] hosts = hostList.toArray(new String[0]);
            dnsBuilder.addPreResolveHosts(hosts);
            if (httpClient != null) {
                buildHttpClient();
            }
        }
    }

    private static OkHttpClient buildHttpClient(Interceptor... ins) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        configDnsBuilder();
        // The DNS config is read here, at build time, so hosts added later reach only clients
        // built after them.
        final ZanDnsManager dnsManager = ZanDnsManager.getDnsManager(dnsBuilder.build());
        builder.dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                if (!isHttpDnsEnabled) {
                    return Dns.SYSTEM.lookup(hostname);
                } else {
                    List<InetAddress> addressList = dnsManager.getInetAddressList(hostname);
                    // A null or empty HTTP DNS answer falls back to system resolution, which
                    // throws UnknownHostException if that also fails.
                    if (addressList == null || addressList.isEmpty()) {
                        addressList = Dns.SYSTEM.lookup(hostname);
                    }
                    return addressList;
                }
            }
        });

        boolean containsLog = false;
        // A passed logging interceptor is dropped when logging is off but still counts as present,
        // which stops an old logger being copied and the default logger below.
        for (Interceptor interceptor : ins) {
            if (interceptor instanceof HttpLoggingInterceptor) {
                containsLog = true;
                if (!isLogEnabled) {
                    continue;
                }
            }
            builder.addInterceptor(interceptor);
        }

        // Example: with logging off, new list [logger] and old client [logger, A] give [A]; with
        // logging on and both lists empty, the result is just the default logger.
        if (httpClient != null) {
            List<Interceptor> interceptors = httpClient.interceptors();
            for (Interceptor interceptor : interceptors) {
                // Every old interceptor is copied but a second logger.
                if (interceptor instanceof HttpLoggingInterceptor) {
                    if (containsLog) {
                        continue;
                    }
                    containsLog = true;
                }
                builder.addInterceptor(interceptor);
            }
        }

        if (isLogEnabled && !containsLog) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }

        return builder.build();
    }

    private static void configDnsBuilder() {
        if (dnsBuilder == null) {
            // Created once and shared by every later client build; the log switch is copied only
            // at this point.
            dnsBuilder = new DnsConfig.Builder(ContextGetter.applicationContext());
            dnsBuilder.setLogEnable(isLogEnabled);
            dnsBuilder.setLocalDnsFilter(new LocalDnsFilter() {
                @Override
                public boolean shouldLocalDns(String s) {
                    return false;
                }
            });
        }
    }

    public static Retrofit createRetrofit(String endpoint) {
        // Every Retrofit gets this same client instance, with Gson conversion and RxJava call
        // adapters, so service methods can return rx Observables.
        if (httpClient == null) {
            httpClient = buildHttpClient();
        }

        return new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }


}
