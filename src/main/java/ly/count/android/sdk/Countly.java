/*
 * Process-wide entry point that records events and session updates and hands them, as queued
 * request strings, to a background sender. init must run first: it wires the store and the event
 * buffer and, when Config.publicKeys is set, a TLS context that checks those keys. Each public
 * call then runs checkPreconditions. An event goes through EventBuffer into the store, is drained
 * back out, wrapped by RequestBuilder into one JSON request and added to the connection queue.
 * submitRequests then starts a RequestSender on a single-thread executor unless one is still
 * running.
 */
package ly.count.android.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class Countly {
    private static final Countly INSTANCE = new Countly();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    private EventBuffer eventBuffer;

    /**
     * Starts the SDK: where to send, with which app key, and which device id to stamp requests
     * with. With public keys set, the server must present one of them.
     */
    public synchronized void init(Context context, String serverUrl, String appKey, DeviceIdProvider deviceIdProvider) {
        // Keeps the application context, which the singleton can hold for the whole life of the
        // process.
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.deviceIdProvider = deviceIdProvider;
        this.store = new CountlyStore(this.context);
        this.eventBuffer = new EventBuffer(store);
        // Cleared on every init, so a later init without public keys does not reuse an earlier
        // pinned context.
        this.sslContext = null;
        if (Config.publicKeys != null) {
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{new PublicKeyTrustManager(Config.publicKeys)}, null);
            } catch (Exception e) {
                // A failed trust setup stops init instead of falling back to default trust.
                throw new IllegalStateException("public keys can't be used", e);
            }
        }
    }

    /**
     * Stores the event and sends what the store holds.
     */
    public synchronized void recordEvent(String key) {
        // Throws IllegalStateException before eventBuffer is touched, so a call before init
        // reports the missing context rather than a null pointer.
        checkPreconditions();
        eventBuffer.recordEvent(key, null, 1, 0, 0);
        // Every call drains all stored events, not only this one, into a single request.
        sendEvents(eventBuffer.drainEvents());
    }

    private Context context;

    private String appKey;

    private String serverUrl;

    private SSLContext sslContext;

    private CountlyStore store;

    private DeviceIdProvider deviceIdProvider;

    private ExecutorService executor;

    private Future<?> sendTask;

    CountlyStore getStore() {
        return store;
    }

    void sendSessionUpdate(int duration) {
        checkPreconditions();

        // A zero or negative duration queues nothing. The stored location is popped, and so
        // removed, only when a request is built.
        if (duration > 0) {
            final RequestParams params = buildParams();
            String json = RequestBuilder.buildSessionJson(params, duration, getStore().popLocation())
                                        .toString();
            store.addConnection(json);
            submitRequests();
        }
    }

    void sendEvents(List<Event> events) {
        checkPreconditions();

        final RequestParams params = buildParams();
        String json = RequestBuilder.buildEventsJson(params, events).toString();
        store.addConnection(json);
        submitRequests();
    }

    void checkPreconditions() {
        if (context == null) {
            throw new IllegalStateException("context has not been set");
        }

        if (appKey == null || appKey.length() == 0) {
            throw new IllegalStateException("app key has not been set");
        }

        if (store == null) {
            throw new IllegalStateException("countly store has not been set");
        }

        if (serverUrl == null || !Config.isValidUrl( serverUrl )) {
            throw new IllegalStateException("server URL is not valid");
        }

        // With pinned keys the URL must use https, since the trust manager applies only to TLS
        // connections.
        if (Config.publicKeys != null && !serverUrl.startsWith("https")) {
            throw new IllegalStateException("server must start with https once you specified public keys");
        }
    }

    void initExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    void submitRequests() {
        // If sum of events reached or exceeded 1000, generate a verification request
        if (store.getEventsSum() >= 1000) {
            final RequestParams params = buildParams();
            // The stored count reaches 1000 only through saveEvent. The sum and its start time are
            // sent, then reset so the next window starts now.
            String json = RequestBuilder.buildVerifyUrl(params, store.getEventsSum(), store.getSumStartTime());
            store.addConnection(json);
            store.resetSum();
        }

        // A new sender starts only when the queue holds something and no earlier task is still
        // running. A running sender re-reads the queue each pass, so new entries are still picked
        // up.
        if (! store.isConnectionsEmpty() && (sendTask == null || sendTask.isDone())) {
            initExecutor();
            sendTask = executor.submit(new RequestSender(serverUrl, store, deviceIdProvider, sslContext));
        }
    }

    RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.clientId = appKey;
        params.clientVersion = DeviceInfo.getAppVersion(context);
        params.osInfo = DeviceInfo.getPlatform() + " " + DeviceInfo.getOsVersion();
        params.deviceId = deviceIdProvider.getDeviceId();
        params.userId = UserInfo.userId;
        params.sdkVersion = "0.3.1";
        params.recordTime = Config.getCurrentTimestamp();
        return params;
    }
}
