/*
 * Retrofit interface for badges: reading badge data via query parameters and claiming a badge by
 * form POST, each returning a Call of CommonResult.
 */
package com.dranevex.savingplus.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 徽章接口
 */
public interface BadgeApi {
    @GET("user/badge/data")
    Call<CommonResult> getBadgeData(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/draw/badge")
    Call<CommonResult> drawBadge(@FieldMap Map<String, Object> map);
}
