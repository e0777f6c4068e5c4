/*
 * Wraps a WebViewClient and forwards each overridden callback to it unchanged, passing back any
 * return value. The one added step is in onPageFinished, which first runs a script setting
 * window.isReadyForYouZanJSBridge to true in the loaded page and then forwards. With no client
 * given, the constructor builds a delegate whose own onPageFinished sets the same flag, so the
 * script runs twice per finished page with the same result. Callbacks not overridden here are not
 * handed to the delegate directly.
 */
package com.youzan.fringe.internal;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * Receives every overridden callback; the one-argument constructor stores it as given, so it
     * must not be null or the first callback throws.
     */
    private WebViewClient delegate;

    public BridgeWebViewClient() {
        super();
        delegate = new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                // Only the default delegate does this, repeating the flag already set by the outer
                // onPageFinished.
                view.loadUrl("javascript:window.isReadyForYouZanJSBridge=true;");
            }
        };
    }

    public BridgeWebViewClient(WebViewClient client) {
        super();
        delegate = client;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        delegate.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        delegate.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Loading a javascript: URL runs the script in the current page; it is issued before the
        // delegate's callback so the flag is requested whatever the delegate does.
        view.loadUrl("javascript:window.isReadyForYouZanJSBridge=true;");
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                          String realm) {
        delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account,
                                       String args) {
        delegate.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        delegate.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        delegate.onScaleChanged(view, oldScale, newScale);
    }

    @Deprecated
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Deprecated
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        delegate.onUnhandledKeyEvent(view, event);
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The platform calls this form only on API 21 and above; a null result from the delegate
        // lets the WebView load the resource itself.
        return delegate.shouldInterceptRequest(view, request);
    }

    @Deprecated
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return delegate.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return delegate.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return delegate.shouldOverrideUrlLoading(view, url);
    }
}
