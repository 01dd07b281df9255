/*
 * Checks that CommonResultCallback sends each reply to exactly one of its three hooks: success,
 * status error or HTTP error. The outcome method enqueues a call, records the name of whichever
 * hook runs, and blocks in TestServer.waitFor until one has run. Three requests go through
 * RetrofitClient's plain Retrofit to produce the three outcomes. The first checks a phone number,
 * the second is a login with the password "x", and the third asks for a path the server does not
 * serve.
 */
package com.dranevex.savingplus.retrofit;

import static org.junit.Assert.assertEquals;

import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.util.RetrofitClient;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

@RunWith(RobolectricTestRunner.class)
public class CommonResultCallbackTest {
    @Rule
    public TestServer testServer = new TestServer();

    /** A path the server does not serve, for the HTTP error branch. */
    interface MissingApi {
        @GET("no/such/path")
        Call<CommonResult> missing(@QueryMap Map<String, Object> map);
    }

    private static String outcome(Call<CommonResult> call) {
        // The builder stays empty until a hook runs, so its length serves as the completion
        // signal. If two hooks ran, their names would be joined and the equality check would fail.
        StringBuilder outcome = new StringBuilder();
        call.enqueue(new CommonResultCallback() {
            @Override
            public void onError() {
                outcome.append("onError");
            }

            @Override
            public void onSuccess(JsonObject data) {
                outcome.append("onSuccess");
            }

            @Override
            public void onStatusError(String status, String msg) {
                outcome.append("onStatusError");
            }
        });
        TestServer.waitFor(() -> outcome.length() > 0);
        return outcome.toString();
    }

    @Test
    public void repliesSplitThreeWays() {
        // Each request map comes from SignedRequestBuilder.toSignedMap, even the empty one for the
        // missing path.
        assertEquals("onSuccess", outcome(RetrofitClient.getPlainRetrofit().create(UserExistApi.class)
                .checkUserExistSms(new RetrofitClient.SignedRequestBuilder().put("phone", "13900000000").toSignedMap())));
        assertEquals("onStatusError", outcome(RetrofitClient.getPlainRetrofit()
                .create(UserApi.class).login(new RetrofitClient.SignedRequestBuilder().put("phone", "13900000009")
                        .put("password", "x").toSignedMap())));
        assertEquals("onError", outcome(RetrofitClient.getPlainRetrofit().create(MissingApi.class)
                .missing(new RetrofitClient.SignedRequestBuilder().toSignedMap())));
    }
}
