/*
 * Retrofit interface for user images: download sends query parameters and returns a Call, while
 * upload posts form fields and returns an Observable, both of CommonResult.
 */
package com.dranevex.savingplus.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ImageApi {

    @GET("user/img/download")
    Call<CommonResult> downloadImage(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/img/upload")
    rx.Observable<CommonResult> uploadImage(@FieldMap Map<String, Object> map);
}
