/*
 * Declares three form-encoded POST calls for sending an SMS code, checking it and reading the
 * server time, each taking its form fields as a map. Each emits the whole Retrofit Response rather
 * than only the body, so callers can check the HTTP status before using the parsed reply.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.ServerTimeResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;

import rx.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CaptchaService {

    @FormUrlEncoded
    @POST("kdt.auth.sms/1.0.0/send")
    Observable<Response<SuccessOrNotResponse>> retrieveCaptcha(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("kdt.auth.sms/1.0.0/valid")
    Observable<Response<VerifyCaptchaResponse>> verifyCaptcha(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("kdt.utility.time/1.0.0/get")
    Observable<Response<ServerTimeResponse>> retrieveServerTime(@FieldMap Map<String, String> paramMap);

}
