/*
 * Builds the app's Retrofit clients and the signed field maps sent with requests. getPlainRetrofit
 * creates one shared instance on first use. getRxRetrofit derives a second instance from it that
 * adds the RxJava call adapter, so both share the converter and callback executor.
 * SignedRequestBuilder gathers a request's fields, and toSignedMap appends the common ones plus a
 * sign over all of them.
 */
package com.dranevex.savingplus.util;

import android.os.Handler;
import android.os.Looper;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The server's address is the string resource api_base_url. All endpoint paths are relative to it.
 * Callbacks of plain calls run on the main thread.
 */
public class RetrofitClient {
    /**
     * API_SECRET salts only the sign in toSignedMap; PASSWORD_SALT salts only encryptPassword.
     */
    private static final String API_SECRET = "REPLACE_WITH_API_SECRET";
    private static final String PASSWORD_SALT = "REPLACE_WITH_PASSWORD_SALT";

    /**
     * Created on first use and never cleared.
     */
    private static Retrofit plainRetrofit;
    private static Retrofit rxRetrofit;

    public static synchronized Retrofit getPlainRetrofit() {
        if (plainRetrofit == null) {
            plainRetrofit = new Retrofit.Builder()
                    .baseUrl(SPApplication.getInstance().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return plainRetrofit;
    }

    public static synchronized Retrofit getRxRetrofit() {
        if (rxRetrofit == null) {
            // newBuilder starts from the plain instance's settings, so adding the adapter here
            // leaves plainRetrofit itself without it.
            rxRetrofit = getPlainRetrofit().newBuilder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return rxRetrofit;
    }

    /**
     * Collects a request's fields. toSignedMap adds the session and the app's common fields and signs them all.
     */
    public static class SignedRequestBuilder {
        /**
         * A TreeMap keeps keys in natural String order, which is the order the sign string uses;
         * putting a key again replaces its value.
         */
        private final Map<String, Object> fields = new TreeMap<>();

        public SignedRequestBuilder put(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public SignedRequestBuilder putLong(String key, long value) {
            fields.put(key, value);
            return this;
        }

        public SignedRequestBuilder putInt(String key, int value) {
            fields.put(key, value);
            return this;
        }

        public SignedRequestBuilder putJsonElement(String key, JsonElement value) {
            fields.put(key, value.toString());
            return this;
        }

        /**
         * sign is the salted MD5 of every other field as "key=value" pairs in key order, joined by "&".
         */
        public Map<String, Object> toSignedMap() {
            SPApplication app = SPApplication.getInstance();
            // These go into the builder's own map, so they overwrite any caller field of the same
            // name. A second call refreshes them, with the timestamp in whole seconds.
            fields.put("session_id", SPApplication.getSessionId());
            fields.put("device_guid", DeviceIdentifier.readInstallationId(app));
            fields.put("app_version", "2.9.0");
            fields.put("channel", ChannelUtils.getChannelName(app, "dranevex"));
            fields.put("timestamp", System.currentTimeMillis() / 1000);
            StringBuilder source = new StringBuilder();
            // With only a=1 and b=x present the source would be "a=1&b=x"; sign is not in the map
            // yet, so it is never part of its own input.
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                if (source.length() > 0) {
                    source.append('&');
                }
                source.append(field.getKey()).append('=').append(field.getValue());
            }
            // The copy gets the sign, so fields stays without it and a later call does not fold an
            // old sign into the new source.
            Map<String, Object> signed = new TreeMap<>(fields);
            signed.put("sign", Md5Utils.md5WithSalt(source.toString(), API_SECRET));
            return signed;
        }

        public static String encryptPassword(String password) {
            return Md5Utils.md5WithSalt(password, PASSWORD_SALT);
        }
    }
}
