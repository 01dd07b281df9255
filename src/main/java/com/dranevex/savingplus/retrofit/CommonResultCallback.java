/*
 * Maps a Retrofit response onto three outcomes: onSuccess with the data object when the HTTP call
 * succeeded with a body whose status is "ok", onStatusError with the server status and message for
 * any other status, and onError for HTTP errors, empty bodies and network failures.
 */
package com.dranevex.savingplus.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CommonResultCallback implements Callback<CommonResult> {

    @Override
    public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
        if (response.isSuccessful() && response.body() != null) {
            // The check is exact and case-sensitive; a null status goes to onStatusError.
            if ("ok".equals(response.body().status)) {
                onSuccess(response.body().data);
            } else {
                onStatusError(response.body().status, response.body().msg);
            }
        } else {
            onError();
        }
    }

    @Override
    public void onFailure(Call<CommonResult> call, Throwable t) {
        onError();
    }

    public abstract void onError();

    public abstract void onSuccess(JsonObject data);

    public abstract void onStatusError(String status, String msg);
}
