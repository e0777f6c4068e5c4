/*
 * Gson envelope common to every reply: a status code and message, plus an optional nested error
 * object. A missing "code" stays 0, which equals CODE_SUCCESS.
 */
package com.youzan.mobile.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName(value = "code")
    public int code;
    @SerializedName(value = "msg")
    public String msg;

    @SerializedName(value = "error_response")
    public ErrorResponse errorResponse;

    public static final int CODE_SUCCESS = 0;

    @Keep
    public static final class ErrorResponse {

        @SerializedName(value = "code")
        public int code;
        @SerializedName(value = "msg")
        public String msg;
    }
}
