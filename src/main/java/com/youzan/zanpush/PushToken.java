/*
 * Wraps a token string so RxBus subscribers can select it by type.
 */
package com.youzan.zanpush;

public class PushToken {
    public String token;
    public PushToken(String token) {
        this.token = token;
    }
}
