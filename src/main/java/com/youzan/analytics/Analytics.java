/*
 * Keeps one shared tracker that sends named events to a TalkingDataProvider and a CountlyProvider,
 * or only logs them while debug mode is on. init builds both providers unless debugEnabled is
 * already true, so setDebug must run before init to have any effect. trackEvent passes each event
 * through shouldSend and then to both providers. The Countly side is started with a device id
 * built by createCountlyDeviceId.
 */
package com.youzan.analytics;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tendcloud.tenddata.b_2;

import java.util.Locale;

import ly.count.android.sdk.CountlyStore;
import ly.count.android.sdk.DeviceId;
import ly.count.android.sdk.Md5;

/**
 * Event tracking through TalkingData and Countly.
 */
public final class Analytics {

    public interface TrackingListener {

    }

    private static class Holder {
        private static final Analytics INSTANCE = new Analytics();
    }

    private Analytics() {

    }

    public static Analytics getInstance() {
        return Holder.INSTANCE;
    }

    private TrackingListener listener = null;

    private TrackerProvider talkingData;

    private TrackerProvider countly;

    /**
     * Static and shared by init and shouldSend; once true, events are only logged and never sent.
     */
    static boolean debugEnabled = false;

    /**
     * The analytics server Countly sends to.
     */
    public static final String COUNTLY_SERVER_URL = "https://countly.example/i";

    public static void init(Context context, String appId, String channel) {
        if (!debugEnabled) {
            getInstance().talkingData = TalkingDataProvider.create(context, appId, channel);
            getInstance().countly = CountlyProvider.create(context, COUNTLY_SERVER_URL, appId);
        } else {
            b_2.a(false);
            DebugLog.debug(String.format(Locale.US, "Init TalkingData with appId:%s, channelId:%s", appId, channel));
        }
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    /**
     * Returns false in debug mode, logging the event instead, so neither provider receives it.
     */
    private boolean shouldSend(String event) {
        if (debugEnabled) {
            DebugLog.debug(event);
            return false;
        }
        return true;
    }

    public static String getDeviceId(Context context) {
        return createCountlyDeviceId(context).getId();
    }

    /**
     * Below SDK 23 the id is read from TelephonyManager.getDeviceId when it has at least 12
     * characters, then prefixed and hashed, so a 15-character value v becomes md5Hex("imei=" + v);
     * a missing or shorter value, and every SDK 23+ device, falls back to the OPEN_UDID type.
     */
    public static DeviceId createCountlyDeviceId(Context context) {
        String deviceId = null;
        DeviceId countlyDeviceId = null;
        if (Build.VERSION.SDK_INT < 23) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getDeviceId() != null && tm.getDeviceId().length() >= 12) {
                deviceId = tm.getDeviceId();
            }
            if (deviceId == null) {
                countlyDeviceId = new DeviceId(DeviceId.Type.OPEN_UDID);
            } else {
                deviceId = "imei=" + deviceId;
                countlyDeviceId = new DeviceId(Md5.md5Hex(deviceId));
            }
        } else {
            countlyDeviceId = new DeviceId(DeviceId.Type.OPEN_UDID);
        }
        // Every branch initialises the id against a CountlyStore for this context before returning
        // it.
        countlyDeviceId.init(context, new CountlyStore(context), true);
        return countlyDeviceId;
    }

    public static void enableTalkingDataDebug() {
        b_2.a(true);
    }

    @Deprecated
    public TalkingDataProvider getTalkingData(Context context) {
        if (talkingData == null)
            talkingData = new TalkingDataProvider(context);
        return (TalkingDataProvider) talkingData;
    }

    @Deprecated
    public void trackEvent(Context context, String event) {
        if (shouldSend(event)) {
            getTalkingData(context).track(event);
            getCountly().track(event);
        }
    }

    public CountlyProvider getCountly() {
        return (CountlyProvider) countly;
    }
}
