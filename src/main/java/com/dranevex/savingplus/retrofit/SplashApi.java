/*
 * Fetches the splash screen list as a raw JsonObject rather than a CommonResult, so callers read
 * its structure themselves.
 */
package com.dranevex.savingplus.retrofit;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 闪屏图片接口
 */
public interface SplashApi {

    @GET("app/splash/screen/list")
    Call<JsonObject> getSplashScreens(@QueryMap Map<String, Object> map);
}
