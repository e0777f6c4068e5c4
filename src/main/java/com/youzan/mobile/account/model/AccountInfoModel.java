/*
 * Holds one account's profile as Gson reads it from the account-info reply, mapping each
 * snake_case JSON key onto a public field; absent keys leave strings null and the two int fields
 * 0.
 */
package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

public class AccountInfoModel {

    @SerializedName(value = "admin_id")
    public int    adminId;

    @SerializedName(value = "nick_name")
    public String nickName;

    @SerializedName(value = "gender")
    public int    gender;

    @SerializedName(value = "mobile")
    public String mobile;

    @SerializedName(value = "account")
    public String account;

    @SerializedName(value = "weixin_id")
    public String weixinId;

    @SerializedName(value = "qq")
    public String qq;

    @SerializedName(value = "avatar")
    public String avatar;

    @SerializedName(value = "words")
    public String words;
}
