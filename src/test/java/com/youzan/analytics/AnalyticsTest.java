/*
 * Robolectric tests for Analytics: event tracking with debug mode off and on, the
 * TrackEventHandler proxy, and the device id. The proxy path tracks the @TrackEvent name of the
 * called interface method and then passes the call on to the handler's activity. Every test starts
 * with b_2.events emptied and ends with debug mode off, so a test that turns debug on does not
 * carry it into the next.
 */
package com.youzan.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tendcloud.tenddata.b_2;

import java.lang.reflect.Proxy;

import ly.count.android.sdk.Md5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The annotation on join gives the event name the proxied call must track.
     */
    interface Meeting {
        @TrackEvent(name = "meeting_join")
        void join();
    }

    /**
     * joined lets the test see that the proxied call also reached the activity.
     */
    public static class MeetingActivity extends Activity implements Meeting {
        boolean joined;

        @Override
        public void join() {
            joined = true;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test because assertions look up names in b_2.events, and
        // debugModeSendsNothing needs it empty.
        b_2.events.clear();
    }

    @After
    public void tearDown() {
        Analytics.setDebug(false);
    }

    @Test
    public void trackedEventReachesTalkingDataAndTheCountlyServer() throws Exception {
        Servers.start();
        Analytics.setDebug(false);
        Analytics.init(app, "YOUR_ANALYTICS_APP_KEY", "");
        Analytics.getInstance().trackEvent(app, "meeting_checkin");

        assertTrue(b_2.events.contains("meeting_checkin"));
        // A proxied call tracks its method's event, then reaches the activity.
        TrackEventHandler handler = new TrackEventHandler();
        handler.activity = Robolectric.buildActivity(MeetingActivity.class).get();
        handler.analytics = Analytics.getInstance();
        ((Meeting) Proxy.newProxyInstance(Meeting.class.getClassLoader(), new Class<?>[]{Meeting.class}, handler)).join();
        assertTrue(b_2.events.contains("meeting_join"));
        assertTrue(((MeetingActivity) handler.activity).joined);
        // Nothing here waits for the upload, so the test polls the server's recorded events every
        // 20 ms for up to 10 seconds before the final assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!Servers.countlyEvents().contains("meeting_checkin") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(Servers.countlyEvents().contains("meeting_checkin"));
    }

    @Test
    public void debugModeSendsNothing() {
        Analytics.setDebug(true);
        Analytics.init(app, "YOUR_ANALYTICS_APP_KEY", "");
        Analytics.getInstance().trackEvent(app, "debug_event");
        assertTrue(b_2.events.isEmpty());
        // The default "" makes a missing CONNECTIONS entry read as empty, so the check passes
        // whether the key is absent or blank.
        assertTrue(app.getSharedPreferences("COUNTLY_STORE", Context.MODE_PRIVATE).getString("CONNECTIONS", "").isEmpty());
    }

    @Test
    public void deviceIdIsStableAndHashesTheImeiBeforeAndroid6() {
        String id = Analytics.getDeviceId(app);
        assertNotNull(id);
        assertEquals(id, Analytics.getDeviceId(app));

        int sdk = Build.VERSION.SDK_INT;
        // Android 6 is API 23, so 22 takes the older path. The finally block restores the real
        // level, so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("862012345678901");
            // With READ_PHONE_STATE granted and this IMEI reported, the expected id is the MD5 hex
            // of "imei=" followed by the IMEI.
            assertEquals(Md5.md5Hex("imei=862012345678901"), Analytics.getDeviceId(app));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
