/*
 * Declares one form-encoded POST that fetches the country categories; paramMap becomes the form
 * body and the reply arrives wrapped in a Retrofit Response of CountryCodeResponse.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.CountryCodeResponse;

import rx.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CountryCodeService {

    @FormUrlEncoded
    @POST("account.countryCode.CountryCodeService/1.0.0/getFirstPyCountryMap")
    Observable<Response<CountryCodeResponse>> retrieve(@FieldMap Map<String, String> paramMap);
}
