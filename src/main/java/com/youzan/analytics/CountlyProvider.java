package com.youzan.analytics;

import ly.count.android.sdk.e;

public final class CountlyProvider implements TrackerProvider {

    CountlyProvider() {
    }

    public void track(String event) {
        e.a().a(event);
    }

}
