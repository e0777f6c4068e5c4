/*
 * Models the country-code reply, whose "response" object carries its own code, success flag,
 * message and count alongside the list of country categories. These inner status fields are
 * separate from the fields inherited from BaseResponse.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class CountryCodeResponse extends BaseResponse {

    @SerializedName(value = "response")
    public Response response;

    public static class Response {

        @SerializedName(value = "code")
        public int code;

        @SerializedName(value = "data")
        public List<CountryCategoryModel> data;

        @SerializedName(value = "success")
        public boolean success;

        @SerializedName(value = "message")
        public String message;

        @SerializedName(value = "count")
        public int count;
    }
}
