/*
 * Unchecked error carrying a response code, so it can be thrown from inside Rx map functions.
 */
package com.youzan.mobile.remote.response;

public class ErrorResponseException extends RuntimeException {
    public int code;

    public ErrorResponseException() {
        super();
    }

    public ErrorResponseException(String msg, int code) {
        super(msg);
        this.code = code;
    }
}
