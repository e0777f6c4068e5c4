package com.youzan.cashier.webview.jsbridge.callbacks;

/**
 * The cashier's outcome, with the bid and shopId it belongs to.
 */
public interface ResultCallback {

    /**
     * Callback for cashier result
     */
    void onResult(boolean success, String bid, String shopId);
}
