/*
 * Tests the analytics client's send queue against a MockWebServer on loopback: a refused request
 * stays queued and is resent, a verify request follows every thousandth event, an unreachable host
 * stops sending until the next submit, bad configuration throws on use, and the store has size
 * caps. The client is a shared instance re-initialised in each case. Sending happens off the test
 * thread, so cases wait with takeRequest timeouts or by polling the store.
 */
package ly.count.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;
import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountlyTest {
    private Context context;
    private MockWebServer server;
    /**
     * A fixed device id lets the verify body be matched exactly.
     */
    private final DeviceIdProvider device = () -> "device-1";

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        // Port 0 picks a free port on 127.0.0.1.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // publicKeys is static; without this reset, a later case using an http URL would throw.
        Config.publicKeys = null;
    }

    private static String body(RecordedRequest request) throws Exception {
        // Bodies are gzip-compressed, so they are inflated before reading.
        return Okio.buffer(new GzipSource(request.getBody())).readUtf8();
    }

    /**
     * Polls every 20 ms for up to 10 seconds, then asserts, so a queue that never drains fails the
     * case.
     */
    private void awaitQueueEmpty(CountlyStore store) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!store.isConnectionsEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(store.isConnectionsEmpty());
    }

    @Test
    public void refusedRequestStaysQueuedAndIsSentAgainOnTheNextSubmit() throws Exception {
        // Responses are used in order: 500 for the first send of join, then 200 for the resent
        // join and for leave.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(200));
        server.enqueue(new MockResponse().setResponseCode(200));
        Countly.sharedInstance().init(context, server.url("/i").toString(), "app-key", device);
        Countly.sharedInstance().recordEvent("join");

        assertTrue(body(server.takeRequest(10, TimeUnit.SECONDS)).contains("\"event\":\"join\""));
        // The half-second pause shows there is no retry on its own: one request so far, and the
        // refused one still stored.
        Thread.sleep(500);
        assertEquals("not sent again at once", 1, server.getRequestCount());
        assertEquals(1, Countly.sharedInstance().getStore().getConnections().length);

        // The next submit sends the stored join before the new leave.
        Countly.sharedInstance().recordEvent("leave");
        assertTrue(body(server.takeRequest(10, TimeUnit.SECONDS)).contains("\"event\":\"join\""));
        assertTrue(body(server.takeRequest(10, TimeUnit.SECONDS)).contains("\"event\":\"leave\""));
        awaitQueueEmpty(Countly.sharedInstance().getStore());
    }

    @Test
    public void verifyRequestFollowsEveryThousandEvents() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        Countly.sharedInstance().init(context, server.url("/i").toString(), "app-key", device);
        // Presets the stored sum to 999, so this event makes 1000; that triggers the verify
        // request and resets the sum to 0.
        context.getSharedPreferences("COUNTLY_STORE", Context.MODE_PRIVATE).edit().putInt("EVENTS_SUM", 999).commit();
        Countly.sharedInstance().recordEvent("checkin");

        // The first request is the event itself and is discarded.
        body(server.takeRequest(10, TimeUnit.SECONDS));
        String verify = body(server.takeRequest(10, TimeUnit.SECONDS));
        assertTrue(verify, verify.startsWith("param_method=verify&device_id=device-1&client_id=app-key&"));
        assertTrue(verify.contains("&sum=1000&"));
        assertEquals(0, Countly.sharedInstance().getStore().getEventsSum());
    }

    @Test
    public void unreachableHostStopsTheSenderUntilTheNextSubmit() throws Exception {
        // Port 1 on loopback refuses connections, so the request stays stored and sending stops.
        Countly.sharedInstance().init(context, "http://127.0.0.1:1/i", "app-key", device);
        Countly.sharedInstance().recordEvent("first");
        Thread.sleep(500);
        CountlyStore store = Countly.sharedInstance().getStore();
        assertEquals(1, store.getConnections().length);

        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        // Re-initialising with the reachable server and recording again sends first, then second.
        Countly.sharedInstance().init(context, server.url("/i").toString(), "app-key", device);
        Countly.sharedInstance().recordEvent("second");
        assertTrue(body(server.takeRequest(10, TimeUnit.SECONDS)).contains("\"event\":\"first\""));
        assertTrue(body(server.takeRequest(10, TimeUnit.SECONDS)).contains("\"event\":\"second\""));
        awaitQueueEmpty(Countly.sharedInstance().getStore());
    }

    @Test
    public void invalidServerUrlOrPinnedKeysWithoutHttpsStopCountly() {
        // init accepts the bad URL; the IllegalStateException comes only when an event is
        // recorded.
        Countly.sharedInstance().init(context, "not a url", "app-key", device);
        try {
            Countly.sharedInstance().recordEvent("x");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("server URL is not valid", e.getMessage());
        }
        // With any public key set, an http server URL fails the same way on the next record.
        Config.publicKeys = new String[]{"a2V5"};
        Countly.sharedInstance().init(context, "http://countly.example/i", "app-key", device);
        try {
            Countly.sharedInstance().recordEvent("x");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("server must start with https once you specified public keys", e.getMessage());
        }
    }

    @Test
    public void storeKeepsAtMostHundredEventsAndThousandRequests() {
        CountlyStore store = new CountlyStore(context);
        // 101 events with distinct timestamps leave 100 in the store and a sum of 100; 1001
        // connections leave 1000.
        for (int i = 0; i < 101; i++) {
            store.addEvent("e" + i, null, i * 1000L);
        }
        assertEquals(100, store.getEvents().size());
        assertEquals(100, store.getEventsSum());
        for (int i = 0; i < 1001; i++) {
            store.addConnection("c" + i);
        }
        assertEquals(1000, store.getConnections().length);
    }
}
