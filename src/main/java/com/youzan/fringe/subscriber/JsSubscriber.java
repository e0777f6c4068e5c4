package com.youzan.fringe.subscriber;

import android.webkit.WebView;

import com.youzan.fringe.method.NamedMethod;

/**
 * getName is the registry key, so it must return the same value for the whole time the subscriber
 * is registered.
 */
public interface JsSubscriber<T extends NamedMethod> {
    /**
     * @return The method name to subscribe.
     */
    String getName();

    /**
     * The event handler method to receive method call from JavaScript.
     *
     * @param webView WebView the method called from.
     * @param method  Wrapper holds name and arguments.
     */
    void handle(WebView webView, T method);
}
