/*
 * Wraps one lazily created Gson instance in JSON conversion helpers that return null instead of
 * calling Gson on missing input.
 */
package com.dranevex.savingplus.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class GsonUtils {

    private static Gson gson;

    /**
     * Created on the first call and reused by every helper afterwards.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    
    public static <T> T fromJson(String jsonString, Class<T> classOfT) {
        // Empty or null text, or a null target class, returns null; the Type variant applies the
        // same rule, and the JsonElement variants check for a null element instead.
        return !TextUtils.isEmpty(jsonString) && classOfT != null ? getGson().fromJson(jsonString, classOfT) : null;
    }

    
    public static <T> T fromJsonType(String jsonString, Type type) {
        return !TextUtils.isEmpty(jsonString) && type != null ? getGson().<T>fromJson(jsonString, type) : null;
    }

    
    public static <T> T fromJsonElement(JsonElement json, Class<T> classOfT) {
        return json != null && classOfT != null ? getGson().fromJson(json, classOfT) : null;
    }

    
    public static <T> T fromJsonElementType(JsonElement json, Type type) {
        return json != null && type != null ? getGson().<T>fromJson(json, type) : null;
    }

    
    public static String toJson(Object src) {
        return getGson().toJson(src);
    }
}
