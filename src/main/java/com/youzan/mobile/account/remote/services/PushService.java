/*
 * Declares two POST calls on the same active resource: set sends its map as form fields, while
 * delete takes no parameters and is not form-encoded. Both answer with SuccessOrNotResponse.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import rx.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushService {

    @FormUrlEncoded
    @POST("kdtpartner.app.active/1.0.0/set")
    Observable<Response<SuccessOrNotResponse>> set(@FieldMap Map<String, String> paramMap);

    @POST("kdtpartner.app.active/1.0.0/delete")
    Observable<Response<SuccessOrNotResponse>> delete();

}
