/*
 * Robolectric tests of the remote layer. ServiceFactory builds Retrofit clients, RemoteTransformer
 * checks their responses, the subscribers turn failures into ErrorResponseException, and
 * ZanDnsManager resolves hosts. Most tests go through call, which queues one canned response on a
 * local MockWebServer, builds an EchoService against it and awaits the transformed observable.
 * ServiceFactory holds static settings such as its interceptors and the HTTP DNS switch. tearDown
 * shuts the server down and turns HTTP DNS back on.
 */
package com.youzan.mobile.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.youzan.mobile.httpdns.DnsConfig;
import com.youzan.mobile.httpdns.LocalDnsFilter;
import com.youzan.mobile.httpdns.ZanDnsManager;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx.transformer.ErrorCheckerTransformer;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.test.Rx;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;
import retrofit2.http.GET;
import rx.Observable;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {

    /**
     * A one-endpoint Retrofit interface whose result wraps RemoteResponse in a Retrofit Response,
     * so the transformer can see the HTTP status as well as the body.
     */
    interface EchoService {
        @GET("echo")
        Observable<Response<RemoteResponse<String>>> echo();
    }

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        // Binds to loopback on port 0, which lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The DNS test switches HTTP DNS off. The switch is static in ServiceFactory, so it is
        // restored here for the tests that follow.
        ServiceFactory.setHttpDnsEnable(true);
    }

    /**
     * Each call queues exactly one response and builds a fresh Retrofit against the server's root
     * URL, so every call consumes its own response.
     */
    private TestSubscriber<RemoteResponse<String>> call(String body, int status) {
        server.enqueue(new MockResponse().setResponseCode(status).setBody(body));
        EchoService service = ServiceFactory.createRetrofit(server.url("/").toString()).create(EchoService.class);
        return Rx.await(service.echo().compose(new RemoteTransformer<RemoteResponse<String>>(context)));
    }

    @Test
    public void errorCheckingTurnsEachFailureIntoErrorResponseException() {
        // Code 0 with no nested error passes through unchanged.
        TestSubscriber<RemoteResponse<String>> ok = call("{\"code\":0,\"response\":\"pong\"}", 200);
        assertEquals("pong", ok.getOnNextEvents().get(0).response);

        // A non-zero top-level code becomes an ErrorResponseException carrying the body's msg and
        // code, even though the status is 200.
        ErrorResponseException server = (ErrorResponseException) call("{\"code\":7,\"msg\":\"bad sign\"}", 200).getOnErrorEvents().get(0);
        assertEquals("bad sign", server.getMessage());
        assertEquals(7, server.code);

        // A top-level code of 0 still fails when error_response holds an error, and that nested
        // code and msg are the ones used.
        ErrorResponseException nested = (ErrorResponseException) call("{\"code\":0,\"error_response\":{\"code\":9,\"msg\":\"nested\"}}", 200).getOnErrorEvents().get(0);
        assertEquals("nested", nested.getMessage());
        assertEquals(9, nested.code);

        // A non-2xx status gives the generic request-failed message from resources, with the HTTP
        // status, here 502, as the code.
        ErrorResponseException http = (ErrorResponseException) call("{}", 502).getOnErrorEvents().get(0);
        assertEquals(context.getString(R.string.zan_remote_request_failed), http.getMessage());
        assertEquals(502, http.code);
    }

    @Test
    public void tokenErrorsSendTheLoginBroadcast() {
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(ErrorCheckerTransformer.INTENT_ACTION_LOGIN));

        // Code 10001 is not treated as a token error, so nothing is broadcast.
        call("{\"code\":10001,\"msg\":\"other\"}", 200);
        assertTrue(received.isEmpty());
        call("{\"code\":40010,\"msg\":\"token invalid\"}", 200);
        call("{\"code\":0,\"error_response\":{\"code\":40009,\"msg\":\"no token\"}}", 200);
        // Codes 40010 and 10004 at the top level and 40009 nested under error_response each send
        // one login broadcast, three in all.
        call("{\"code\":10004,\"msg\":\"token invalid\"}", 200);
        assertEquals(3, received.size());
    }

    @Test
    public void interceptorsAccumulateAcrossCalls() throws Exception {
        // The interceptors are added before call builds its Retrofit, and both headers reach the
        // server, so each addition is kept rather than replacing the one before.
        ServiceFactory.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-First", "1").build()));
        ServiceFactory.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-Second", "2").build()));
        ServiceFactory.addInterceptor(new HttpLoggingInterceptor());
        call("{\"code\":0}", 200);
        // takeRequest returns the request the server received, with whatever headers the
        // interceptors set.
        RecordedRequest request = server.takeRequest();
        assertEquals("1", request.getHeader("X-First"));
        assertEquals("2", request.getHeader("X-Second"));
    }

    @Test
    public void clientResolvesThroughHttpDnsAndFallsBackToSystemDns() throws Exception {
        // The Retrofit's call factory is the OkHttpClient, and its dns() is the resolver
        // ServiceFactory installs.
        OkHttpClient client = (OkHttpClient) ServiceFactory.createRetrofit("http://localhost/").callFactory();
        // The HTTP DNS service of ServiceFactory's account; nothing else looks up the two hosts below.
        ZanDnsManager httpDns = ZanDnsManager.getDnsManager(new DnsConfig.Builder(context).build());
        assertEquals("127.0.0.1", client.dns().lookup("openapi.example").get(0).getHostAddress());
        // The HTTP DNS manager now has the address cached, which shows the client's lookup was
        // served by it.
        assertEquals("the lookup went through HTTP DNS", "127.0.0.1", httpDns.getIpAsync("openapi.example"));
        // HTTP DNS answers IPv4 only: a host with an IPv6 address alone gets the system's answer.
        assertEquals("0:0:0:0:0:0:0:1", client.dns().lookup("ip6-localhost").get(0).getHostAddress());
        // After HTTP DNS is switched off, the client resolves through the system alone.
        ServiceFactory.setHttpDnsEnable(false);
        assertEquals("127.0.0.1", client.dns().lookup("countly.example").get(0).getHostAddress());
        assertNull("the lookup went to the system alone", httpDns.getIpAsync("countly.example"));
    }

    @Test
    public void dnsManagerResolvesSyncAndAsyncAndHonoursTheDegradeFilter() throws Exception {
        // The builder gets its own account id and is reused below with a filter added.
        DnsConfig.Builder builder = new DnsConfig.Builder(context).setAccountId("dns-test");
        ZanDnsManager manager = ZanDnsManager.getDnsManager(builder.build());
        // getIpSync resolves at once, and afterwards the async form already answers for the same
        // host.
        assertEquals("127.0.0.1", manager.getIpSync("localhost"));
        assertEquals("127.0.0.1", manager.getInetAddress("localhost").getHostAddress());
        assertEquals("127.0.0.1", manager.getIpAsync("localhost"));
        // The first async lookup of an unknown host returns null. The loop then polls every 10 ms
        // for up to 5 s until the answer appears.
        assertNull(manager.getIpAsync("gateway.example"));
        long end = System.currentTimeMillis() + 5000;
        while (manager.getIpAsync("gateway.example") == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("127.0.0.1", manager.getIpAsync("gateway.example"));

        ZanDnsManager degraded = ZanDnsManager.getDnsManager(builder.setLocalDnsFilter(new LocalDnsFilter() {
            @Override
            public boolean shouldLocalDns(String hostName) {
                return hostName.equals("localhost");
            }
        }).build());
        // For the host the filter marks for local DNS, getInetAddressList returns null, while
        // other hosts still resolve.
        assertNull(degraded.getInetAddressList("localhost"));
        assertEquals("127.0.0.1", degraded.getInetAddressList("uic.shop.example").get(0).getHostAddress());
    }

    @Test
    public void subscribersFunnelAndToastErrors() {
        final List<ErrorResponseException> seen = new ArrayList<>();
        new BaseSubscriber<Object>(context) {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(ErrorResponseException exception) {
                seen.add(exception);
            }
        }.onError(new java.io.IOException("offline"));
        assertEquals(context.getString(R.string.zan_remote_request_failed), seen.get(0).getMessage());
        assertEquals(102401, seen.get(0).code);

        new com.youzan.mobile.remote.rx.subscriber.ToastSubscriber<Object>(context) {
            @Override
            public void onNext(Object o) {
            }
        }.onError((Throwable) new ErrorResponseException("server says no", 5));
        // Idles the main looper so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("server says no", ShadowToast.getTextOfLatestToast());
    }
}
