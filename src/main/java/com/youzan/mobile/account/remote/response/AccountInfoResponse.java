/*
 * Wraps the account-info reply: Gson reads the profile from the nested path response.account into
 * an AccountInfoModel, on top of the fields inherited from BaseResponse.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.model.AccountInfoModel;
import com.youzan.mobile.remote.response.BaseResponse;

public class AccountInfoResponse extends BaseResponse {

    @SerializedName(value = "response")
    public Response response;

    public class Response {

        @SerializedName(value = "account")
        public AccountInfoModel account;
    }
}
