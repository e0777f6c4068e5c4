/*
 * Reads the sign-up reply's admin_id from its nested "response" object as a long, while
 * AccountInfoModel stores admin_id as an int.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class SignUpResponse extends BaseResponse {

    @SerializedName(value = "response")
    public Response response;

    public static class Response {
        @SerializedName(value = "admin_id")
        public long    adminId;
    }
}
