/*
 * Puts calls to b_2.a behind TrackerProvider and keeps only the application context. create passes
 * the app and channel ids to b_2.a once, and track then forwards each event name with the stored
 * context.
 */
package com.youzan.analytics;

import android.content.Context;

import com.tendcloud.tenddata.b_2;

public final class TalkingDataProvider implements TrackerProvider {

    private final Context appContext;

    TalkingDataProvider(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    static TalkingDataProvider create(Context context, String appId, String channelId) {
        context = context.getApplicationContext();
        TalkingDataProvider provider = new TalkingDataProvider(context);
        b_2.a(context, appId, channelId);
        return provider;
    }

    public void track(String event) {
        b_2.a(appContext, event);
    }

}
