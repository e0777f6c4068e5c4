package com.youzan.cashier.webview.jsbridge.subscribers;

import com.google.a.e;
import com.youzan.fringe.subscriber.LegacySubscriber;

public abstract class JsSubscriber implements LegacySubscriber {
    private e gson = new e();

    protected <T> T fromJson(String json, Class<T> schema) {
        return gson.a(json, schema);
    }
}
