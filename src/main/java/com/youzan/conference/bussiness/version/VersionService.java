/*
 * Retrofit GET endpoint for the meeting app version; the signed parameters become query-string
 * entries.
 */
package com.youzan.conference.bussiness.version;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VersionService {
    @GET("youzan.meeting.app.version/1.0.0/get")
    rx.Observable<Response<VersionResponse>> getVersion(@QueryMap Map<String, String> params);
}
