package com.dranevex.savingplus.retrofit;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Update endpoints are form-encoded POSTs, so each map entry becomes a form field. Read endpoints
 * send the map as query parameters. Every call returns the shared CommonResult envelope, so
 * callers check its status before using data.
 */
public interface AccountingApi {
    /**
     * 记账相关接口
     */
    @FormUrlEncoded
    @POST("user/cash/flow/update")
    d.d_2<CommonResult> updateCashFlow(@FieldMap Map<String, Object> map);

    //获取现金流明细
    @GET("user/cash/flow/details/after")
    d.d_2<CommonResult> getCashFlowDetailsAfter(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/wish/update")
    d.d_2<CommonResult> updateWish(@FieldMap Map<String, Object> map);

    @GET("user/wish/data")
    d.d_2<CommonResult> getWishData(@QueryMap Map<String, Object> map);

    @GET("user/wish/details")
    d.d_2<CommonResult> getWishDetails(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/category/update")
    d.d_2<CommonResult> updateCategory(@FieldMap Map<String, Object> map);

    @GET("user/category/data")
    d.d_2<CommonResult> getCategoryData(@QueryMap Map<String, Object> map);


    @GET("user/account/book/data")
    d.d_2<CommonResult> getAccountBookData(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/account/book/update")
    d.d_2<CommonResult> updateAccountBook(@FieldMap Map<String, Object> map);
}
