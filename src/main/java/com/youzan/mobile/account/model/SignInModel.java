/*
 * Carries the session and token values Gson reads from the sign-in and refresh replies; expiresIn
 * is a long that stays 0 when its key is absent.
 */
package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

public class SignInModel {

    @SerializedName(value = "session_id")
    public String sessionId;

    @SerializedName(value = "access_token")
    public String accessToken;

    @SerializedName(value = "expires_in")
    public long   expiresIn;

    @SerializedName(value = "refresh_token")
    public String refreshToken;

    @SerializedName(value = "scope")
    public String scope;

    @SerializedName(value = "token_type")
    public String tokenType;

}
