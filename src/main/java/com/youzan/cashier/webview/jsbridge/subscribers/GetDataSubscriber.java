/*
 * Answers getData calls whose datatype is gaode_map_address by asking the hosting context to
 * supply that data, but only if it implements DataCallback. Other datatypes are ignored.
 */
package com.youzan.cashier.webview.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.cashier.webview.jsbridge.callbacks.DataCallback;

/**
 * Handles the {@code getData} bridge call; a request with datatype
 * {@code gaode_map_address} is forwarded to the hosting context.
 */
public class GetDataSubscriber extends JsSubscriber {

    /**
     * onRequest takes no arguments, so none of the parsed params reach the host.
     */
    private void requestLocation(Context context) {
        if (context instanceof DataCallback) {
            ((DataCallback) context).onRequest();
        }
    }

    @Override
    public String getName() {
        return "getData";
    }

    @Override
    public void handle(WebView webView, com.youzan.fringe.method.JsMethodCompat jsMethod) {
        Params params = fromJson(jsMethod.getParams(), Params.class);
        switch (params.datatype) {
            case "gaode_map_address":
                requestLocation(webView.getContext());
        }
    }

    /**
     * Gson fills these by JSON key; data is typed Object so it can hold any JSON value.
     */
    @Keep
    private final static class Params {
        @SerializedName("data")
        public Object data;

        @SerializedName("datatype")
        public String datatype;

        @SerializedName("page")
        public String page;
    }
}
