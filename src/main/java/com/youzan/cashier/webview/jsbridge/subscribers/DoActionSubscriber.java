/*
 * Turns doAction calls from the page into native actions on the Context that hosts the web view.
 * handle parses the raw params with Gson into Params and switches on action. Each helper acts only
 * when the context is an Activity or implements the matching callback interface, so a host that
 * implements none of them ignores the call. Actions outside the six matched names fall through the
 * switch and do nothing.
 */
package com.youzan.cashier.webview.jsbridge.subscribers;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.cashier.webview.jsbridge.callbacks.DoneCallback;
import com.youzan.cashier.webview.jsbridge.callbacks.ResultCallback;
import com.youzan.cashier.webview.jsbridge.callbacks.ShareCallback;
import com.youzan.cashier.webview.jsbridge.callbacks.ValueCallback;

/**
 * Handles the {@code doAction} bridge call by dispatching on its {@code action} field
 * to the hosting context.
 */
public class DoActionSubscriber extends JsSubscriber {

    private void finishActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void saveImage(Context context, String url) {
        if (context instanceof ValueCallback) {
            ((ValueCallback) context).onValue(url);
        }
    }

    private void share(Context context, String desc, String title, String link, String imgUrl) {
        if (context instanceof ShareCallback) {
            ((ShareCallback) context).onShare(desc, title, link, imgUrl);
        }
    }

    private void notifyCashierResult(Context context, boolean isSuccess, String bid, String shopId) {
        if (context instanceof ResultCallback) {
            ((ResultCallback) context).onResult(isSuccess, bid, shopId);
        }
    }

    private void skipScanDetail(Context context) {
        if (context instanceof DoneCallback) {
            ((DoneCallback) context).onDone();
        }
    }

    @Override
    public String getName() {
        return "doAction";
    }

    @Override
    public void handle(WebView webView, com.youzan.fringe.method.JsMethodCompat jsMethod) {
        Context context = webView.getContext();
        Params params = fromJson(jsMethod.getParams(), Params.class);
        switch (params.action) {
            case "back":
                finishActivity(context);
                break;
            case "share":
                // Only the first image url is shared: for imgs_url ["a.png","b.png"] onShare gets
                // "a.png", and a missing or empty array passes null.
                share(context, params.desc, params.title, params.link,
                        params.imgs_url != null && params.imgs_url.length > 0 ? params.imgs_url[0] : null);
                break;
            case "saveImage":
                saveImage(context, params.url);
                break;
            // A switch result forwards the page's bid and shopId with success set to true.
            case "toBeCashierSuccess_switch":
                notifyCashierResult(context, true, params.bid, params.shopId);
                break;
            // A refusal reports false with null bid and shopId, whatever the page sent.
            case "toBeCashierSuccess_refuse":
                notifyCashierResult(context, false, null, null);
                break;
            // This action only signals the host, and no params are read for it.
            case "scan_sell_detail_skip":
                skipScanDetail(context);
                break;
        }
    }

    /**
     * Keep stops code shrinking from removing these fields, and each SerializedName fixes the JSON
     * key Gson reads; any key the page omits leaves its field null.
     */
    @Keep
    private final static class Params {
        @SerializedName("action")
        public String action;

        @SerializedName("url")
        public String url;

        @SerializedName("bid")
        public String bid;

        @SerializedName("shopId")
        public String shopId;

        @SerializedName("desc")
        public String desc;

        @SerializedName("title")
        public String title;

        @SerializedName("link")
        public String link;

        @SerializedName("imgs_url")
        public String[] imgs_url;
    }
}
