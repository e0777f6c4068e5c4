/*
 * Holds the server clock as two longs, stamp_second and stamp_millisecond, read from the nested
 * "response" object; either stays 0 if its key is missing.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class ServerTimeResponse extends BaseResponse {

    @SerializedName(value = "response")
    public Response response;

    public class Response {

        @SerializedName(value = "stamp_second")
        public long stampSecond;

        @SerializedName(value = "stamp_millisecond")
        public long stampMillisecond;
    }

}
