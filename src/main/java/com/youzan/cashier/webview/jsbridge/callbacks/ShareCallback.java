package com.youzan.cashier.webview.jsbridge.callbacks;

/**
 * Implemented by the hosting context. imgUrl is the first of the JS "imgs_url" entries, or null.
 */
public interface ShareCallback {

    /**
     * Call back for sharing url
     */
    void onShare(String desc, String title, String link, String imgUrl);
}
