/*
 * Adds a typed payload, read from the "response" key, to the common envelope.
 */
package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

public class RemoteResponse<T> extends BaseResponse {

    @SerializedName(value = "response")
    public T response;
}
