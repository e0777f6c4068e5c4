/*
 * Shared reply for endpoints that report only an is_success flag inside "response"; isSuccessful
 * reads that flag directly, so "response" must be present in the parsed body.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class SuccessOrNotResponse extends BaseResponse {

    @SerializedName(value = "response")
    public Response response;


    public static class Response {
        @SerializedName(value = "is_success")
        public boolean success;
    }

    public boolean isSuccessful() {
        return response.success;
    }
}
