/*
 * Hands putData calls for page gaode_map_address to the hosting context through
 * DataCallback.onPut. Other pages are ignored.
 */
package com.youzan.cashier.webview.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.cashier.webview.jsbridge.callbacks.DataCallback;
import com.youzan.fringe.method.JsMethodCompat;

/**
 * Handles the {@code putData} bridge call; for page {@code gaode_map_address}
 * the raw params are passed to the hosting context.
 */
public class PutDataSubscriber extends JsSubscriber {

    private void putDataToNative(Context context, String params) {
        if (context instanceof DataCallback) {
            ((DataCallback) context).onPut(params);
        }
    }

    @Override
    public String getName() {
        return "putData";
    }

    @Override
    public void handle(WebView webView, JsMethodCompat jsMethod) {
        // The params are parsed only to read page. onPut gets the original JSON string, not the
        // parsed object, so the host sees every field the page sent.
        Params params = fromJson(jsMethod.getParams(), Params.class);
        Context context = webView.getContext();
        switch (params.page) {
            case "gaode_map_address":
                putDataToNative(context, jsMethod.getParams());
        }
    }

    /**
     * Only page is mapped, and Gson skips the other keys in the JSON.
     */
    @Keep
    private final static class Params {
        @SerializedName("page")
        public String page;
    }
}
