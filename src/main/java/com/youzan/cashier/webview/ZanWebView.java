package com.youzan.cashier.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.fringe.JsBridgeManager;
import com.youzan.fringe.JsWebView;

/**
 * The page's WebView: a JsWebView whose bridge manager is there whenever it is asked for.
 */
public class ZanWebView extends JsWebView {

    public ZanWebView(Context context) {
        super(context);
    }

    public ZanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Made on first use, after the chrome client the caller sets, which compat mode then reuses.
     */
    @Override
    public JsBridgeManager getJsBridgeManager() {
        JsBridgeManager manager = super.getJsBridgeManager();
        return manager != null ? manager : createJsBridgeManager();
    }

    /**
     * Tells pages which app and version they run in, at the end of the user agent.
     */
    public void setClientInfo(String clientName, String clientVersion) {
        // The current agent is read each time and added to, not replaced. Calling this twice
        // leaves two name/version pairs at the end.
        String userAgent = getSettings().getUserAgentString();
        // The pair is the client name and version joined by a slash, after a space.
        getSettings().setUserAgentString(userAgent + " " + clientName + "/" + clientVersion);
    }
}
