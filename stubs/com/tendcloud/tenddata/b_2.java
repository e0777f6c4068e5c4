// Stand-in for the TalkingData analytics SDK, named as its callers name it (the real SDK is not
// served): it keeps and logs what it is told, and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    private static final String TAG = "TalkingData";

    public static final List<String> events = new ArrayList<>();
    public static String appId;
    public static String channelId;
    public static boolean logEnabled;

    private b_2() {
    }

    /** Switches the SDK's log. */
    public static void a(boolean enabled) {
        logEnabled = enabled;
        Log.i(TAG, "log " + (enabled ? "on" : "off"));
    }

    /** Starts the SDK. */
    public static void a(Context context, String appId, String channelId) {
        b_2.appId = appId;
        b_2.channelId = channelId;
        Log.i(TAG, "start appId=" + appId + " channel=" + channelId);
    }

    /** Records an event. */
    public static synchronized void a(Context context, String event) {
        events.add(event);
        Log.i(TAG, "event " + event);
    }
}
