package com.youzan.cashier.webview.jsbridge.callbacks;

/**
 * Implemented by the hosting context. The page is the gotoNative "page" value and may be null.
 */
public interface PageCallback {
    /**
     * Callback for redirecting to a given page.
     * @param page page name
     */
    void onPage(String page);
}
