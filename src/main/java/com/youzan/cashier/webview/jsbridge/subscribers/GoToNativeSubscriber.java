/*
 * Forwards a gotoNative call's page name to the hosting context when that context implements
 * PageCallback; otherwise the call is dropped.
 */
package com.youzan.cashier.webview.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.cashier.webview.jsbridge.callbacks.PageCallback;

/**
 * Handles the {@code gotoNative} bridge call by passing the requested page
 * to the hosting context.
 */
public class GoToNativeSubscriber extends JsSubscriber {

    private void goToPage(Context context, String page) {
        if (context instanceof PageCallback) {
            ((PageCallback) context).onPage(page);
        }
    }

    @Override
    public String getName() {
        return "gotoNative";
    }

    @Override
    public void handle(WebView webView, com.youzan.fringe.method.JsMethodCompat jsMethod) {
        // page is the only value read: for params {"page":"orders"} onPage receives "orders", and
        // a missing key gives null.
        Params params = fromJson(jsMethod.getParams(), Params.class);
        String page = params.page;
        goToPage(webView.getContext(), page);
    }

    @Keep
    private final static class Params {
        /**
         * Package-private, unlike the other Params fields, but Gson still sets it by reflection.
         */
        @SerializedName("page")
        String page;
    }
}
