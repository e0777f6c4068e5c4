/*
 * A WebView that wraps every WebViewClient in BridgeWebViewClient and hosts a JsBridgeManager.
 * Each constructor installs a plain BridgeWebViewClient, so pages load with default handling
 * before any bridge exists. createJsBridgeManager builds the manager, which calls back into
 * setWebChromeClient or injectJsInterfaces depending on PlatformUtil.isCompat. In compat mode the
 * chrome client is cached so that a later manager can reuse it.
 */
package com.youzan.fringe;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.fringe.dispatch.JsDispatcher;
import com.youzan.fringe.entrance.CommonInterface;
import com.youzan.fringe.entrance.CompatInterface;
import com.youzan.fringe.internal.BridgeWebViewClient;
import com.youzan.fringe.method.JsMethod;
import com.youzan.fringe.method.JsMethodCompat;
import com.youzan.fringe.util.PlatformUtil;

/**
 * JsBridge WebView
 *
 * 必须使用此WebView作为JsBridge，同时该类负责与 JsBridgeManager 的管理
 *
 */
public class JsWebView extends WebView {

    public JsWebView(Context context) {
        super(context);
        initClient();
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClient();
    }

    public JsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClient();
    }

    @TargetApi(21)
    public JsWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initClient();
    }

    private void initClient() {
        // set the client for basic web page default interaction, not enabled any fringe mode
        setWebViewClient(new BridgeWebViewClient());
    }


    private JsBridgeManager jsBridgeManager;

    /**
     * Each call builds a new manager and replaces the stored one, and the view is set up again
     * each time.
     */
    public JsBridgeManager createJsBridgeManager() {
        jsBridgeManager = JsBridgeManager.create(this);
        return jsBridgeManager;
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void injectJsInterfaces(JsDispatcher<JsMethod> methodDispatcher, JsDispatcher<JsMethodCompat> compatDispatcher) {
        getSettings().setJavaScriptEnabled(true);
        // These two names are the global objects that pages call: YZAndroidJS reaches the method
        // dispatcher and androidJS reaches the compat dispatcher.
        addJavascriptInterface(new CommonInterface(methodDispatcher), "YZAndroidJS");
        addJavascriptInterface(new CompatInterface(compatDispatcher), "androidJS");
    }


    private BaseChromeClient chromeClient;

    public BaseChromeClient getChromeClient() {
        return chromeClient;
    }

    public JsBridgeManager getJsBridgeManager() {
        return jsBridgeManager;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (PlatformUtil.isCompat()) {
            // In compat mode only a BaseChromeClient is accepted and it is remembered for
            // getChromeClient; otherwise the client is passed straight through without being
            // stored, so getChromeClient stays null.
            if (!(client instanceof BaseChromeClient)) {
                throw new IllegalArgumentException("WebChromeClient must be instance of BaseChromeClient");
            }
            chromeClient = (BaseChromeClient) client;
            super.setWebChromeClient(chromeClient);
        } else {
            super.setWebChromeClient(client);
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Every client a caller installs is wrapped in a BridgeWebViewClient rather than set
        // directly.
        super.setWebViewClient(new BridgeWebViewClient(client));
    }
}
