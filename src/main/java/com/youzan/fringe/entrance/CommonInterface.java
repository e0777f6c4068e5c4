package com.youzan.fringe.entrance;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.youzan.fringe.dispatch.JsDispatcher;
import com.youzan.fringe.method.JsMethod;

/**
 * It's a Android JavaScript interface which defines the common methods invoked
 * by js.
 */
public class CommonInterface {
    private JsDispatcher<JsMethod> dispatcher;

    public CommonInterface(JsDispatcher<JsMethod> dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Keep
    @JavascriptInterface
    public void doCall(String data) {
        JsMethod method;
        try {
            method = new Gson().fromJson(data, JsMethod.class);
        } catch (JsonParseException e) {
            return; // not a bridge call
        }
        if (method != null) {
            dispatcher.dispatch(method);
        }
    }
}
