/*
 * Exposes the legacy JS interface to the page and forwards each call to the compat dispatcher.
 * Each public method wraps its own fixed name and the page's string argument in a JsMethodCompat.
 * Handlers on the dispatcher therefore receive the same JsMethodCompat type, whether the call came
 * through this interface or through prompt().
 */
package com.youzan.fringe.entrance;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.youzan.fringe.dispatch.JsDispatcher;
import com.youzan.fringe.method.JsMethodCompat;

/**
 * The legacy {@code androidJS} interface: each method of {@link LegacyEntrance} hands its name and
 * its argument to the compat dispatcher.
 */
@Deprecated
public class CompatInterface {
    /**
     * Set once in the constructor; every method forwards to this one dispatcher.
     */
    private JsDispatcher<JsMethodCompat> dispatcher;

    public CompatInterface(JsDispatcher<JsMethodCompat> dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * JavascriptInterface methods run on the WebView's bridge thread, not the main thread, so the
     * dispatcher receives calls on that thread.
     */
    private void dispatch(String name, String params) {
        dispatcher.dispatch(new JsMethodCompat(name, params));
    }

    /**
     * Keep stops code shrinking from removing or renaming these methods, which the page looks up
     * by name.
     */
    @Keep
    @JavascriptInterface
    public void getData(String params) {
        dispatch("getData", params);
    }

    @Keep
    @JavascriptInterface
    public void putData(String params) {
        dispatch("putData", params);
    }

    @Keep
    @JavascriptInterface
    public void doAction(String params) {
        dispatch("doAction", params);
    }

    @Keep
    @JavascriptInterface
    public void gotoNative(String params) {
        dispatch("gotoNative", params);
    }

    @Keep
    @JavascriptInterface
    public void gotoWebview(String params) {
        dispatch("gotoWebview", params);
    }

    @Keep
    @JavascriptInterface
    public void configNative(String params) {
        dispatch("configNative", params);
    }

    @Keep
    @JavascriptInterface
    public void setRightMenu(String params) {
        dispatch("setRightMenu", params);
    }

    @Keep
    @JavascriptInterface
    public void turnOffPullDownRefresh(String params) {
        dispatch("turnOffPullDownRefresh", params);
    }
}
