/*
 * Sets up a JsWebView as a JavaScript bridge and holds the two dispatchers that route page calls
 * to Java handlers. PlatformUtil.isCompat chooses the path. In compat mode it configures web
 * settings, removes three built-in interfaces and takes the dispatchers from a BaseChromeClient
 * that carries two entrances. Otherwise it creates its own dispatchers and has the view inject
 * them as JavaScript interfaces. Both dispatchers are assigned during construction, so addJsMethod
 * works as soon as create returns.
 */
package com.youzan.fringe;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.youzan.fringe.dispatch.JsDispatcher;
import com.youzan.fringe.entrance.LegacyEntrance;
import com.youzan.fringe.entrance.YzAndroidJsEntrance;
import com.youzan.fringe.method.JsMethod;
import com.youzan.fringe.method.JsMethodCompat;
import com.youzan.fringe.subscriber.LegacySubscriber;
import com.youzan.fringe.util.PlatformUtil;

import java.io.File;

/**
 * JsBridge Manager
 *
 * 该类负责管理 JsBridge WebView 与 JsBridge entrance，并且管理 JsBridge Subscriber
 *
 */
@SuppressLint("JavascriptInterface")
public final class JsBridgeManager {

    private final JsWebView webView;

    private JsBridgeManager(JsWebView webView) {
        this.webView = webView;
        setupWebView();
    }

    public static JsBridgeManager create(JsWebView webView) {
        return new JsBridgeManager(webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        if (PlatformUtil.isCompat()) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);

            // Below API 19 the database path is set by hand under the app's data directory, and
            // this step is skipped when that directory is unknown.
            if (Build.VERSION.SDK_INT < 19) {
                String dir = PlatformUtil.getDataDir(webView.getContext());
                if (dir != null) {
                    webSettings.setDatabasePath(new File(dir, "databases/").getAbsolutePath());
                }
            }

            // Drops three interface names that some system WebViews register on their own.
            removeJsInterfaces(webView);
            setupChromeClient();
        } else {
            methodRegistry = new JsDispatcher<>(webView);
            compatRegistry = new JsDispatcher<>(webView);
            webView.injectJsInterfaces(methodRegistry, compatRegistry);
        }
    }

    private void removeJsInterfaces(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    private void setupChromeClient() {
        BaseChromeClient chromeClient = webView.getChromeClient();
        // An existing client is reused so that the entrances and state it already has are kept; in
        // this mode JsWebView rejects any chrome client that is not a BaseChromeClient.
        if (chromeClient == null) {
            chromeClient = new BaseChromeClient(webView);
        }

        chromeClient.addEntrance(new LegacyEntrance());
        chromeClient.addEntrance(new YzAndroidJsEntrance());

        webView.setWebChromeClient(chromeClient);

        methodRegistry = chromeClient.getMethodDispatcher();
        compatRegistry = chromeClient.getCompatDispatcher();
    }

    private JsDispatcher<JsMethod> methodRegistry;
    private JsDispatcher<JsMethodCompat> compatRegistry;

    @Deprecated
    public void addJsMethod(LegacySubscriber subscriber) {
        compatRegistry.register(subscriber);
    }
}
