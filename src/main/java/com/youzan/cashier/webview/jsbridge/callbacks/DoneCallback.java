package com.youzan.cashier.webview.jsbridge.callbacks;

/**
 * Implemented by the hosting context. It receives the doAction "scan_sell_detail_skip" action.
 */
public interface DoneCallback {
    /**
     * callback for skipping the scanning detail
     */
    void onDone();
}
