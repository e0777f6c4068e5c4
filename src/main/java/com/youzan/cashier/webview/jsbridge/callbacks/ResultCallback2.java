package com.youzan.cashier.webview.jsbridge.callbacks;

public interface ResultCallback2 {

    /**
     * Callback for cashier result
     */
    void onResult(boolean success, String bid, String shopId);
}
