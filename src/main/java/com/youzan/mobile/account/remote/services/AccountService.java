package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.AccountInfoResponse;
import com.youzan.mobile.account.remote.response.SignInResponse;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import rx.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Account endpoints; every call wraps the body in a Retrofit Response, so HTTP errors reach the
 * caller rather than failing the Observable.
 */
public interface AccountService {

    /**
     * Sign Up
     *
     * @param paramMap Parameter Map, sent as form fields.
     * @return {@link Observable} of the {@link Response} wrapping {@link SignUpResponse}
     */
    @FormUrlEncoded
    @POST("kdtpartner.account.reg/1.0.0/post")
    Observable<Response<SignUpResponse>> signUp(@FieldMap Map<String, String> paramMap);

    /**
     * Sign In
     *
     * @param paramMap Parameter Map, sent as form fields.
     * @return {@link Observable} of the {@link Response} wrapping {@link SignInResponse}
     */
    @FormUrlEncoded
    @POST("yzApp/login")
    Observable<Response<SignInResponse>> signIn(@FieldMap Map<String, String> paramMap);

    /**
     * Retrieve the account's info
     */
    @POST("kdtpartner.account.admin/1.0.0/get")
    Observable<Response<AccountInfoResponse>> info();

    /**
     * Refresh login
     *
     * @param paramMap Parameter Map, sent as form fields.
     * @return {@link Observable} of the {@link Response} wrapping {@link SignInResponse}
     */
    @FormUrlEncoded
    @POST("yzApp/refreshLogin")
    Observable<Response<SignInResponse>> refreshToken(@FieldMap Map<String, String> paramMap);

    /**
     * Sends the password fields as form data; the result shows only whether the update succeeded.
     */
    @FormUrlEncoded
    @POST("kdtpartner.account.password/1.0.0/update")
    Observable<Response<SuccessOrNotResponse>> changePassword(@FieldMap Map<String, String> paramMap);

    /**
     * Has no body and no parameters; it relies on an interceptor, such as AuthInterceptor, to
     * attach the token.
     */
    @POST("kdtpartner.oauth.token/1.0.0/limit")
    Observable<Response<SuccessOrNotResponse>> uniqueAccessToken();
}
