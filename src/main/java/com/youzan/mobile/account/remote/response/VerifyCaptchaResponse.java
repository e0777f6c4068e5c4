/*
 * Carries the captcha check result from the nested "response" object: the is_success flag and
 * expire_at, kept as the raw string the server sends with no date parsing.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class VerifyCaptchaResponse extends BaseResponse {

    @SerializedName(value = "response")
    public Response response;

    public static class Response {
        @SerializedName(value = "expire_at")
        public String  expireAt;

        @SerializedName(value = "is_success")
        public boolean success;
    }
}
