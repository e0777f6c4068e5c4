/*
 * Takes the page's prompt() calls and routes each one by name to one of two dispatchers. Both
 * dispatchers are built on the same WebView. The entrances added through addEntrance serve two
 * roles: their scripts are loaded into the page on every progress change, and their method names
 * decide which prompt messages count as bridge calls. A message that fails to parse, or that names
 * no registered method, goes to the default prompt handling.
 */
package com.youzan.fringe;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.JsonParseException;
import com.youzan.fringe.dispatch.JsDispatcher;
import com.youzan.fringe.entrance.BaseEntrance;
import com.youzan.fringe.internal.JsMethodParser;
import com.youzan.fringe.method.JsMethod;
import com.youzan.fringe.method.JsMethodCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge in compat mode: it defines the entrances' objects on the page as it loads, and takes
 * the page's calls from {@code prompt()}, handing {@code doCall} to the method dispatcher and the
 * legacy methods to the compat dispatcher.
 */
public class BaseChromeClient extends WebChromeClient {
    /**
     * Entrances are kept in the order they were added, which is the order their scripts load and
     * their names are searched; adding one twice loads its script twice.
     */
    private final List<BaseEntrance> entrances = new ArrayList<>();
    private final JsMethodParser parser = new JsMethodParser();
    private final JsDispatcher<JsMethod> methodDispatcher;
    private final JsDispatcher<JsMethodCompat> compatDispatcher;

    public BaseChromeClient(WebView webView) {
        // Both dispatchers get the WebView passed in here.
        methodDispatcher = new JsDispatcher<>(webView);
        compatDispatcher = new JsDispatcher<>(webView);
    }

    public void addEntrance(BaseEntrance entrance) {
        entrances.add(entrance);
    }

    public JsDispatcher<JsMethod> getMethodDispatcher() {
        return methodDispatcher;
    }

    public JsDispatcher<JsMethodCompat> getCompatDispatcher() {
        return compatDispatcher;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // This runs on every progress step, so each script loads many times per page; the script
        // itself checks whether the window object already exists before defining it.
        for (BaseEntrance entrance : entrances) {
            view.loadUrl("javascript:" + entrance.getScript());
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JsMethodCompat call;
        try {
            call = parser.parseCompat(message);
        } catch (JsonParseException | IllegalStateException e) {
            call = null; // the page's own prompt(), not a bridge call
        }
        // The default handler returns false, which lets the WebView show its normal prompt dialog
        // for the page.
        if (call == null || !hasEntrance(call.getName())) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        // A doCall message is parsed a second time in full with parse; when that yields null the
        // call is dropped, but the prompt is still confirmed below.
        if ("doCall".equals(call.getName())) {
            JsMethod method = parser.parse(message);
            if (method != null) {
                methodDispatcher.dispatch(method);
            }
        } else {
            compatDispatcher.dispatch(call);
        }
        // Confirming with "" makes prompt() return an empty string in the page, and returning true
        // stops the WebView from showing its own dialog.
        result.confirm("");
        return true;
    }

    /**
     * Checks the entrances in order and returns true at the first one that declares the name.
     */
    private boolean hasEntrance(String methodName) {
        for (BaseEntrance entrance : entrances) {
            if (entrance.hasMethod(methodName)) {
                return true;
            }
        }
        return false;
    }
}
