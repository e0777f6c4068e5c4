package com.youzan.analytics;

import ly.count.android.sdk.Countly;

public final class CountlyProvider implements TrackerProvider {

    CountlyProvider() {
    }

    public void track(String event) {
        Countly.sharedInstance().recordEvent(event);
    }

}
