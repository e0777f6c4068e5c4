/*
 * Unlike the other replies here, the token payload sits under the top-level "data" key rather than
 * "response".
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.remote.response.BaseResponse;

public class SignInResponse extends BaseResponse {

    @SerializedName(value = "data")
    public SignInModel data;
}
