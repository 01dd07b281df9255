/*
 * A single form-encoded POST to user/exist/sms that returns a Call of CommonResult for the given
 * field map.
 */
package com.dranevex.savingplus.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserExistApi {
    @FormUrlEncoded
    @POST("user/exist/sms")
    Call<CommonResult> checkUserExistSms(@FieldMap Map<String, Object> map);
}
