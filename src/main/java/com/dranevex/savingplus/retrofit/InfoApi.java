/*
 * Retrofit interface for four read-only GET endpoints that fetch the latest activity, smart
 * account book, coupon and finance information; each sends its parameter map as the query and
 * returns a Call of the CommonResult envelope.
 */
package com.dranevex.savingplus.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface InfoApi {
    /**
     * @return 最新活动信息
     */
    @GET("activity/info")
    Call<CommonResult> getActivityInfo(@QueryMap Map<String, Object> map);

    /**
     * @return 最新智能账本信息
     */
    @GET("smart/account/info")
    Call<CommonResult> getSmartAccountInfo(@QueryMap Map<String, Object> map);

    /**
     * @return 最新优惠券信息
     */
    @GET("coupon/info")
    Call<CommonResult> getCouponInfo(@QueryMap Map<String, Object> map);

    /**
     * @return 最新理财信息
     */
    @GET("finance/info")
    Call<CommonResult> getFinanceInfo(@QueryMap Map<String, Object> map);
}
