// Stand-in for React Native (its engine can't run here): the answer a module gives a JS call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    /**
     * Only the Throwable form; React Native's Promise also rejects with a code and message.
     */
    void reject(Throwable error);
}
