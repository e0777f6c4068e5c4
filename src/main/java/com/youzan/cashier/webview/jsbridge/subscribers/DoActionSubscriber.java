package com.youzan.cashier.webview.jsbridge.subscribers;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.a.a.c_2;
import com.youzan.cashier.webview.jsbridge.callbacks.DoneCallback;
import com.youzan.cashier.webview.jsbridge.callbacks.ResultCallback2;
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
        if (context instanceof ResultCallback2) {
            ((ResultCallback2) context).onResult(isSuccess, bid, shopId);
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
                share(context, params.desc, params.title, params.link, params.imgs_url[0]);
                break;
            case "saveImage":
                saveImage(context, params.url);
                break;
            case "toBeCashierSuccess_switch":
                notifyCashierResult(context, true, params.bid, params.shopId);
                break;
            case "toBeCashierSuccess_refuse":
                notifyCashierResult(context, false, null, null);
                break;
            case "scan_sell_detail_skip":
                skipScanDetail(context);
                break;
        }
    }

    @Keep
    private final static class Params {
        @c_2(a = "action")
        public String action;

        @c_2(a = "url")
        public String url;

        @c_2(a = "bid")
        public String bid;

        @c_2(a = "shopId")
        public String shopId;

        @c_2(a = "desc")
        public String desc;

        @c_2(a = "title")
        public String title;

        @c_2(a = "link")
        public String link;

        @c_2(a = "imgs_url")
        public String[] imgs_url;
    }
}
