package ly.count.android.sdk;

import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

/**
 * 基于此种方法实现的单例：
 * <p>
 * 按需加载，直到INSTANCE被调用的时候才去加载，而这种方式也不会引起线程的并发问题。
 */
class HttpClientManager {
    // 此处使用一个内部类来维护单例
    private static class InstanceHolder {
        private static final HttpClientManager INSTANCE = new HttpClientManager();
    }

    // 获取单例对象的方法也是静态方法
    static HttpClientManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HttpClientManager() {
    }

    private OkHttpClient client;

    /**
     * Builds the shared client with 30 second timeouts.
     */
    private void initClient(OkHttpClient.Builder builder) {
        // A null builder starts from defaults. All three timeouts are then set to 30 seconds,
        // overriding any set on a passed builder.
        if(builder == null){
            builder = new OkHttpClient.Builder();
        }
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * Create http client that uses the given SSL context and trusts the configured public keys
     */
    OkHttpClient createSslClient(SSLContext sslContext) {
        if(client==null){
            initClient(null);
        }
        // Derived from the shared client so the timeouts carry over; the shared client itself is
        // left as it is.
        OkHttpClient.Builder builder = client.newBuilder();
        if (sslContext != null) {
            try {
                // If the trust manager cannot be built, no client is made: one with the default
                // trust would skip the pinned keys.
                builder.sslSocketFactory(sslContext.getSocketFactory(), new PublicKeyTrustManager(Config.publicKeys));
            } catch (CertificateException e) {
                throw new IllegalStateException("public keys can't be used", e);
            }
        }
        return builder.build();
    }

    OkHttpClient getClient() {
        if(client==null){
            initClient(null);
        }
        return client;
    }
}
