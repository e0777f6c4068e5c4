package com.youzan.cashier.webview.jsbridge.callbacks;

/**
 * Implemented by the WebView's hosting context. If the context doesn't implement it, getData and
 * putData calls are ignored.
 */
public interface DataCallback {
    /**
     * callback for fetching data.
     */
    void onRequest();

    /**
     * callback for putting data to native
     * @param data raw params of the js call
     */
    void onPut(String data);
}
