package com.youzan.analytics;

import android.content.Context;

import ly.count.android.sdk.Countly;

/**
 * All instances record into the one shared Countly instance. Which instance track is called on
 * makes no difference.
 */
public final class CountlyProvider implements TrackerProvider {

    CountlyProvider() {
    }

    /**
     * Starts Countly with the app key, sending to the given server under this install's device id.
     */
    static CountlyProvider create(Context context, String serverUrl, String appKey) {
        // The device id is computed afresh here, so it follows the same API-level rules as
        // Analytics.getDeviceId.
        Countly.sharedInstance().init(context, serverUrl, appKey, Analytics.createCountlyDeviceId(context));
        return new CountlyProvider();
    }

    public void track(String event) {
        Countly.sharedInstance().recordEvent(event);
    }

}
