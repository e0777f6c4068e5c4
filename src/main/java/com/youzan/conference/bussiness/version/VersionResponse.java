package com.youzan.conference.bussiness.version;

import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Envelope whose "response" field holds the version record.
 */
public class VersionResponse extends BaseResponse {

    @com.google.a.a.c_2(a = "response")
    public VersionInfo response;
}
