/*
 * Routes method calls by name to registered subscribers. register keys each subscriber by its
 * getName and throws if that name is already taken. dispatch looks up the method's name and posts
 * the subscriber's handle call to a Handler on the WebView context's main looper, so handling runs
 * on that thread after dispatch has returned.
 */
package com.youzan.fringe.dispatch;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.youzan.fringe.method.NamedMethod;
import com.youzan.fringe.subscriber.JsSubscriber;

import java.util.HashMap;
import java.util.Map;

public class JsDispatcher<T extends NamedMethod> {
    protected WebView webView;
    /**
     * Keyed by subscriber name; a method reaches a subscriber only if one with exactly its name
     * was registered before the dispatch.
     */
    protected Map<String, JsSubscriber<T>> subscribers;

    private Handler handler;

    public JsDispatcher(WebView webView) {
        this.webView = webView;
        this.subscribers = new HashMap<String, JsSubscriber<T>>();
        handler = new Handler(webView.getContext().getMainLooper());
    }

    public void register(JsSubscriber<T> subscriber) {
        if (subscribers.get(subscriber.getName()) != null) {
            throw new IllegalArgumentException("Subscriber named " + subscriber.getName() + "has already existed.");
        }

        subscribers.put(subscriber.getName(), subscriber);
    }

    public boolean dispatch(final T method) {
        final String name = method.getName();

        if (TextUtils.isEmpty(name)) {
            // A null or empty name can match nothing, so it is refused before the lookup.
            return false;
        }

        final JsSubscriber<T> subscriber = subscribers.get(name);
        if (subscriber != null) {
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 subscriber.handle(webView, method);
                             }
                         }
            );

            // True means the call was queued, not that handle has already run.
            return true;
        } else {
            return false;
        }
    }
}
