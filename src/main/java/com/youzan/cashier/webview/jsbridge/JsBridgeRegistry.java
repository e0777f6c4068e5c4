/*
 * Installs the four JS bridge handlers on a web view's bridge manager through one lazily created
 * shared registry. register must be called for each ZanWebView whose pages call doAction, putData,
 * getData or gotoNative.
 */
package com.youzan.cashier.webview.jsbridge;

import com.youzan.cashier.webview.ZanWebView;
import com.youzan.cashier.webview.jsbridge.subscribers.DoActionSubscriber;
import com.youzan.cashier.webview.jsbridge.subscribers.GetDataSubscriber;
import com.youzan.cashier.webview.jsbridge.subscribers.GoToNativeSubscriber;
import com.youzan.cashier.webview.jsbridge.subscribers.PutDataSubscriber;
import com.youzan.fringe.JsBridgeManager;

public class JsBridgeRegistry {
    public static JsBridgeRegistry instance;

    public static JsBridgeRegistry getInstance() {
        if (instance == null) {
            instance = new JsBridgeRegistry();
        }
        return instance;
    }

    /**
     * Adds a new instance of each subscriber on every call, so separate web views never share
     * handler objects.
     */
    public void register(ZanWebView webview) {
        JsBridgeManager manager = webview.getJsBridgeManager();
        manager.addJsMethod(new DoActionSubscriber());
        manager.addJsMethod(new PutDataSubscriber());
        manager.addJsMethod(new GetDataSubscriber());
        manager.addJsMethod(new GoToNativeSubscriber());
    }
}
