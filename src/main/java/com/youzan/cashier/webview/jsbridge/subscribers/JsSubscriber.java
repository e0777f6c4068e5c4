/*
 * Base class for bridge handlers that gives each one a Gson instance for parsing call params into
 * typed schemas.
 */
package com.youzan.cashier.webview.jsbridge.subscribers;

import com.google.gson.Gson;
import com.youzan.fringe.subscriber.LegacySubscriber;

public abstract class JsSubscriber implements LegacySubscriber {
    private Gson gson = new Gson();

    protected <T> T fromJson(String json, Class<T> schema) {
        return gson.fromJson(json, schema);
    }
}
