/*
 * Retrofit interface for the accounting endpoints: cash flows, wishes, categories and account
 * books. Updates are form-encoded POSTs that send the map as fields, reads are GETs that send it
 * as query parameters, and every method returns an RxJava Observable of the shared CommonResult
 * envelope, so calls can be chained with other Observables.
 */
package com.dranevex.savingplus.retrofit;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface AccountingApi {
    /**
     * 记账相关接口
     */
    @FormUrlEncoded
    @POST("user/cash/flow/update")
    rx.Observable<CommonResult> updateCashFlow(@FieldMap Map<String, Object> map);

    //获取现金流明细
    @GET("user/cash/flow/details/after")
    rx.Observable<CommonResult> getCashFlowDetailsAfter(@QueryMap Map<String, Object> map);

    /**
     * Wishes, categories and account books repeat the same pattern as cash flows: one form-encoded
     * update POST and one or more GET reads.
     */
    @FormUrlEncoded
    @POST("user/wish/update")
    rx.Observable<CommonResult> updateWish(@FieldMap Map<String, Object> map);

    @GET("user/wish/data")
    rx.Observable<CommonResult> getWishData(@QueryMap Map<String, Object> map);

    @GET("user/wish/details")
    rx.Observable<CommonResult> getWishDetails(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/category/update")
    rx.Observable<CommonResult> updateCategory(@FieldMap Map<String, Object> map);

    @GET("user/category/data")
    rx.Observable<CommonResult> getCategoryData(@QueryMap Map<String, Object> map);


    @GET("user/account/book/data")
    rx.Observable<CommonResult> getAccountBookData(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/account/book/update")
    rx.Observable<CommonResult> updateAccountBook(@FieldMap Map<String, Object> map);
}
