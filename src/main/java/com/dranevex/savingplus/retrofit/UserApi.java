/*
 * Retrofit interface for account operations: SMS codes, registration, login, password reset and
 * change, logout and profile updates. Each is a form-encoded POST of a parameter map answered with
 * the CommonResult envelope.
 */
package com.dranevex.savingplus.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApi {

    /**
     * 用户相关接口
     */
    @FormUrlEncoded
    @POST("user/sms")
    Call<CommonResult> sendSms(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/register")
    Call<CommonResult> register(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/login")
    Call<CommonResult> login(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/forget/login/password")
    Call<CommonResult> resetLoginPassword(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/logout")
    Call<CommonResult> logout(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/update/info")
    Call<CommonResult> updateUserInfo(@FieldMap Map<String, Object> map);

    /**
     * Same endpoint and fields as updateUserInfo, returned as an RxJava Observable instead of a
     * Call so it can join Observable chains.
     */
    @FormUrlEncoded
    @POST("user/update/info")
    rx.Observable<CommonResult> updateUserInfoObservable(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/login/password/change")
    Call<CommonResult> changeLoginPassword(@FieldMap Map<String, Object> map);
}
