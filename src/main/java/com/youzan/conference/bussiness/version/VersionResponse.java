/*
 * Response envelope whose response field carries the VersionInfo that VersionAPI extracts.
 */
package com.youzan.conference.bussiness.version;

import com.youzan.mobile.remote.response.BaseResponse;

public class VersionResponse extends BaseResponse {

    @com.google.gson.annotations.SerializedName("response")
    public VersionInfo response;
}
