package com.youzan.cashier.webview.jsbridge.callbacks;

/**
 * Implemented by the hosting context. It receives the "url" of a doAction "saveImage" call.
 */
public interface ValueCallback {
    /**
     * callback for saving img url
     */
    void onValue(String url);
}
