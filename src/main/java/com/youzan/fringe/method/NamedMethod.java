package com.youzan.fringe.method;

/**
 * All method-typed classes that can be subscribed by {@link com.youzan.fringe.subscriber.JsSubscriber} must implement this interface.
 */
public interface NamedMethod {
    /**
     * Used as the dispatch key. A null or empty name is never dispatched.
     */
    String getName();
}
