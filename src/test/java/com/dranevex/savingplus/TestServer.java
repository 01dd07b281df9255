package com.dranevex.savingplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.retrofit.CommonResult;
import com.dranevex.savingplus.retrofit.UserApi;
import com.dranevex.savingplus.retrofit.UserExistApi;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.RetrofitClient;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import rx.plugins.RxJavaHooks;

import stubserver.StubServer;

/** Runs the stand-in server on the address of the app's api_base_url setting for one test. */
public class TestServer extends ExternalResource {
    /** Work handed to RxJava's background threads (the app's sync calls) that has not ended yet. */
    private static final AtomicInteger backgroundWork = new AtomicInteger();

    public StubServer server;

    @Override
    protected void before() throws IOException {
        RxJavaHooks.setOnScheduleAction(action -> {
            backgroundWork.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    backgroundWork.decrementAndGet();
                }
            };
        });
        server = new StubServer();
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort());
    }

    /**
     * Stops the server once the test's requests have ended, so that none reaches the next test's server.
     * The login lives in static fields, which outlast the test's Application: log out.
     */
    @Override
    protected void after() {
        OkHttpClient client = (OkHttpClient) RetrofitClient.getPlainRetrofit().callFactory();
        long end = System.currentTimeMillis() + 10000;
        while ((backgroundWork.get() > 0 || client.dispatcher().runningCallsCount() > 0) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        RxJavaHooks.setOnScheduleAction(null);
        server.stop();
        SPApplication.clearUser();
    }

    /** Registers a phone through the app's own API and logs it in on this device. */
    public User registerAndLogIn(String phone, String password) throws IOException {
        RetrofitClient.getPlainRetrofit().create(UserExistApi.class).checkUserExistSms(
                new RetrofitClient.SignedRequestBuilder().put("phone", phone).toSignedMap()).execute();
        CommonResult result = RetrofitClient.getPlainRetrofit().create(UserApi.class).register(
                new RetrofitClient.SignedRequestBuilder().put("phone", phone).put("verify_code", server.smsCode(phone))
                        .put("password", RetrofitClient.SignedRequestBuilder.encryptPassword(password)).toSignedMap())
                .execute().body();
        User user = GsonUtils.fromJsonElement(result.data.get("user"), User.class);
        SPApplication.setUserSession(user, result.data.get("session_id").getAsString());
        return user;
    }

    /** Runs the main looper until the app's network calls, and what their answers start, have all ended. */
    public static void waitForNetwork() {
        waitFor(() -> backgroundWork.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds, while network calls finish on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
